// Stand-in for the host desktop tool's Swing dialogs: a modal dialog that keeps the index of the option
// chosen (-1 when it is closed).
package com.eviware.x.impl.swing;

import java.awt.Frame;

import javax.swing.JDialog;

public class SwingDialogs {
	public static class ExtendedJDialog extends JDialog {
		private int intOption = -1;

		public ExtendedJDialog(Frame owner, String title) {
			super(owner, title, true);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		}

		public int getIntOption() {
			return intOption;
		}

		public void setIntOption(int intOption) {
			this.intOption = intOption;
		}
	}
}
