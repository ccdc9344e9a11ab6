/*
 * Starts trials on the licence server and activates the licence they give. A trial can start from
 * the UI or from an access key plus download id, and the auth token returned can be passed to
 * activateLicense with a product id and version.
 */
package com.welvitro.ready.slm.services;

import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.license.License;
import com.welvitro.ready.ubl.exceptions.LicenseActivatedAlreadyException;
import com.welvitro.ready.ubl.exceptions.LicenseActivationFailedException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.exceptions.UnableStartTrialException;
import com.welvitro.ready.ubl.exceptions.UnknownProductException;
import com.welvitro.ready.ubl.exceptions.UserExistsException;
import com.welvitro.ready.ubl.services.Service;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Starts trials on the licence server: from the trial page, from a download key, and per product.
 */
public interface TrialLicenseService extends Service {
    /**
     * May return null instead of a token, so callers must check before using the result.
     */
    @Nullable
    AuthToken startUiTrial(int productId) throws IOException, TokenException;

    AuthToken startDownloadIdTrial(String accessKey, String downloadId) throws LicenseActivatedAlreadyException,
            UnknownProductException, UserExistsException, UnableStartTrialException, IOException;

    /**
     * Takes the same AuthToken type that the trial start methods return, together with the product
     * id and version to activate.
     */
    License activateLicense(int productId, String productVersion, AuthToken authToken) throws LicenseActivatedAlreadyException,
            LicenseActivationFailedException, IOException;
}
