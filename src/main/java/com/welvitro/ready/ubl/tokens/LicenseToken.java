/*
 * Wraps a signed JWT license string, verifies it on construction and turns the embedded license
 * claim into a License. Verification settings come from TokenVerifier. An expired token becomes
 * ExpiredLicenseTokenException, and other JWT failures become InvalidLicenseTokenException.
 * disable swaps the token text for a fixed marker that isDisabled checks for; a disabled token
 * skips verification and makes the license accessors throw.
 */
package com.welvitro.ready.ubl.tokens;

import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.Verification;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.storage.TokenVerifier;

import java.util.Date;

public class LicenseToken implements Token {
	/**
	 * Returned by getPingInterval when there is no decoded token or no pingInterval claim.
	 */
	public static final int INVALID_PING_INTERVAL = -1;

	private static final String pingIntervalKey = "pingInterval";
	private static final String userIdKey = "userId";
	private static final String licenseKey = "license";

	private String tokenString;
	private DecodedJWT decodedToken;
	private License license;
	private boolean temporary = false;

	public LicenseToken( String value ) throws ExpiredLicenseTokenException, InvalidLicenseTokenException {
		tokenString = value;
		verifyToken();
	}

	public LicenseToken( String token, boolean temporary ) throws ExpiredLicenseTokenException, InvalidLicenseTokenException {
		tokenString = token;
		this.temporary = temporary;
		verifyToken();
	}

	private void verifyToken() throws ExpiredLicenseTokenException, InvalidLicenseTokenException {
		// A token already equal to the marker is accepted unverified and leaves decodedToken and
		// license null.
		if( isDisabled() ) {
			return;
		}

		Verification verification;
		try {
			verification = TokenVerifier.getVerification();
		}
		catch( TokenException e ) {
			throw new InvalidLicenseTokenException( "An error occurred while processing the key data file.", e );
		}

		JWTVerifier verifier = verification.build();

		try {
			decodedToken = verifier.verify( tokenString );
		}
		catch( TokenExpiredException e ) {
			throw new ExpiredLicenseTokenException( "Your licensed session has expired." );
		}
		catch( JWTVerificationException e ) {
			throw new InvalidLicenseTokenException( String.format( "An error occurred while processing the license data.\n%s",
					e.getMessage() ), e );
		}

		loadLicense();
	}

	private void loadLicense() throws InvalidLicenseTokenException {
		if( decodedToken == null ) {
			return;
		}

		Claim claim = decodedToken.getClaim( licenseKey );
		// A missing license claim makes the whole token invalid.
		if( claim.isNull() ) {
			throw new InvalidLicenseTokenException( "The license data is missing." );
		}

		ObjectNode node = claim.as( ObjectNode.class );
		license = new License( node );
	}

	public int getPingInterval() {
		if( decodedToken == null ) {
			return INVALID_PING_INTERVAL;
		}

		Claim claim = decodedToken.getClaim( pingIntervalKey );
		if( claim.isNull() ) {
			return INVALID_PING_INTERVAL;
		}

		return claim.asInt();
	}

	public Date getExpirationDate() {
		if( decodedToken == null ) {
			return new Date();
		}

		return decodedToken.getExpiresAt();
	}

	/**
	 * Re-checks timing at call time: expired when now is at or after the expiry, invalid when
	 * issued-at is now or later. A token issued 10 s ago and expiring in 60 s passes.
	 */
	public void checkExpirationDate() throws InvalidLicenseTokenException, ExpiredLicenseTokenException {
		if( isDisabled() ) {
			throw new InvalidLicenseTokenException( "The license is disabled on this computer." );
		}

		if( decodedToken == null ) {
			throw new InvalidLicenseTokenException( "The license data is missing." );
		}

		Date expire = decodedToken.getExpiresAt();
		Date now = new Date();
		if( now.compareTo( expire ) >= 0 ) {
			throw new ExpiredLicenseTokenException( "Your licensed session has expired." );
		}

		Date issuedAt = decodedToken.getIssuedAt();
		if( issuedAt.compareTo( now ) >= 0 ) {
			throw new InvalidLicenseTokenException( String.format( "Your licensed session can not be started before %s.",
					issuedAt.toString() ) );
		}
	}

	public License getLicense() throws InvalidLicenseTokenException {
		if( isDisabled() ) {
			throw new InvalidLicenseTokenException( "The license is disabled on this computer." );
		}

		if( license == null ) {
			throw new InvalidLicenseTokenException( "The license data is missing." );
		}

		return license;
	}

	/**
	 * Afterwards getPingInterval returns -1, getExpirationDate returns the current time, and
	 * getLicense and checkExpirationDate throw.
	 */
	public void disable() {
		tokenString = "{1C781772-4ED8-4A3D-8100-E203A6184449}";
		license = null;
		decodedToken = null;
	}

	@Override
	public String toString() {
		// Returns the raw token text, or the marker once the token is disabled.
		return tokenString;
	}

	@Override
	public boolean isDisabled() {
		return "{1C781772-4ED8-4A3D-8100-E203A6184449}".equals( tokenString );
	}

	@Override
	public boolean isTemporary() {
		return temporary;
	}
}
