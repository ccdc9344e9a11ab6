// Stand-in for the host desktop tool's test model item: an item with properties.
package com.eviware.soapui.model;

import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.Map;

public interface TestModelItem extends ModelItem {
	Map<String, TestProperty> getProperties();
}
