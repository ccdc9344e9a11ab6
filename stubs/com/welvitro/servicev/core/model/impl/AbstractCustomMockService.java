// Stand-in for the virtualization engine's custom mock service base (engine core, not rebuilt): the
// stored configuration, its properties, the operations made from it and their listeners.
package com.welvitro.servicev.core.model.impl;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.ready.virt.AbstractSvpMockService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class AbstractCustomMockService<DispatcherType, OperationType extends MockOperation> extends AbstractSvpMockService {
	private final CustomMockServiceConfig config;
	private final ModelItem parent;
	private final List<OperationType> operations = new ArrayList<>();
	private final List<Consumer<OperationType>> operationListeners = new ArrayList<>();
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private MockRunner mockRunner;

	protected AbstractCustomMockService(CustomMockServiceConfig config, ModelItem parent, String iconName) {
		this.config = config;
		this.parent = parent;
		for (CustomOperationConfig operationConfig : config.getCustomOperationList()) {
			OperationType operation = buildCustomMockOperation(operationConfig);
			if (canMockOperationBeAdded(operation)) {
				operations.add(operation);
			}
		}
	}

	public CustomMockServiceConfig getConfig() {
		return config;
	}

	@Override
	public String getName() {
		return config.getName();
	}

	public ModelItem getParent() {
		return parent;
	}

	public MockRunner getMockRunner() {
		return mockRunner;
	}

	public void setMockRunner(MockRunner mockRunner) {
		this.mockRunner = mockRunner;
	}

	@Override
	public List<OperationType> getMockOperationList() {
		return operations;
	}

	protected void addMockOperation(OperationType operation) {
		operations.add(operation);
	}

	public void addMockOperationListener(Consumer<OperationType> listener) {
		operationListeners.add(listener);
	}

	protected void fireMockOperationAdded(OperationType operation) {
		operationListeners.forEach(listener -> listener.accept(operation));
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	protected void notifyPropertyChanged(String name, Object oldValue, Object newValue) {
		changes.firePropertyChange(name, oldValue, newValue);
	}

	private PropertyConfig property(String name, boolean create) {
		if (!config.isSetProperties()) {
			if (!create) {
				return null;
			}
			config.addNewProperties();
		}
		for (PropertyConfig property : config.getProperties().getPropertyList()) {
			if (property.getName().equals(name)) {
				return property;
			}
		}
		if (!create) {
			return null;
		}
		PropertyConfig property = new PropertyConfig();
		property.setName(name);
		config.getProperties().getPropertyList().add(property);
		return property;
	}

	public String getStringProperty(String name, String defaultValue) {
		PropertyConfig property = property(name, false);
		return property == null || property.getValue() == null ? defaultValue : property.getValue();
	}

	public void setStringProperty(String name, String value) {
		property(name, true).setValue(value);
	}

	public int getIntProperty(String name, int defaultValue) {
		String value = getStringProperty(name, null);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public void setIntProperty(String name, int value) {
		setStringProperty(name, String.valueOf(value));
	}

	public boolean getBooleanProperty(String name, boolean defaultValue) {
		String value = getStringProperty(name, null);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public void setBooleanProperty(String name, boolean value) {
		setStringProperty(name, String.valueOf(value));
	}

	public void beforeSave() {
	}

	public void release() {
		operationListeners.clear();
	}

	public abstract MockRunner start(WsdlTestRunContext context) throws Exception;

	public abstract OperationType createNewMockOperation(String name);

	public abstract String getMockServiceType();

	public abstract String getHelpUrl();

	public abstract String getHost();

	public abstract DispatcherType createDispatcher(WsdlMockRunContext context);

	public abstract String getAssertablePath();

	public abstract String getAssertableContent();

	public abstract String getIconName();

	public abstract int getPort();

	protected abstract OperationType buildCustomMockOperation(CustomOperationConfig config);

	protected abstract boolean canMockOperationBeAdded(OperationType operation);
}
