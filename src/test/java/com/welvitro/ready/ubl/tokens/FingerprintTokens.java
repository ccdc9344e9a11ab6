package com.welvitro.ready.ubl.tokens;

/**
 * Makes the older client's fingerprint token for tests outside its package.
 */
public final class FingerprintTokens {
	/**
	 * No instances. Only the static factory is used.
	 */
	private FingerprintTokens() {
	}

	public static FingerprintToken create() {
		return new FingerprintToken();
	}
}
