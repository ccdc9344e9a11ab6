/*
 * Contract for trading a client id and secret for an access token, keeping rejected credentials,
 * unexpected server answers and transport failures apart.
 */
package com.welvitro.ready.slm.services;

import com.welvitro.ready.slm.exceptions.InvalidClientCredentialException;
import com.welvitro.ready.slm.exceptions.UnexpectedLicenseServerErrorException;

import java.io.IOException;

public interface ClientCredentialsTokenService {
	String getAccessTokenFromClientCredentials(String clientId, String clientSecret) throws InvalidClientCredentialException, UnexpectedLicenseServerErrorException, IOException;
}
