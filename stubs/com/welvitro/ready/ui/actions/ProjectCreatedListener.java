// Stand-in for the host desktop tool's listener told of a project created by a dialog.
package com.welvitro.ready.ui.actions;

import com.eviware.soapui.model.project.Project;

public interface ProjectCreatedListener {
	void projectCreated(Project project);
}
