// Stand-in for the host desktop tool's browser settings.
package com.eviware.soapui.support.components.browser;

import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;

/**
 * The builder keeps only the browser type; each other option is ignored and returns the builder.
 */
public class BrowserCreateData {
	private final BrowserComponentType type;

	private BrowserCreateData(BrowserComponentType type) {
		this.type = type;
	}

	public BrowserComponentType getType() {
		return type;
	}

	public static class Builder {
		private final BrowserComponentType type;

		public Builder(BrowserComponentType type) {
			this.type = type;
		}

		public Builder withNavigationBar(boolean navigationBar) {
			return this;
		}

		public Builder withDragDrop(boolean dragDrop) {
			return this;
		}

		public Builder withInitDisabledBrowser(boolean disabled) {
			return this;
		}

		public Builder withPopupStrategy(WebViewBasedBrowserComponent.PopupStrategy popupStrategy) {
			return this;
		}

		public BrowserCreateData build() {
			return new BrowserCreateData(type);
		}
	}
}
