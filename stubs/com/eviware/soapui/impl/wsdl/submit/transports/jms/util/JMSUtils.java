// Stand-in for the host desktop tool's JMS helpers.
package com.eviware.soapui.impl.wsdl.submit.transports.jms.util;

public class JMSUtils {
	public static final String DEFAULT_BYTES_ENCODING = "UTF-8";
}
