// Stand-in for the virtualization UI's action that adds a new virt (not rebuilt).
package com.welvitro.servicev.action.virt;

import javax.swing.AbstractAction;

public abstract class AddNewVirtActionBase extends AbstractAction {
	protected AddNewVirtActionBase(String name) {
		super(name);
	}
}
