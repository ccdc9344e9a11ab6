// Stand-in for the host desktop tool's test step property backed by a bean property of the step.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class TestStepBeanProperty implements TestProperty {
	private final String name;
	private final Object bean;
	private final String propertyName;

	/**
	 * Ignores readOnly and testStep, which the host tool's property keeps and reports through
	 * isReadOnly and getTestStep.
	 */
	public TestStepBeanProperty(String name, boolean readOnly, Object bean, String propertyName, TestStep testStep) {
		this.name = name;
		this.bean = bean;
		this.propertyName = propertyName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		try {
			Object value = new PropertyDescriptor(propertyName, bean.getClass()).getReadMethod().invoke(bean);
			return value == null ? null : value.toString();
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalStateException(propertyName, e);
		}
	}
}
