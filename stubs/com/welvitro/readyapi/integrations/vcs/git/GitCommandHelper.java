// Stand-in for the Git engine's command helper (not rebuilt): no project has a remote here.
package com.welvitro.readyapi.integrations.vcs.git;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

public class GitCommandHelper {
	public static String getRemoteRepositoryUrl(WsdlProjectPro project) {
		return null;
	}
}
