/*
 * Finds and drives Swing parts for tests. waitForWindow polls the open windows, find walks the
 * component tree, and click presses a button found by its text on the event thread. texts serves
 * only to build click's error message.
 */
package com.welvitro.ready;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Finds and drives Swing windows and components in tests.
 */
public final class SwingSupport {
	private SwingSupport() {
	}

	public static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> condition) throws InterruptedException {
		// 200 polls 50 ms apart give about 10 seconds before the AssertionError.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && condition.test(type.cast(window))) {
					return type.cast(window);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No " + type.getSimpleName() + " was shown");
	}

	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth-first: a child is added before its descendants, so lists follow tree order, and
		// callers rely on that when they index into them.
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	public static List<String> texts(Container root) {
		List<String> texts = new ArrayList<>();
		find(root, JLabel.class).forEach(label -> texts.add(label.getText()));
		// Labels come first, then buttons; this list is used only in click's error message.
		find(root, AbstractButton.class).forEach(button -> texts.add(button.getText()));
		return texts;
	}

	public static void click(Container root, String text) throws Exception {
		AbstractButton button = find(root, AbstractButton.class).stream()
				.filter(b -> text.equals(b.getText()))
				.findFirst()
				.orElseThrow(() -> new AssertionError("No button " + text + " in " + texts(root)));
		// invokeAndWait returns after the click's listeners have run; it throws an Error if called
		// from the event thread itself.
		SwingUtilities.invokeAndWait(button::doClick);
	}
}
