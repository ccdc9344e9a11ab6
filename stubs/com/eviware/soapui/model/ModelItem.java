// Stand-in for the host desktop tool's model item: its name, and listeners on its named properties for
// the items that change them.
package com.eviware.soapui.model;

import java.beans.PropertyChangeListener;

public interface ModelItem {
	String NAME_PROPERTY = "name";

	String getName();

	/**
	 * This registers nothing here, while real model items notify such listeners.
	 */
	default void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
	}
}
