// Stand-in for the host desktop tool's action registration annotation.
package com.eviware.soapui.plugins;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ActionConfiguration {
	Class<?> targetType() default Object.class;
}
