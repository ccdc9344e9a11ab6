/*
 * Supplies JWT verification settings for RS256-signed tokens, using public keys from a JWKS file
 * bundled with this class. A static map keeps one instance per key id. On first request,
 * getVerification constructs one, which locates the JWKS resource, fetches the key with the
 * requested or default id, and builds the Verification. Lookup and key errors surface as
 * CorruptedTokenVerifierException.
 */
package com.welvitro.ready.license.slm.storage;

import com.auth0.jwk.InvalidPublicKeyException;
import com.auth0.jwk.Jwk;
import com.auth0.jwk.JwkException;
import com.auth0.jwk.JwkProvider;
import com.auth0.jwk.UrlJwkProvider;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.Verification;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.slm.exceptions.CorruptedTokenVerifierException;

import java.net.URL;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

public class TokenVerifier {

    /**
     * A relative name, so getResource looks for it in this class's package on the classpath.
     */
    private static final String jwksFileName = "jwks.json";
    private static final String defaultKeyId = "sbl-v1";

    // One verifier per key id, created on first request
    private static final HashMap<String, TokenVerifier> verifiers = new HashMap();

    private Verification verification;

    private TokenVerifier(String keyId) throws CorruptedTokenVerifierException {
        initVerification(keyId);
    }

    /**
     * A failed construction stores nothing, so a later call retries. Null and "" get separate
     * entries, though both use the default key.
     */
    public static Verification getVerification(String keyId) throws CorruptedTokenVerifierException {
        if(!verifiers.containsKey(keyId))
            verifiers.put(keyId, new TokenVerifier(keyId));
        return verifiers.get(keyId).verification;
    }

    private URL findJwksUrl() throws CorruptedTokenVerifierException {
        URL url = getClass().getResource(jwksFileName);
        if (url == null) {
            throw new CorruptedTokenVerifierException("Unable to find a JWKS file.");
        }
        return url;
    }

    private void initVerification(String keyId) throws CorruptedTokenVerifierException {
        if (verification != null) {
            return;
        }

        URL url = findJwksUrl();
        JwkProvider provider = new UrlJwkProvider(url);

        Jwk jwk;
        try {
            if(StringUtils.isNullOrEmpty(keyId)) {
                jwk = provider.get(defaultKeyId);
            } else {
                jwk = provider.get(keyId);
            }
        } catch (JwkException e) {
            throw new CorruptedTokenVerifierException(e.getMessage(), e);
        }

        RSAPublicKey pub;
        try {
            pub = (RSAPublicKey) jwk.getPublicKey();
        } catch (InvalidPublicKeyException e) {
            throw new CorruptedTokenVerifierException(e.getMessage(), e);
        }
        // With a null private key the Algorithm can verify signatures but not sign.
        verification = JWT.require(Algorithm.RSA256(pub, null));
    }
}
