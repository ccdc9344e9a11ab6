// Stand-in for the host desktop tool's definition importers: it reads the definition at the address
// (with the API key when given) and adds one REST service, named by the definition's title, to the
// project. It builds no resources or requests.
package com.welvitro.swagger;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

abstract class DefinitionImporter implements SwaggerImporter {
	private final WsdlProject project;

	DefinitionImporter(WsdlProject project) {
		this.project = project;
	}

	@Override
	public AbstractRestService[] importSwagger(String url) throws Exception {
		return importSwagger(url, null);
	}

	@Override
	public AbstractRestService[] importSwagger(String url, String apiKey) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (apiKey != null) {
			connection.setRequestProperty("Authorization", apiKey);
		}
		JsonNode definition;
		try (InputStream in = connection.getInputStream()) {
			definition = new ObjectMapper().readTree(in);
		}
		AbstractRestService service = new AbstractRestService(definition.path("info").path("title").asText(url), url);
		project.addInterface(service);
		return new AbstractRestService[] { service };
	}
}
