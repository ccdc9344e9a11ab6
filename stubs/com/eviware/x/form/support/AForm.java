// Stand-in for the host desktop tool's form annotation: the dialog's title, description, help and icon.
package com.eviware.x.form.support;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AForm {
	String name();

	String description();

	String helpUrl();

	String icon();
}
