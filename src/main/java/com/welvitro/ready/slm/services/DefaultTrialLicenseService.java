/*
 * Starts trials and activates trial licenses against the license server. A UI trial runs a Swing
 * dialog and builds a token from the JSON it returns. A download-id trial posts the access key and
 * download id without authorization and maps each HTTP status to a typed exception. Activation
 * posts with the caller's auth token and signals failure only through exceptions.
 */
package com.welvitro.ready.slm.services;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.slm.SlmConsts;
import com.welvitro.ready.slm.SlmMessages;
import com.welvitro.ready.slm.SlmUrls;
import com.welvitro.ready.ubl.exceptions.LicenseActivatedAlreadyException;
import com.welvitro.ready.ubl.exceptions.LicenseActivationFailedException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.exceptions.UnableStartTrialException;
import com.welvitro.ready.ubl.exceptions.UnknownProductException;
import com.welvitro.ready.ubl.exceptions.UserExistsException;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.license.License;
import com.welvitro.ready.slm.ui.StartTrialDialog;

import java.io.IOException;

import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

import org.apache.http.client.methods.HttpPost;

public class DefaultTrialLicenseService extends BaseService implements TrialLicenseService {

    /**
     * STATUS_FORBIDDEN and STATUS_ACCOUNT_HAS_LICENSE share the value 403 but are used in separate
     * switches, so they never collide as case labels.
     */
    private static final int STATUS_FORBIDDEN = 403;
    private static final int STATUS_NOT_FOUND = 404;
    private static final int STATUS_METHOD_NOT_ALLOWED = 405;
    private static final int STATUS_ACCOUNT_HAS_LICENSE = 403;

    public DefaultTrialLicenseService() {
        super(DefaultTrialLicenseService.class);
    }

    @Override
    @Nullable
    public AuthToken startUiTrial(int productId) throws IOException, TokenException {
        checkHostAvailable(SlmUrls.getPortalEndpoint(), SlmConsts.CHECK_CONNECTION_TIMEOUT_MS);

        StartTrialDialog.DialogRunner runnable = new StartTrialDialog.DialogRunner(productId);

        // Runs the dialog directly on the event dispatch thread, where invokeAndWait is not
        // allowed, and blocks other threads until it completes.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (Exception e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        String json = runnable.getAuthToken();
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }

        return AuthToken.createToken(json);
    }

    @Override
    public AuthToken startDownloadIdTrial(String accessKey, String downloadId) throws LicenseActivatedAlreadyException, UnknownProductException, UserExistsException, UnableStartTrialException, IOException {
        HttpPost post = new HttpPost(SlmUrls.getStartDownloadIdTrialEndpoint(accessKey, downloadId));

        ServiceResponse response = sendRequest(post);
        int status = response.getStatusCode();

        switch (status) {
            case 200:
                String json = response.getResponseBody();
                try {
                    // A 200 whose body does not parse as a token is reported as
                    // UnableStartTrialException, with the parsing error as its cause.
                    return AuthToken.createToken(json);
                } catch (TokenException tokenException) {
                    throw new UnableStartTrialException(
                            "Token input is not matching for accesskey and may be invalid or expired.", tokenException);
                }

            // 403 means the installer's download id was already used, 404 an unknown product and
            // 405 an existing user; any status not listed is logged and becomes
            // UnableStartTrialException.
            case STATUS_FORBIDDEN:
                throw new LicenseActivatedAlreadyException("You are using the installer that has already been used.\nPlease get a new trial version on our website.");

            case STATUS_NOT_FOUND:
                throw new UnknownProductException(SlmMessages.ERROR_UNKNOWN_PRODUCT_CONTACT_SUPPORT);

            case STATUS_METHOD_NOT_ALLOWED:
                throw new UserExistsException("You are trying to start the trial for an existing user.");

            case 502:
                throw new IOException("Bad gateway.");

            default:
                logApiError(response.getResponseBody());
                throw new UnableStartTrialException("An unexpected license server error occurred.\nPlease verify if the HTTP/HTTPS protocol in the license server address is correct.");
        }
    }

    @Override
    public License activateLicense(int productId, String readyLicenseInfoModelAccessKey, AuthToken authToken) throws LicenseActivatedAlreadyException, LicenseActivationFailedException, IOException {
        HttpPost post = new HttpPost(SlmUrls.getActivateTrialLicenseEndpoint(productId, readyLicenseInfoModelAccessKey));
        setRequestAuthorization(post, authToken);

        ServiceResponse response = sendRequest(post);
        int status = response.getStatusCode();

        switch (status) {
            case 200:
                // the body is read but not used
                response.getResponseBody();
                return null;

            // A 403 here means the account already holds a commercial or trial license.
            case STATUS_ACCOUNT_HAS_LICENSE:
                throw new LicenseActivatedAlreadyException(
                        "You specified the Examplesoft account that already "
                                + "has a commercial or trial license. Please use another account.");

            case 502:
                throw new IOException("Bad gateway.");

            default:
                logApiError(response.getResponseBody());
                throw new LicenseActivationFailedException("An unexpected license server error occurred.\nPlease verify if the HTTP/HTTPS protocol in the license server address is correct.");
        }
    }
}
