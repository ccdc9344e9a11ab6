// Stand-in for the host desktop tool's generated XML type of a project document.
package com.eviware.soapui.config;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public interface SoapuiProjectDocumentConfig extends XmlObject {
	Parser Factory = new Parser();

	final class Parser {
		public SoapuiProjectDocumentConfig parse(String xml) throws XmlException {
			return XmlTypes.view(SoapuiProjectDocumentConfig.class, XmlObject.Factory.parse(xml));
		}
	}
}
