// Stand-in for the host desktop tool's action on a model item.
package com.eviware.soapui.support.action;

public interface SoapUIAction<T> {
	void perform(T target, Object param);
}
