// Stand-in for the virtualization engine's base of a virt item (engine core, not rebuilt): its named
// properties, the title first among them, and their listeners; its mock service and the dispatch styles it takes.
package com.welvitro.servicev.core.virt;

import com.eviware.soapui.ready.virt.SvpMockService;
import com.welvitro.servicev.core.model.VirtItem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractVirtItem implements VirtItem {
	public static final String TITLE = "title";

	private final Map<String, Object> properties = new HashMap<>();
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	@Override
	public String getTitle() {
		Object title = properties.get(TITLE);
		return title == null ? getName() : title.toString();
	}

	public Object getProperty(String name) {
		return TITLE.equals(name) ? getTitle() : properties.get(name);
	}

	public void setProperty(String name, Object value) {
		Object oldValue = getProperty(name);
		properties.put(name, value);
		changes.firePropertyChange(name, oldValue, value);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	public abstract SvpMockService getMockService();

	/**
	 * The stand-in virts take every dispatch style of the registry.
	 */
	public boolean supportsDispatchType(String dispatchType) {
		return true;
	}
}
