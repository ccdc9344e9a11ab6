// Stand-in for the host desktop tool's button styles.
package com.welvitro.soapui.ui.components.buttons;

public enum ButtonStyle {
	DEFAULT,
	PREFERENCE,
	MODAL_DIALOG,
	MODAL_DIALOG_PRIMARY
}
