// Stand-in for the host desktop tool's importer of OpenAPI 3 definitions.
package com.welvitro.swagger;

import com.eviware.soapui.impl.wsdl.WsdlProject;

public class OpenAPI3Importer extends DefinitionImporter {
	public OpenAPI3Importer(WsdlProject project, String mediaType, boolean generateTestCase) {
		super(project);
	}
}
