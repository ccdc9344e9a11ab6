// Stand-in for the host desktop tool's importer of Swagger 2 definitions.
package com.welvitro.swagger;

import com.eviware.soapui.impl.wsdl.WsdlProject;

public class Swagger2Importer extends DefinitionImporter {
	public Swagger2Importer(WsdlProject project, String mediaType, boolean generateTestCase) {
		super(project);
	}
}
