// Stand-in for the host desktop tool's form dialog: field values by name, shown modally.
package com.eviware.x.form;

public interface XFormDialog {
	void setBooleanValue(String field, boolean value);

	boolean getBooleanValue(String field);

	/**
	 * True when the dialog was closed with OK.
	 */
	boolean show();
}
