// Stand-in for the host desktop tool's API definition importer.
package com.welvitro.swagger;

import com.eviware.soapui.impl.rest.AbstractRestService;

public interface SwaggerImporter {
	AbstractRestService[] importSwagger(String url) throws Exception;

	AbstractRestService[] importSwagger(String url, String apiKey) throws Exception;
}
