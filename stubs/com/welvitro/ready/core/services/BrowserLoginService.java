// Stand-in for the host desktop tool's browser sign-in (a sign-in service, not rebuilt): it records the
// sign-in address it would open and exchanges no code, so a browser sign-in never completes.
package com.welvitro.ready.core.services;

import com.welvitro.ready.core.factories.BrowserLoginModelFactory;
import com.welvitro.ready.util.ReadyTools;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

public class BrowserLoginService {
	private final BrowserLoginModelFactory.BrowserLoginModel model;

	public BrowserLoginService(BrowserLoginModelFactory.BrowserLoginModel model) {
		this.model = model;
	}

	public String openBrowser() throws NoSuchAlgorithmException {
		byte[] state = new byte[16];
		SecureRandom.getInstanceStrong().nextBytes(state);
		String oauthState = Base64.getUrlEncoder().withoutPadding().encodeToString(state);
		ReadyTools.openURL(model.getPortalEndpoint() + "?state=" + oauthState);
		return oauthState;
	}

	public String processAuthCode(String code, String state) {
		return null;
	}
}
