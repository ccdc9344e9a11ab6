// Stand-in for the host desktop tool's event of a deleted model item.
package com.welvitro.ready.core.event;

import com.eviware.soapui.model.ModelItem;

public class ModelItemDeletionMessage {
	private final ModelItem itemDeleted;

	public ModelItemDeletionMessage(ModelItem itemDeleted) {
		this.itemDeleted = itemDeleted;
	}

	public ModelItem getItemDeleted() {
		return itemDeleted;
	}
}
