// Stand-in for the host desktop tool's table of a model item's properties: a plain panel.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.ModelItem;

import javax.swing.JPanel;

public class PropertyHolderTable extends JPanel {
	public PropertyHolderTable(ModelItem holder) {
		setName(holder.getName());
	}

	public void release() {
	}
}
