// Stand-in for the host desktop tool's workspace.
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;

import java.io.File;
import java.util.List;

public interface Workspace {
	void save(boolean onlyModified);

	Settings getSettings();

	List<? extends Project> getProjectList();

	Project createProject(String name, File file);

	void removeProject(Project project);
}
