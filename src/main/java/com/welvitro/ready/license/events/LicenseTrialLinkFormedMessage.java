package com.welvitro.ready.license.events;

/**
 * A trial link was formed for the module.
 */
public class LicenseTrialLinkFormedMessage extends LicenseMessage {
	public LicenseTrialLinkFormedMessage(String licensedModuleName) {
		// No licence provider is named for this message.
		super(licensedModuleName, null);
	}
}
