// Stand-in for the host desktop tool's UI sizes.
package com.welvitro.ready.ui.style;

import java.awt.Dimension;

public interface ReadyApiUiConstants {
	Dimension INSPECTOR_SECTION_PREFERRED_SIZE = new Dimension(400, 150);

	Dimension INSPECTOR_EDITOR_PREFERRED_SIZE = new Dimension(400, 200);
}
