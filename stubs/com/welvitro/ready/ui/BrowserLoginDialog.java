// Stand-in for the host desktop tool's "finish signing in" dialog: with a display it asks for the code
// the browser showed; the code may also arrive through a link in the tool's own URL scheme.
package com.welvitro.ready.ui;

import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.core.event.ReadyApiProtocolNotificationMessageHandler;

import java.net.URI;

import javax.swing.JOptionPane;

public class BrowserLoginDialog {
	public static class BrowserLoginDialogRunnable implements Runnable, ReadyApiProtocolNotificationMessageHandler.Listener {
		private volatile String code;

		@Override
		public void run() {
			if (code == null && RuntimeEnvironment.usingGraphicalEnvironment()) {
				code = JOptionPane.showInputDialog(null, "Enter the code shown in the browser:", "Sign In", JOptionPane.PLAIN_MESSAGE);
			}
		}

		@Override
		public void onNotification(String uri) {
			String query = URI.create(uri).getQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					if (pair.startsWith("code=")) {
						code = pair.substring("code=".length());
					}
				}
			}
		}

		public String getCode() {
			return code;
		}
	}
}
