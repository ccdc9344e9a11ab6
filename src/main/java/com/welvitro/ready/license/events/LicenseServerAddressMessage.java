package com.welvitro.ready.license.events;

/**
 * A floating licence for the module is requested from the licensing server at the given address.
 */
public class LicenseServerAddressMessage extends LicenseMessage {
	private final String serverAddress;

	/**
	 * The address comes first and the module second, unlike the other messages.
	 */
	public LicenseServerAddressMessage(String serverAddress, String licensedModuleName) {
		super(licensedModuleName, null);
		this.serverAddress = serverAddress;
	}

	public String getServerAddress() {
		return serverAddress;
	}
}
