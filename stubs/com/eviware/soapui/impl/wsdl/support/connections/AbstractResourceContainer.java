// Stand-in for the host desktop tool's per-environment resources of a project: a resource shows as
// "name (environment)"; the choices "<None>" and "<Create New>" have no environment.
package com.eviware.soapui.impl.wsdl.support.connections;

public abstract class AbstractResourceContainer {
	public static String createEnvironmentResourceName(String name, String environmentName) {
		return name.startsWith("<") ? name : name + " (" + environmentName + ")";
	}

	public static String removeEnvironmentFromResourceName(String name) {
		if (name == null || !name.endsWith(")") || !name.contains(" (")) {
			return name;
		}
		return name.substring(0, name.lastIndexOf(" ("));
	}
}
