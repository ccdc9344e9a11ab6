// Stand-in for the host desktop tool's embedded browser: a plain panel that shows the address it was
// sent to, keeps the script handlers by name and never loads a page.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.components.browser.BrowserComponentType;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class WebViewBasedBrowserComponent {
	public enum PopupStrategy {
		EXTERNAL_BROWSER
	}

	private final BrowserComponentType type;
	private final JLabel panel = new JLabel("", SwingConstants.CENTER);
	private final Map<String, Object> handlers = new LinkedHashMap<>();
	private String url;

	WebViewBasedBrowserComponent(BrowserComponentType type) {
		this.type = type;
	}

	public void addJavaScriptEventHandler(String name, Object handler) {
		handlers.put(name, handler);
	}

	public Object getJavaScriptEventHandler(String name) {
		return handlers.get(name);
	}

	public void navigate(String url) {
		this.url = url;
		panel.setText(url);
	}

	public String getUrl() {
		return url;
	}

	public Component getComponent() {
		return panel;
	}

	public BrowserComponentType getComponentType() {
		return type;
	}

	public void close(boolean cascade) {
		handlers.clear();
	}
}
