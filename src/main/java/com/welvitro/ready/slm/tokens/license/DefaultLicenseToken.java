/*
 * Represents a server-issued license token bound to one machine. The constructors hand the raw
 * token and fingerprint to the base class and decode it. verifyData requires the userId and
 * clientSignature claims, then compares the signature's uuid and machine name with the
 * fingerprint. The nested ClientSignature parses the clientSignature claim and returns empty
 * strings for missing fields.
 */
package com.welvitro.ready.slm.tokens.license;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welvitro.ready.slm.exceptions.CorruptedTokenVerifierException;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.slm.tokens.JsonBasedObject;
import com.welvitro.ready.slm.tokens.client.FingerprintToken;

public class DefaultLicenseToken extends BaseLicenseToken implements LicenseToken {
    private static final String userIdClaim = "userId";
    private static final String clientSignatureClaim = "clientSignature";

    public DefaultLicenseToken(String rawToken, FingerprintToken fingerprintToken) throws CorruptedTokenVerifierException, ExpiredLicenseTokenException, InvalidLicenseTokenException {
        this(rawToken, false, fingerprintToken);
    }

    public DefaultLicenseToken(String rawToken, boolean disabled, FingerprintToken fingerprintToken) throws CorruptedTokenVerifierException, ExpiredLicenseTokenException, InvalidLicenseTokenException {
        super(rawToken, disabled, fingerprintToken);
        decodeRawToken();
    }

    /**
     * Builds a token from a fixed string literal and a null fingerprint, without calling
     * decodeRawToken.
     */
    public DefaultLicenseToken() {
        super("{14B29D7A-0354-4BF4-A2B8-DF0F25F56744}", false, null);
    }

    private void checkClientSignature() throws InvalidLicenseTokenException {
        // The claim object is turned back into JSON text for ClientSignature; a parse failure
        // becomes InvalidLicenseTokenException without the original cause.
        String clientSignatureJson = decodedToken.getClaim(clientSignatureClaim).as(ObjectNode.class).toString();

        ClientSignature clientSignature;
        try {
            clientSignature = new ClientSignature(clientSignatureJson);
        } catch (TokenException e) {
            throw new InvalidLicenseTokenException("The client signature data is invalid.");
        }
        // Only the uuid and the machine name are compared; the user name and systemBootTime are
        // not checked here.
        checkSameSignatureValue(clientSignature.getUuid(), fingerprintToken.getUuid(), "The machine ID differs from the expected one.");
        checkSameSignatureValue(clientSignature.getMachineName(), fingerprintToken.getMachineName(), "The machine name differs from the expected one.");
    }

    @Override
    protected License.LicenseKind getLicenseKind() {
        return License.LicenseKind.LICENSE;
    }

    @Override
    protected void verifyData() throws InvalidLicenseTokenException {
        // Both claims are required before checkClientSignature reads clientSignature.
        checkClaimExists(userIdClaim);
        checkClaimExists(clientSignatureClaim);

        checkClientSignature();
    }

    /**
     * Missing keys read as "", so a signature without a uuid is compared as "" against the
     * fingerprint's uuid.
     */
    private static class ClientSignature extends JsonBasedObject {
        private static final String machineNameKey = "machineName";
        private static final String uuidKey = "uuid";
        private static final String systemBootTimeKey = "systemBootTime";

        ClientSignature(String json) throws TokenException {
            super(json);
        }

        public String getMachineName() {
            return getString(machineNameKey, "");
        }

        public String getUuid() {
            return getString(uuidKey, "");
        }

        public String getSystemBootTime() {
            return getString(systemBootTimeKey, "");
        }
    }
}
