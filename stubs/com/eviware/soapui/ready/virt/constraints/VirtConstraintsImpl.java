// Stand-in for the host desktop tool's behaviour settings of a virt: values that tell their listeners
// when they change (property names as the settings are named).
package com.eviware.soapui.ready.virt.constraints;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class VirtConstraintsImpl implements VirtConstraints {
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private int corePoolCapacity;
	private int maxThreadPoolCapacity;
	private int inputBandwidth;
	private int outputBandwidth;

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	@Override
	public int getCorePoolCapacity() {
		return corePoolCapacity;
	}

	public void setCorePoolCapacity(int value) {
		changes.firePropertyChange("corePoolCapacity", corePoolCapacity, corePoolCapacity = value);
	}

	@Override
	public int getMaxThreadPoolCapacity() {
		return maxThreadPoolCapacity;
	}

	public void setMaxThreadPoolCapacity(int value) {
		changes.firePropertyChange("maxThreadPoolCapacity", maxThreadPoolCapacity, maxThreadPoolCapacity = value);
	}

	@Override
	public int getInputBandwidth() {
		return inputBandwidth;
	}

	public void setInputBandwidth(int value) {
		changes.firePropertyChange("inputBandwidth", inputBandwidth, inputBandwidth = value);
	}

	@Override
	public int getOutputBandwidth() {
		return outputBandwidth;
	}

	public void setOutputBandwidth(int value) {
		changes.firePropertyChange("outputBandwidth", outputBandwidth, outputBandwidth = value);
	}
}
