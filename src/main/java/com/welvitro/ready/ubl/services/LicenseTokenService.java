/*
 * Declares the life cycle of a license token. acquire gets a token for a product from an auth
 * token and a machine fingerprint, refresh renews it with an idle counter, and release gives it
 * back. A separate query returns the license status for a product. Each method's throws clause
 * lists the failures it can report, such as a missing or revoked lock, an expired license, or no
 * license at all.
 */
package com.welvitro.ready.ubl.services;

import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.LicenseAssignmentRevokedException;
import com.welvitro.ready.ubl.exceptions.LicenseExpiredException;
import com.welvitro.ready.ubl.exceptions.LicenseLockRevokedException;
import com.welvitro.ready.ubl.exceptions.LockFailedException;
import com.welvitro.ready.ubl.exceptions.LockNotFoundException;
import com.welvitro.ready.ubl.exceptions.NoLicenseFoundException;
import com.welvitro.ready.ubl.exceptions.RefreshLicenseTokenException;
import com.welvitro.ready.ubl.tokens.AuthToken;
import com.welvitro.ready.ubl.tokens.FingerprintToken;
import com.welvitro.ready.ubl.tokens.IdleCounter;
import com.welvitro.ready.ubl.tokens.LicenseStatusInformation;
import com.welvitro.ready.ubl.tokens.LicenseToken;

import java.io.IOException;

public interface LicenseTokenService extends Service {
  /**
   * Needs a product id, a valid auth token and a fingerprint. A lock failure or the lack of a
   * license is reported as its own exception.
   */
  LicenseToken acquire(int productId, AuthToken authToken, FingerprintToken fingerPrint) throws InvalidAuthTokenException,
          InvalidLicenseTokenException, ExpiredLicenseTokenException,
          LockFailedException, NoLicenseFoundException,
          LicenseExpiredException, IOException;

  /**
   * Release declares only IOException, so token or lock problems are not reported through checked
   * exceptions.
   */
  void release(LicenseToken licenseToken, AuthToken authToken) throws IOException;

  /**
   * Takes the current token and returns a LicenseToken. Revocation of the lock or of the license
   * assignment is reported separately from an expired or invalid token.
   */
  LicenseToken refresh(LicenseToken licenseToken, AuthToken authToken, FingerprintToken fingerPrint, IdleCounter idleCounter) throws InvalidAuthTokenException,
          InvalidLicenseTokenException, ExpiredLicenseTokenException,
          LockNotFoundException,
          LicenseLockRevokedException, LicenseAssignmentRevokedException,
          RefreshLicenseTokenException, IOException;

  /**
   * Needs no fingerprint, only the product id and the auth token.
   */
  LicenseStatusInformation getLicenseStatusInformation(int productId, AuthToken authToken) throws IOException;
}
