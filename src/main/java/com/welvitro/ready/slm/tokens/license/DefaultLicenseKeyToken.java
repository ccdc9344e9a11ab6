/*
 * Represents an offline license-key token. The constructors pass the raw token and the current
 * fingerprint to the base class, store the session container and the verification mode, and then
 * call decodeRawToken. The verifyData override requires four claims and then checks the session
 * and the destination. The session check looks up the token's sessionId in the container and lets
 * the mode judge the session status. The destination check compares the machine and user identity
 * in the token with the fingerprint.
 */
package com.welvitro.ready.slm.tokens.license;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welvitro.ready.slm.exceptions.CorruptedTokenVerifierException;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

public class DefaultLicenseKeyToken extends BaseLicenseToken implements LicenseKeyToken {
    /**
     * Sessions known on this machine; checkSession rejects the token when its sessionId is not
     * found here.
     */
    private final LicenseKeySessionContainer container;
    /**
     * Decides which session statuses are refused: IMPORT, used by the three-argument constructor,
     * refuses IN_USE and CLOSED, while LOAD refuses OPEN and CLOSED.
     */
    private final VerificationMode verificationMode;

    public DefaultLicenseKeyToken(String rawToken, FingerprintTokenDispatcher fingerprintTokenDispatcher, LicenseKeySessionContainer container) throws InvalidLicenseTokenException, CorruptedTokenVerifierException, ExpiredLicenseTokenException {
        this(rawToken, fingerprintTokenDispatcher, container, VerificationMode.IMPORT);
    }

    public DefaultLicenseKeyToken(String rawToken, FingerprintTokenDispatcher fingerprintTokenDispatcher, LicenseKeySessionContainer container, VerificationMode verificationMode) throws InvalidLicenseTokenException, CorruptedTokenVerifierException, ExpiredLicenseTokenException {
        // The fingerprint is read from the dispatcher once, here, and the token always starts as
        // not disabled.
        super(rawToken, false, fingerprintTokenDispatcher.getToken());
        this.container = container;
        this.verificationMode = verificationMode;
        // Decoding is the last step, after the container and the mode are assigned.
        decodeRawToken();
    }

    private void checkDestination() throws InvalidLicenseTokenException {
        LicenseKeyDestination destination = getDestination();
        // The fields are compared in this order: machine ID, then machine name, then user name,
        // each pair with its own error text.
        checkSameSignatureValue(destination.getUuid(), fingerprintToken.getUuid(), "The machine ID differs from the expected one.");
        checkSameSignatureValue(destination.getMachineName(), fingerprintToken.getMachineName(), "The machine name differs from the expected one.");
        checkSameSignatureValue(destination.getUserName(), fingerprintToken.getUserName(), "The user name differs from the expected one.");

        if (license.getModel() == License.LicenseModel.PERPETUAL) {
            license.getExpirationDate().isAfter(LocalDate.now());
        }
    }

    /**
     * A token with no sessionId in its properties claim, or whose sessionId the container does not
     * know, is rejected before the mode ever sees a session status.
     */
    private void checkSession() throws InvalidLicenseTokenException {
        String sessionId = getSessionId();

        if (sessionId == null) {
            throw new InvalidLicenseTokenException("SessionId must be specified.");
        }

        LicenseKeySession session = container.getSession(sessionId);

        if (session == null) {
            throw new InvalidLicenseTokenException("This license key is not expected on this machine.");
        }

        verificationMode.checkStatus(session.getStatus());
    }

    @Override
    protected License.LicenseKind getLicenseKind() {
        return License.LicenseKind.LICENSE_KEY;
    }

    @Override
    protected void verifyData() throws InvalidLicenseTokenException {
        String productIdsClaim = "productIds";
        checkClaimExists(productIdsClaim);
        String seatClaim = "seatIndex";
        checkClaimExists(seatClaim);
        String destinationClaim = "destination";
        checkClaimExists(destinationClaim);
        String propertiesClaim = "properties";
        checkClaimExists(propertiesClaim);

        checkSession();
        checkDestination();
    }

    @Override
    public List<Integer> getProductIds() {
        // The claim getters call checkDisabled first, except getDestination.
        checkDisabled();
        return decodedToken.getClaim("productIds").asList(Integer.class);
    }

    @Override
    public String getSessionId() {
        checkDisabled();
        // Returns null when the properties claim has no sessionId key; a present value is cast to
        // String, so a non-string value fails with ClassCastException.
        Map<String, Object> properties = decodedToken.getClaim("properties").asMap();
        if (properties.containsKey("sessionId")) {
            return (String) properties.get("sessionId");
        } else {
            return null;
        }
    }

    @Override
    public int getSeatIndex() {
        checkDisabled();
        return decodedToken.getClaim("seatIndex").asInt();
    }

    @Override
    public LicenseKeyDestination getDestination() throws InvalidLicenseTokenException {
        // The claim is read as a Jackson ObjectNode and turned back into JSON text for
        // LicenseKeyDestination; a TokenException while parsing becomes
        // InvalidLicenseTokenException without the original cause.
        String destinationJson = decodedToken.getClaim("destination").as(ObjectNode.class).toString();

        try {
            return new LicenseKeyDestination(destinationJson);
        } catch (TokenException e) {
            throw new InvalidLicenseTokenException("The license destination data is invalid.");
        }
    }

    @Override
    public Map<String, Object> getProperties() {
        checkDisabled();
        return decodedToken.getClaim("properties").asMap();
    }

    /**
     * Each constant implements checkStatus with its own set of refused statuses; any status it
     * does not name passes without error.
     */
    public enum VerificationMode {
        IMPORT {
            @Override
            void checkStatus(LicenseKeySession.SessionStatus sessionStatus) throws InvalidLicenseTokenException {
                if (sessionStatus == LicenseKeySession.SessionStatus.IN_USE) {
                    throw new InvalidLicenseTokenException("The license key is already in use and cannot be imported.");
                }
                if (sessionStatus == LicenseKeySession.SessionStatus.CLOSED) {
                    throw new InvalidLicenseTokenException("The license key has been exported back to the license server and cannot be imported.");
                }
            }
        },
        LOAD {
            @Override
            void checkStatus(LicenseKeySession.SessionStatus sessionStatus) throws InvalidLicenseTokenException {
                // In LOAD mode an OPEN session is refused, with the error text treating it as an
                // incomplete import or damaged storage.
                if (sessionStatus == LicenseKeySession.SessionStatus.OPEN) {
                    throw new InvalidLicenseTokenException("The license key has not been imported properly, or the license key storage is corrupted.");
                }
                if (sessionStatus == LicenseKeySession.SessionStatus.CLOSED) {
                    throw new InvalidLicenseTokenException("The license key has been exported back to the license server and cannot be used anymore.");
                }
            }
        };

        abstract void checkStatus(LicenseKeySession.SessionStatus sessionStatus) throws InvalidLicenseTokenException;
    }
}
