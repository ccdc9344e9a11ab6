// Stand-in for the host desktop tool's project: its test suites, API interfaces, REST virts and active
// environment.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WsdlProject implements TestModelItem, Project {
	private final String name;
	private final WorkspaceImpl workspace;
	private final List<WsdlTestSuite> testSuites = new ArrayList<>();
	private final List<Interface> interfaces = new ArrayList<>();
	private final List<RestMockService> restMockServices = new ArrayList<>();
	private final List<ProjectListener> projectListeners = new ArrayList<>();
	private Environment activeEnvironment = () -> "Default";

	public WsdlProject(String name, WorkspaceImpl workspace) {
		this.name = name;
		this.workspace = workspace;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * A new empty map on each call: this stub keeps no project properties, unlike SoapUI, where
	 * the project returns its own property map.
	 */
	@Override
	public Map<String, TestProperty> getProperties() {
		return new LinkedHashMap<>();
	}

	public void addProjectListener(ProjectListener listener) {
		projectListeners.add(listener);
	}

	public Environment getActiveEnvironment() {
		return activeEnvironment;
	}

	public String getActiveEnvironmentName() {
		return activeEnvironment.getName();
	}

	public void setActiveEnvironment(Environment environment) {
		activeEnvironment = environment;
		projectListeners.forEach(listener -> listener.environmentSwitched(environment));
	}

	public WorkspaceImpl getWorkspace() {
		return workspace;
	}

	public List<RestMockService> getRestMockServiceList() {
		return restMockServices;
	}

	public List<WsdlTestSuite> getTestSuiteList() {
		return testSuites;
	}

	public WsdlTestSuite getTestSuiteByName(String name) {
		return testSuites.stream().filter(s -> s.getName().equals(name)).findFirst().orElse(null);
	}

	public WsdlTestSuitePro addNewTestSuite(String name) {
		// The suite is added without telling the project listeners, unlike SoapUI, which fires a
		// suite-added event to them; here listeners hear only of environment switches.
		WsdlTestSuitePro suite = new WsdlTestSuitePro(name, this);
		testSuites.add(suite);
		return suite;
	}

	/**
	 * Copies the suite, with its test cases and steps, into this project.
	 */
	public WsdlTestSuite importTestSuite(WsdlTestSuite source, String name, int index, boolean createCopy, String description) {
		WsdlTestSuitePro copy = new WsdlTestSuitePro(name, this);
		for (WsdlTestCase testCase : source.getTestCaseList()) {
			copy.importTestCase(testCase, testCase.getName(), -1, false, false, createCopy);
		}
		testSuites.add(index < 0 ? testSuites.size() : index, copy);
		return copy;
	}

	public void removeTestSuite(WsdlTestSuite testSuite) {
		testSuites.remove(testSuite);
	}

	public List<Interface> getInterfaceList() {
		return interfaces;
	}

	public int getInterfaceCount() {
		return interfaces.size();
	}

	public void addInterface(Interface iface) {
		interfaces.add(iface);
	}

	public Interface importInterface(AbstractInterface<?> iface, boolean importEndpoints, boolean createCopy) {
		AbstractInterface<?> copy = new AbstractInterface<>(iface.getName(), iface.getTechnicalId());
		interfaces.add(copy);
		return copy;
	}
}
