// Stand-in for the host desktop tool's version-control failure.
package com.eviware.soapui.plugins.vcs;

public class VcsIntegrationException extends Exception {
	public VcsIntegrationException(String message) {
		super(message);
	}
}
