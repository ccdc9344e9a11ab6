// Stand-in for the Git engine of the host desktop tool (not rebuilt): a project is in Git once the
// repository is initialised; it connects to no remote.
package com.welvitro.readyapi.integrations.vcs.git;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegration;

public class GitIntegration implements VcsIntegration {
	public static final GitIntegration INSTANCE = new GitIntegration();

	@Override
	public boolean isActivatedFor(WsdlProjectPro project) {
		return project.isVcsRepositoryInitialized();
	}

	@Override
	public void disconnectFromRemoteRepository(WsdlProjectPro project) {
	}
}
