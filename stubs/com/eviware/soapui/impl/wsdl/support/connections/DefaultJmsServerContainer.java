// Stand-in for the host desktop tool's JMS servers of a project: their names in an environment, and a new
// one named by the user.
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DefaultJmsServerContainer extends AbstractResourceContainer {
	private static final Map<WsdlProject, DefaultJmsServerContainer> CONTAINERS = new WeakHashMap<>();
	private final List<JmsServer> servers = new ArrayList<>();

	public static synchronized DefaultJmsServerContainer getInstance(WsdlProject project) {
		return CONTAINERS.computeIfAbsent(project, p -> new DefaultJmsServerContainer());
	}

	public String[] getResourceNames(Environment environment) {
		List<String> names = new ArrayList<>();
		names.add("<None>");
		servers.forEach(server -> names.add(createEnvironmentResourceName(server.getName(), environment.getName())));
		names.add("<Create New>");
		return names.toArray(new String[0]);
	}

	/**
	 * Asks for the name of a new server; null when the user gives none.
	 */
	public JmsServer createNewResource() {
		String name = UISupport.prompt("Name of the new JMS server", "New JMS Server", "");
		if (name == null || name.isEmpty()) {
			return null;
		}
		JmsServer server = new JmsServer(name);
		servers.add(server);
		return server;
	}
}
