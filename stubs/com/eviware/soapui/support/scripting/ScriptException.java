// Stand-in for the host desktop tool's script failure.
package com.eviware.soapui.support.scripting;

public class ScriptException extends Exception {
	public ScriptException(String message, Throwable cause) {
		super(message, cause);
	}
}
