// Stand-in for the host desktop tool's project listener that ignores every change.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;

public class ProjectListenerAdapter implements ProjectListener {
	@Override
	public void environmentSwitched(Environment environment) {
	}
}
