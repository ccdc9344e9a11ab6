package com.welvitro.ready.license.events;

/**
 * Wrapped licence services are to serve the named module from now on.
 */
public class LicenseUpdateWrapperServiceMessage extends LicenseMessage {
	public LicenseUpdateWrapperServiceMessage(String licensedModuleName) {
		// No licence provider is named for this message.
		super(licensedModuleName, null);
	}
}
