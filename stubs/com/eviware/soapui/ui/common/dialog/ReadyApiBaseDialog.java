// Stand-in for the host desktop tool's base dialog under its older name: the same dialog.
package com.eviware.soapui.ui.common.dialog;

import java.awt.Dimension;

public abstract class ReadyApiBaseDialog extends com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog {
	protected ReadyApiBaseDialog(String title, Dimension size) {
		super(title, size);
	}
}
