// Stand-in for the host desktop tool's workspace.
package com.eviware.soapui.model.workspace;

public interface Workspace {
	void save(boolean onlyModified);
}
