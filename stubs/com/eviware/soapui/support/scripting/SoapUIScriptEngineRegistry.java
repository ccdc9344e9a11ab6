// Stand-in for the host desktop tool's script engine registry: one Groovy engine per call.
package com.eviware.soapui.support.scripting;

public class SoapUIScriptEngineRegistry {
	public static SoapUIScriptEngine create(Object modelItem, boolean ownContext) {
		return new SoapUIScriptEngine();
	}
}
