// Stand-in for the host desktop tool's behaviour settings of a virt: values that tell their listeners
// when they change (property names as the settings are named), with the errors it answers with.
package com.eviware.soapui.ready.virt.constraints;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class VirtConstraintsImpl implements VirtConstraints {
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private int corePoolCapacity;
	private int maxThreadPoolCapacity;
	private int inputBandwidth;
	private int outputBandwidth;
	private long minApplicationDelay;
	private long latency;
	private int congestion;
	private final VirtError virtError = new VirtError();

	/**
	 * The errors a virt answers with; its changes are told to the constraints' listeners.
	 */
	public class VirtError {
		private int errorCode;
		private boolean endless = true;
		private int startTime;
		private int duration;
		private String responseContent;

		public int getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(int value) {
			changes.firePropertyChange("errorCode", errorCode, errorCode = value);
		}

		public boolean getEndless() {
			return endless;
		}

		public void setEndless(boolean value) {
			changes.firePropertyChange("endless", endless, endless = value);
		}

		public int getStartTime() {
			return startTime;
		}

		public void setStartTime(int value) {
			changes.firePropertyChange("startTime", startTime, startTime = value);
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int value) {
			changes.firePropertyChange("duration", duration, duration = value);
		}

		public String getResponseContent() {
			return responseContent;
		}

		public void setResponseContent(String value) {
			responseContent = value;
		}
	}

	public VirtError getVirtError() {
		return virtError;
	}

	public long getMinApplicationDelay() {
		return minApplicationDelay;
	}

	public void setMinApplicationDelay(long value) {
		changes.firePropertyChange("minApplicationDelay", minApplicationDelay, minApplicationDelay = value);
	}

	public long getLatency() {
		return latency;
	}

	public void setLatency(long value) {
		changes.firePropertyChange("latency", latency, latency = value);
	}

	public int getCongestion() {
		return congestion;
	}

	public void setCongestion(int value) {
		changes.firePropertyChange("congestion", congestion, congestion = value);
	}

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
