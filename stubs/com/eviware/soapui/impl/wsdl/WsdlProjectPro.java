// Stand-in for the host desktop tool's project of the Pro edition; it knows whether it is kept in Git.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.WorkspaceImpl;

public class WsdlProjectPro extends WsdlProject {
	private boolean vcsRepositoryInitialized;

	public WsdlProjectPro(String name, WorkspaceImpl workspace) {
		super(name, workspace);
	}

	/**
	 * A composite project is kept as a folder of files, as version control needs.
	 */
	public boolean isComposite() {
		return true;
	}

	public boolean isVcsRepositoryInitialized() {
		return vcsRepositoryInitialized;
	}

	public void setVcsRepositoryInitialized(boolean initialized) {
		this.vcsRepositoryInitialized = initialized;
	}
}
