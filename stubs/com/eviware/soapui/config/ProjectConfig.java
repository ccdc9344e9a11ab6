// Stand-in for the host desktop tool's generated XML type of a project; Factory.parse reads the project
// element of a document.
package com.eviware.soapui.config;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public interface ProjectConfig extends XmlObject {
	Parser Factory = new Parser();

	final class Parser {
		public ProjectConfig parse(String xml) throws XmlException {
			return XmlTypes.view(ProjectConfig.class, XmlObject.Factory.parse(xml).selectPath("./*")[0]);
		}
	}
}
