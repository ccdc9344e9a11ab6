// Stand-in for the host desktop tool's browser kinds.
package com.eviware.soapui.support.components.browser;

public enum BrowserComponentType {
	JXBROWSER
}
