// Stand-in for the host desktop tool's record of the item chosen in its navigator; nothing is chosen here.
package com.welvitro.ready.ui;

import com.eviware.soapui.model.ModelItem;

public class SelectedModelItemProvider {
	private static final SelectedModelItemProvider INSTANCE = new SelectedModelItemProvider();

	public static SelectedModelItemProvider getInstance() {
		return INSTANCE;
	}

	public ModelItem getSelectedModelItem() {
		return null;
	}
}
