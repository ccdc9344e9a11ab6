// Stand-in for the host desktop tool's namer: a name not yet taken in a list or in the workspace.
package com.eviware.soapui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.List;
import java.util.stream.Collectors;

public class ModelItemNamer {
	/**
	 * The name followed by the first number no item in the list has.
	 */
	public static String createName(String name, List<? extends ModelItem> items) {
		List<String> taken = items.stream().map(ModelItem::getName).collect(Collectors.toList());
		int number = 1;
		while (taken.contains(name + " " + number)) {
			number++;
		}
		return name + " " + number;
	}

	public static boolean isUnique(String name, List<? extends ModelItem> items) {
		return items.stream().noneMatch(item -> name.equals(item.getName()));
	}

	public static String getUniqueProjectName(String name) {
		List<String> taken = ApplicationEnvironment.getWorkspace().getProjectList().stream().map(Project::getName).collect(Collectors.toList());
		String unique = name;
		for (int i = 2; taken.contains(unique); i++) {
			unique = name + " " + i;
		}
		return unique;
	}
}
