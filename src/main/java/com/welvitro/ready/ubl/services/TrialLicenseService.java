/*
 * Contract for starting a trial, either through the UI or from a download id, and for activating a
 * trial license for a user with an auth token.
 */
package com.welvitro.ready.ubl.services;

import com.welvitro.ready.ubl.exceptions.LicenseActivatedAlreadyException;
import com.welvitro.ready.ubl.exceptions.LicenseActivationFailedException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.exceptions.UnableStartTrialException;
import com.welvitro.ready.ubl.exceptions.UnknownProductException;
import com.welvitro.ready.ubl.exceptions.UserExistsException;
import com.welvitro.ready.ubl.tokens.AuthToken;
import com.welvitro.ready.ubl.tokens.License;

import java.io.IOException;

import javax.annotation.Nullable;

public interface TrialLicenseService extends Service {
  /**
   * May return null when the UI flow yields no token.
   */
  @Nullable
  AuthToken startUiTrial(int productId) throws IOException, TokenException;

  /**
   * Each specific exception covers one failure case: a reused installer, an unknown product, or an
   * existing user.
   */
  AuthToken startDownloadIdTrial(String downloadId, String preselectedEmail) throws LicenseActivatedAlreadyException, UnknownProductException, UserExistsException, IOException, UnableStartTrialException;

  /**
   * The caller's auth token authorizes the activation for the given product and user.
   */
  License activateLicense(int productId, String userId, AuthToken authToken) throws LicenseActivatedAlreadyException,
          LicenseActivationFailedException, IOException;
}
