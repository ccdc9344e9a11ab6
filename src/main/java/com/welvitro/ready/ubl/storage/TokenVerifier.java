/*
 * Lazily builds, on the first getVerification call, a JWT verification that checks RS256
 * signatures against the public key with id sbl-v1, read from a JWKS file on the classpath. Later
 * calls return the same Verification object.
 */
package com.welvitro.ready.ubl.storage;

import com.auth0.jwk.InvalidPublicKeyException;
import com.auth0.jwk.Jwk;
import com.auth0.jwk.JwkException;
import com.auth0.jwk.JwkProvider;
import com.auth0.jwk.UrlJwkProvider;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.Verification;
import com.welvitro.ready.ubl.exceptions.TokenException;

import java.net.URL;
import java.security.interfaces.RSAPublicKey;

/**
 * Class to provide public access to token verifier
 * Verification object require public key to verify TokenData.
 * Public keys are defined in the JSON file at JWKS_RESOURCE_PATH
 */
public class TokenVerifier {
    private static final String JWKS_RESOURCE_PATH = "/com/welvitro/ready/ubl/storage/jwks.json";
    private static final String JWKS_KEY_ID = "sbl-v1";
    private static final String JWKS_PROCESSING_ERROR_MESSAGE = "An error occurred while JWKS file processing.";
    private static final String JWKS_NOT_FOUND_MESSAGE = "JWKS file can not be found.";

    private static TokenVerifier instance;
    private Verification verification;

    private TokenVerifier() throws TokenException {
        initVerification();
    }

    /**
     * If construction throws, instance stays null, so the next call tries again.
     */
    public static Verification getVerification() throws TokenException {
        if (instance == null) {
            instance = new TokenVerifier();
        }
        return instance.verification;
    }

    private URL getJwksUrl() throws TokenException {
        URL url = getClass().getResource(JWKS_RESOURCE_PATH);
        if (url == null) {
            throw new TokenException(JWKS_NOT_FOUND_MESSAGE);
        }
        return url;
    }

    private void initVerification() throws TokenException {
        if (verification != null) {
            return;
        }

        URL resourceUrl = getJwksUrl();

        Jwk jwk = null;
        JwkProvider provider = new UrlJwkProvider(resourceUrl);

        try {
            // A missing key id or unreadable JSON surfaces as a JwkException, which is wrapped in
            // a TokenException.
            jwk = provider.get(JWKS_KEY_ID);
        } catch (JwkException e) {
            throw new TokenException(JWKS_PROCESSING_ERROR_MESSAGE, e);
        }
        RSAPublicKey rsaPublicKey = null;
        try {
            rsaPublicKey = (RSAPublicKey) jwk.getPublicKey();
        } catch (InvalidPublicKeyException e) {
            throw new TokenException(JWKS_PROCESSING_ERROR_MESSAGE, e);
        }
        // Only the public key is given and the private key is null, so the algorithm can verify
        // signatures but not create them.
        Algorithm algorithm = Algorithm.RSA256(rsaPublicKey, null);
        // JWT.require returns a Verification builder, from which callers build the actual
        // verifier.
        this.verification = JWT.require(algorithm);
    }
}
