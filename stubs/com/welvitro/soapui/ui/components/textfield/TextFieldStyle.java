// Stand-in for the host desktop tool's text field style: the border it gives a field.
package com.welvitro.soapui.ui.components.textfield;

import javax.swing.border.Border;

public interface TextFieldStyle {
	Border getBorder();
}
