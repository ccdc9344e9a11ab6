// Stand-in for the host desktop tool's namer: a project name not yet taken in the workspace.
package com.eviware.soapui.support;

import com.eviware.soapui.model.project.Project;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.List;
import java.util.stream.Collectors;

public class ModelItemNamer {
	public static String getUniqueProjectName(String name) {
		List<String> taken = ApplicationEnvironment.getWorkspace().getProjectList().stream().map(Project::getName).collect(Collectors.toList());
		String unique = name;
		for (int i = 2; taken.contains(unique); i++) {
			unique = name + " " + i;
		}
		return unique;
	}
}
