// Stand-in for the host desktop tool's form field annotation: the field's label, description and type.
package com.eviware.x.form.support;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AField {
	enum AFieldType {
		BOOLEAN
	}

	String name();

	String description();

	AFieldType type();
}
