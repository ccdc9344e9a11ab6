// Stand-in for the host desktop tool's script autocompletion: the classes offered to scripts.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

public class SoapUITypeDeclarations {
	public static Class<?>[] globalClasses = new Class<?>[0];
}
