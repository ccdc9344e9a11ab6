// Stand-in for the host desktop tool's workspace: its projects, by name, and its settings.
package com.eviware.soapui.impl;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkspaceImpl implements Workspace {
	private final List<WsdlProject> projects = new ArrayList<>();
	private final Settings settings = new Settings();

	@Override
	public List<WsdlProject> getProjectList() {
		return projects;
	}

	public WsdlProject getProjectByName(String name) {
		return projects.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
	}

	@Override
	public WsdlProjectPro createProject(String name, File file) {
		return createProject(name);
	}

	@Override
	public void removeProject(Project project) {
		projects.remove(project);
	}

	public WsdlProjectPro createProject(String name) {
		WsdlProjectPro project = new WsdlProjectPro(name, this);
		projects.add(project);
		return project;
	}

	@Override
	public Settings getSettings() {
		return settings;
	}

	/**
	 * Does nothing in this stub, while SoapUI's workspace writes its workspace file here.
	 */
	@Override
	public void save(boolean onlyModified) {
	}
}
