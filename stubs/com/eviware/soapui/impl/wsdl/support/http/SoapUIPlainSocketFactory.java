// Stand-in for the host desktop tool's plain socket factory.
package com.eviware.soapui.impl.wsdl.support.http;

import org.apache.http.conn.socket.PlainConnectionSocketFactory;

public class SoapUIPlainSocketFactory extends PlainConnectionSocketFactory {
}
