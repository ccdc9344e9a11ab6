/*
 * Decodes and checks a signed JWT that carries a licence. decodeRawToken reads the key id from the
 * unverified header and verifies the token with the verifier TokenVerifier gives for that id. It
 * maps library errors to the licence exceptions, requires a license claim and builds a License of
 * the subclass's kind from it. verifyData then lets the subclass check further claims. A fixed
 * marker string in rawToken means disabled: disable sets it and clears the decoded state, so the
 * getters report disabled or missing data instead of old claims.
 */
package com.welvitro.ready.slm.tokens.license;

import com.auth0.jwt.JWT;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welvitro.ready.license.slm.storage.TokenVerifier;
import com.welvitro.ready.slm.exceptions.CorruptedTokenVerifierException;
import com.welvitro.ready.slm.tokens.BaseToken;
import com.welvitro.ready.slm.tokens.client.FingerprintToken;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.TokenException;

import java.util.Date;
import java.util.Objects;

/**
 * A licence token signed by the licence server: verified against the key named in its header, then
 * checked by the subclass for the claims it needs.
 */
public abstract class BaseLicenseToken extends BaseToken implements LicenseToken {
    /**
     * Marker value compared with rawToken; a token holding it skips decoding and counts as
     * disabled.
     */
    private static final String DISABLED_TOKEN = "{1C781772-4ED8-4A3D-8100-E203A6184449}";
    private static final String pingIntervalClaim = "pingInterval";
    private static final String licenseClaim = "license";

    protected final FingerprintToken fingerprintToken;
    /**
     * Null until decodeRawToken succeeds, and again after disable; the getters below test it.
     */
    protected DecodedJWT decodedToken;
    protected License license;

    protected BaseLicenseToken(String rawToken, boolean temporary, FingerprintToken fingerprintToken) {
        super(rawToken, temporary);
        this.fingerprintToken = fingerprintToken;
    }

    protected abstract License.LicenseKind getLicenseKind();

    protected abstract void verifyData() throws InvalidLicenseTokenException;

    @Override
    protected void decodeRawToken() throws CorruptedTokenVerifierException, ExpiredLicenseTokenException, InvalidLicenseTokenException {
        // Disabled and indeterminate tokens leave decodedToken and license null, which the getters
        // treat as missing.
        if (isDisabled() || isIndeterminate()) {
            return;
        }
        try {
            // JWT.decode only parses; the key id from the header selects the verifier, whose
            // verify call then checks the signature and the time claims.
            String keyId = JWT.decode(rawToken).getKeyId();
            decodedToken = TokenVerifier.getVerification(keyId).build().verify(rawToken);
        } catch (TokenExpiredException e) {
            throw new ExpiredLicenseTokenException("Your licensed session has expired.");
        } catch (JWTDecodeException e) {
            throw new InvalidLicenseTokenException(String.format("An error occurred while processing the license data.\n%s", e.getMessage()), e);
        } catch (JWTVerificationException e) {
            throw new InvalidLicenseTokenException(String.format("An error occurred while processing the license data.\n%s", e.getMessage()), e);
        }
        // Checked before the claim is read, so a token without it fails with a clear message.
        checkClaimExists(licenseClaim);
        try {
            // The claim object is serialised back to JSON text, which License parses again.
            license = new License(decodedToken.getClaim(licenseClaim).as(ObjectNode.class).toString(), getLicenseKind());
        } catch (TokenException e) {
            throw new InvalidLicenseTokenException("An error occurred while processing the key data file.", e);
        }
        // Runs last, so subclasses can rely on decodedToken and license being set.
        verifyData();
    }

    protected void checkClaimExists(String claimName) throws InvalidLicenseTokenException {
        // A claim that is present but holds JSON null also counts as missing.
        if (decodedToken.getClaim(claimName).isMissing() || decodedToken.getClaim(claimName).isNull()) {
            throw new InvalidLicenseTokenException("The license data is missing.");
        }
    }

    /**
     * Objects.equals treats two nulls as equal, so the check passes when both values are absent.
     */
    protected void checkSameSignatureValue(String expected, String actual, String message) throws InvalidLicenseTokenException {
        if (!Objects.equals(expected, actual)) {
            throw new InvalidLicenseTokenException(message);
        }
    }

    /**
     * Throws an unchecked exception, unlike getLicense, which throws the checked
     * InvalidLicenseTokenException for the same case.
     */
    protected void checkDisabled() {
        if (isDisabled()) {
            throw new IllegalStateException("The license is disabled on this computer.");
        }
    }

    @Override
    public License getLicense() throws InvalidLicenseTokenException {
        if (isDisabled()) {
            throw new InvalidLicenseTokenException("The license is disabled on this computer.");
        }
        if (license == null) {
            throw new InvalidLicenseTokenException("The license data is missing.");
        }
        return license;
    }

    @Override
    public int getPingInterval() {
        if (decodedToken == null) {
            return INVALID_PING_INTERVAL;
        }
        Claim claim = decodedToken.getClaim(pingIntervalClaim);
        // A missing or null claim gives INVALID_PING_INTERVAL instead of failing.
        return claim.isMissing() || claim.isNull() ? INVALID_PING_INTERVAL : claim.asInt();
    }

    @Override
    public Date getExpirationDate() {
        // Without a decoded token the current time is returned, so the token reads as expiring
        // now.
        return decodedToken == null ? new Date() : decodedToken.getExpiresAt();
    }

    @Override
    public void checkExpirationDate() throws InvalidLicenseTokenException, ExpiredLicenseTokenException {
        if (isDisabled()) {
            throw new InvalidLicenseTokenException("The license is disabled on this computer.");
        }
        if (decodedToken == null) {
            throw new InvalidLicenseTokenException("The license data is missing.");
        }
        Date now = new Date();
        // Expiry is inclusive: at the exact expiry instant the session already counts as expired.
        if (!now.before(decodedToken.getExpiresAt())) {
            throw new ExpiredLicenseTokenException("Your licensed session has expired.");
        }
        Date issuedAt = decodedToken.getIssuedAt();
        // An issue time equal to or after now is rejected, so a token issued in the same
        // millisecond fails too; a token without an issue time passes.
        if (issuedAt != null && !issuedAt.before(now)) {
            throw new InvalidLicenseTokenException(String.format("Your licensed session can not be started before %s.", issuedAt));
        }
    }

    @Override
    public boolean isDisabled() {
        return DISABLED_TOKEN.equals(rawToken);
    }

    @Override
    public void disable() {
        // Replacing the raw token makes isDisabled true from now on, and clearing the decoded
        // fields keeps old claims from being read.
        rawToken = DISABLED_TOKEN;
        license = null;
        decodedToken = null;
    }
}
