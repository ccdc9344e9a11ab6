// Stand-in for the host desktop tool's add-assertion dialog, whose page runs in a browser: it keeps the
// facade the page would call and never shows a page.
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.model.testsuite.Assertable;

public abstract class AbstractAddAssertionDialog {
	private final Assertable assertable;
	private boolean visible;

	protected AbstractAddAssertionDialog(Assertable assertable) {
		this.assertable = assertable;
	}

	public Assertable getAssertable() {
		return assertable;
	}

	protected abstract Object buildFacade();

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void release() {
		visible = false;
	}
}
