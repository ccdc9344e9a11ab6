// Stand-in for the host desktop tool's property expansion helper: finds the ${...} references in a bean
// property's value.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class PropertyExpansionUtils {
	public static List<PropertyExpansion> extractPropertyExpansions(ModelItem modelItem, Object target, String propertyName) {
		List<PropertyExpansion> result = new ArrayList<>();
		Object value;
		try {
			value = new PropertyDescriptor(propertyName, target.getClass()).getReadMethod().invoke(target);
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalArgumentException(propertyName, e);
		}
		if (value != null) {
			Matcher matcher = PropertyExpander.EXPANSION.matcher(value.toString());
			while (matcher.find()) {
				result.add(new PropertyExpansion(modelItem, propertyName, matcher.group()));
			}
		}
		return result;
	}
}
