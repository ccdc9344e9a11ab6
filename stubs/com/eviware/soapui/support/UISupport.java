// Stand-in for the host desktop tool's UI helper: a message is logged and, with a display, shown in a
// dialog that does not block; the last message is kept.
package com.eviware.soapui.support;

import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.slf4j.LoggerFactory;

public class UISupport {
	private static String lastMessage;

	public static void showInfoMessage(String message) {
		lastMessage = message;
		LoggerFactory.getLogger(UISupport.class).info(message);
		if (!GraphicsEnvironment.isHeadless()) {
			SwingUtilities.invokeLater(() -> {
				JDialog dialog = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE).createDialog("Information");
				dialog.setModal(false);
				dialog.setVisible(true);
			});
		}
	}

	public static String getLastMessage() {
		return lastMessage;
	}
}
