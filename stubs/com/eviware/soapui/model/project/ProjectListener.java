// Stand-in for the host desktop tool's listener of a project.
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.environment.Environment;

public interface ProjectListener {
	void environmentSwitched(Environment environment);
}
