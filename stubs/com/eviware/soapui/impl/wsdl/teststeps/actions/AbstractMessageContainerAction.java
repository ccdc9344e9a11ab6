// Stand-in for the host desktop tool's action on an exchanged message.
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import javax.swing.AbstractAction;

public abstract class AbstractMessageContainerAction extends AbstractAction {
	protected AbstractMessageContainerAction(String name) {
		super(name);
	}
}
