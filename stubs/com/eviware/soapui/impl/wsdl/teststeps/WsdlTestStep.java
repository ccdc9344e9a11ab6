// Stand-in for the host desktop tool's test step: a stored configuration, an icon and the interfaces it
// needs.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

public class WsdlTestStep implements TestStep {
	private final WsdlTestCase testCase;
	private final TestStepConfig config;
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private ImageIcon icon;
	private boolean disabled;

	public WsdlTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		this.testCase = testCase;
		this.config = config;
	}

	@Override
	public String getName() {
		return config.getName();
	}

	@Override
	public Map<String, TestProperty> getProperties() {
		return new LinkedHashMap<>();
	}

	public TestStepConfig getConfig() {
		return config;
	}

	public WsdlTestCase getTestCase() {
		return testCase;
	}

	public WsdlProject getProject() {
		return testCase.getProject();
	}

	@Override
	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * Keeps the flag in a field and fires no change event here; SoapUI stores it in the step's
	 * configuration and notifies listeners.
	 */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * Fires no change event here, unlike SoapUI.
	 */
	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public Set<Interface> getRequiredInterfaces() {
		return Collections.emptySet();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void notifyPropertyChanged(String name, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
	}

	/**
	 * Called before the step's configuration is saved or copied.
	 */
	public void beforeSave() {
	}

	/**
	 * Copies the step, with its configuration, into the target test case.
	 */
	public WsdlTestStep clone(WsdlTestCase targetTestCase, String name) {
		beforeSave();
		TestStepConfig copy = config.copy();
		copy.setName(name);
		return targetTestCase.addTestStep(copy);
	}

	/**
	 * The result of a run refused for want of a licence.
	 */
	protected TestStepResult createNoLicenseResult() {
		WsdlTestStepResult result = new WsdlTestStepResult(this);
		result.setStatus(TestStepResult.TestStepStatus.FAILED);
		result.addMessage("No valid license for this test step");
		return result;
	}
}
