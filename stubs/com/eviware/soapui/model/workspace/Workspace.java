// Stand-in for the host desktop tool's workspace.
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.settings.Settings;

public interface Workspace {
	void save(boolean onlyModified);

	Settings getSettings();
}
