/*
 * Performs an OAuth-style client-credentials grant. It posts a form body to the access-token
 * endpoint and returns the raw response body on 200. Other statuses become a credential exception,
 * an IOException or an unexpected-server exception.
 */
package com.welvitro.ready.slm.services;

import com.welvitro.ready.slm.SlmUrls;
import com.welvitro.ready.slm.exceptions.InvalidClientCredentialException;
import com.welvitro.ready.slm.exceptions.UnexpectedLicenseServerErrorException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import static org.apache.http.HttpStatus.SC_OK;

public class DefaultClientCredentialsTokenService extends BaseService implements ClientCredentialsTokenService{

	/**
	 * The id and secret fill the two placeholders after form encoding. A null value is passed
	 * through as null and appears as the text null.
	 */
	private static final String TOKEN_REQUEST_BODY_FORMAT = "grant_type=client_credentials&client_id=%s&client_secret=%s&scope=openid profile";


	public DefaultClientCredentialsTokenService() {
		super(DefaultClientCredentialsTokenService.class);
	}

	@Override
	public String getAccessTokenFromClientCredentials(String clientId, String clientSecret) throws InvalidClientCredentialException, UnexpectedLicenseServerErrorException, IOException {
		String uri = SlmUrls.getAccessTokenEndpoint();
		HttpPost request = new HttpPost(uri);
		request.addHeader("Content-Type", "application/x-www-form-urlencoded");
		// URL encoding keeps a secret such as a&b=c from splitting fields: it is sent as
		// a%26b%3Dc.
		String requestBody = String.format(TOKEN_REQUEST_BODY_FORMAT, encodeFormValue(clientId), encodeFormValue(clientSecret));
		request.setEntity(new StringEntity(requestBody, ContentType.APPLICATION_FORM_URLENCODED));


		ServiceResponse response = sendRequest(request);

		if (logger.isDebugEnabled()) {
			logger.debug("SLM ON-PREM access token request: {}", request);
			// the response body holds the access token and is not logged
			logger.debug("SLM ON-PREM access token response: {}", response.getStatusCode());
		}

		// 401 means rejected credentials, 502 a failing proxy. Any other non-200 status logs the
		// body to the license log before throwing.
		switch (response.getStatusCode()) {
			case SC_OK:
				return response.getResponseBody();
			case WRONG_CREDENTIALS_ERROR:
				throw new InvalidClientCredentialException("Token input is not matching for clientcredentials and may be invalid or expired.");
			case SC_PROXY_CONNECTION_ERROR:
				throw new IOException("Bad gateway.");
			default:
				logApiError(response.getResponseBody());
				throw new UnexpectedLicenseServerErrorException("An unexpected license server error occurred.\nPlease verify if the HTTP/HTTPS protocol in the license server address is correct.");
		}
	}

	private static String encodeFormValue(String value) throws UnsupportedEncodingException {
		return value == null ? null : URLEncoder.encode(value, StandardCharsets.UTF_8.name());
	}
}
