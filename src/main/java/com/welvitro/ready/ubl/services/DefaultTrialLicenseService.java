/*
 * Starts trial licenses, either through a Swing dialog for a product id or by posting a download
 * id to the server, and activates a trial license for a user. The two HTTP calls send a request
 * through BaseService, map the known status codes to specific exceptions, and log any other
 * response before throwing a generic failure. 502 is treated as a lost connection to the license
 * server.
 */
package com.welvitro.ready.ubl.services;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.ubl.UblConsts;
import com.welvitro.ready.ubl.UblMessages;
import com.welvitro.ready.ubl.UblUrls;
import com.welvitro.ready.ubl.exceptions.LicenseActivatedAlreadyException;
import com.welvitro.ready.ubl.exceptions.LicenseActivationFailedException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.exceptions.UnableStartTrialException;
import com.welvitro.ready.ubl.exceptions.UnknownProductException;
import com.welvitro.ready.ubl.exceptions.UserExistsException;
import com.welvitro.ready.ubl.tokens.AuthToken;
import com.welvitro.ready.ubl.tokens.License;
import com.welvitro.ready.slm.ui.StartTrialDialog;

import java.io.IOException;

import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

import org.apache.http.client.methods.HttpPost;

public class DefaultTrialLicenseService extends BaseService implements TrialLicenseService {

  /**
   * Same value as statusLicenseActivated. The two are used in different switches, so their case
   * labels never collide.
   */
  private static final int statusForbidden = 403;

  private static final int statusLicenseActivated = 403;
  private static final int statusUnknownProduct = 404;
  private static final int statusUserExists = 405;

  public DefaultTrialLicenseService() {
    super(DefaultTrialLicenseService.class);
  }

  @Override
  @Nullable
  public AuthToken startUiTrial(int productId) throws IOException, TokenException {
    // The portal host is probed with the connection timeout before the dialog is shown.
    checkHostAvailable(UblUrls.getPortalEndpoint(), UblConsts.CHECK_CONNECTION_TIMEOUT_MS);

    StartTrialDialog.DialogRunner runner = new StartTrialDialog.DialogRunner(productId);

    // On the event dispatch thread the runner runs directly, because invokeAndWait cannot be
    // called from that thread.
    if (SwingUtilities.isEventDispatchThread()) {
      runner.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(runner);
      } catch (Exception e) {
        throw new IOException(e.getMessage(), e);
      }
    }

    String authToken = runner.getAuthToken();

    // A null or empty token gives a null result instead of an AuthToken, which is why this method
    // and the interface are marked @Nullable.
    if (StringUtils.isNullOrEmpty(authToken)) {
      return null;
    }

    return new AuthToken(authToken);
  }

  @Override
  public AuthToken startDownloadIdTrial(String downloadId, String preselectedEmail) throws LicenseActivatedAlreadyException, UnknownProductException, UserExistsException, UnableStartTrialException, IOException {
    // Both the download id and the e-mail go into the URL, and the POST carries no body.
    String startTrialUrl = UblUrls.getStartDownloadIdTrialEndpoint(downloadId, preselectedEmail);
    HttpPost request = new HttpPost(startTrialUrl);

    ServiceResponse response = sendRequest(request);

    switch (response.getStatusCode()) {
      case 200:
        String authToken = response.getResponseBody();
        // A TokenException from a 200 body that is not a valid token is rethrown as
        // UnableStartTrialException, because this method does not declare TokenException.
        try {
          return new AuthToken(authToken);
        } catch (TokenException e) {
          throw new UnableStartTrialException("Invalid authentication data.", e);
        }
      // Here 403 means the download id has already been used.
      case statusLicenseActivated:
        throw new LicenseActivatedAlreadyException("It looks like you are using the installer that has already been used.\n" +
                "To get a new trial version, please visit our website to download a new installer.");
      case statusUnknownProduct:
        throw new UnknownProductException(UblMessages.ERROR_UNKNOWN_PRODUCT_CONTACT_SUPPORT);
      case statusUserExists:
        throw new UserExistsException("You are trying to start a trial for an existing user.");
      case 502:
        throw new IOException(UblMessages.ERROR_NO_LICENSE_SERVER_CONNECTION);
    }
    // Reached for any status other than 200, 403, 404, 405 and 502.
    logApiError(response.getResponseBody());
    throw new UnableStartTrialException("An unexpected server error occurred.");
  }

  @Override
  public License activateLicense(int productId, String userId, AuthToken authToken) throws LicenseActivatedAlreadyException, LicenseActivationFailedException, IOException {
    String activateLicenseUrl = UblUrls.getActivateTrialLicenseEndpoint(productId, userId);

    HttpPost request = new HttpPost(activateLicenseUrl);
    // Unlike the start-trial call, this request is authorized with the caller's auth token.
    setRequestAuthorization(request, authToken);

    ServiceResponse response = sendRequest(request);

    switch (response.getStatusCode()) {
      case 200:
        // The response body is read but no license is built from it
        response.getResponseBody();
        // A successful activation always returns null.
        return null;
      // The same 403 code as statusLicenseActivated, but in this call it means the user already
      // has a license.
      case statusForbidden:
        throw new LicenseActivatedAlreadyException("You are trying to start a trial for a user who already has a license.");
      case 502:
        throw new IOException(UblMessages.ERROR_NO_LICENSE_SERVER_CONNECTION);
    }
    logApiError(response.getResponseBody());
    throw new LicenseActivationFailedException("An unexpected server error occurred.");
  }

}
