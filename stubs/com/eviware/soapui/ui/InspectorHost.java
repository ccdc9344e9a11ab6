// Stand-in for the host desktop tool's place where inspectors are shown.
package com.eviware.soapui.ui;

import com.welvitro.ready.ui.inspector.InspectorPanel;

public interface InspectorHost {
	void showInspector(InspectorPanel inspector);

	default void showEmptyInspector() {
		showInspector(null);
	}
}
