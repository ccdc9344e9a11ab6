// Stand-in for the host desktop tool's handler of links opened in the tool's own URL scheme.
package com.welvitro.ready.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReadyApiProtocolNotificationMessageHandler {
	public interface Listener {
		void onNotification(String uri);
	}

	private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

	public static void addListener(Listener listener) {
		listeners.add(listener);
	}

	public static void notify(String uri) {
		listeners.forEach(listener -> listener.onNotification(uri));
	}
}
