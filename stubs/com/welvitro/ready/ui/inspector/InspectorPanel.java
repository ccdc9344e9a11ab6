// Stand-in for the host desktop tool's inspector panel type.
package com.welvitro.ready.ui.inspector;

import javax.swing.JComponent;

public interface InspectorPanel {
	JComponent getComponent();
}
