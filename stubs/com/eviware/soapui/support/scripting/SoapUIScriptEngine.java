// Stand-in for the host desktop tool's script engine, on the served Groovy shell: it runs the script
// set with the variables given.
package com.eviware.soapui.support.scripting;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.Map;

public class SoapUIScriptEngine {
	private String script = "";

	public void setScript(String script) {
		this.script = script == null ? "" : script;
	}

	public Object run(Map<String, Object> variables) throws ScriptException {
		try {
			return new GroovyShell(SoapUIScriptEngine.class.getClassLoader(), new Binding(variables)).evaluate(script);
		} catch (RuntimeException e) {
			throw new ScriptException(e.getMessage(), e);
		}
	}

	public void kill() {
	}

	public void release() {
	}
}
