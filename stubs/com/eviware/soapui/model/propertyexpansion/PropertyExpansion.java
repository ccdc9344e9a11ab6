// Stand-in for the host desktop tool's property expansion: a ${...} reference found in a property of a
// model item.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

public class PropertyExpansion {
	private final ModelItem modelItem;
	private final String propertyName;
	private final String expression;

	public PropertyExpansion(ModelItem modelItem, String propertyName, String expression) {
		this.modelItem = modelItem;
		this.propertyName = propertyName;
		this.expression = expression;
	}

	public ModelItem getModelItem() {
		return modelItem;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getExpression() {
		return expression;
	}
}
