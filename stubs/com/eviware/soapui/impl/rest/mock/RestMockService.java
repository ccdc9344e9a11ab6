// Stand-in for the host desktop tool's REST mock service behind an HTTP virt: its name, description,
// scripts and required authorization.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.ready.virt.SvpMockService;
import com.eviware.soapui.ready.virt.headervalidator.HeaderValidatorContainer;

public class RestMockService implements SvpMockService, MockService {
	private final String name;
	private final HeaderValidatorContainer<MockResponse> headerValidatorContainer = new HeaderValidatorContainer<>();
	private String description = "";
	private String startScript;
	private String stopScript;
	private String onRequestScript;
	private String afterRequestScript;

	public RestMockService(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public HeaderValidatorContainer<MockResponse> getHeaderValidatorContainer() {
		return headerValidatorContainer;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getStartScript() {
		return startScript;
	}

	@Override
	public void setStartScript(String script) {
		startScript = script;
	}

	@Override
	public String getStopScript() {
		return stopScript;
	}

	@Override
	public void setStopScript(String script) {
		stopScript = script;
	}

	@Override
	public String getOnRequestScript() {
		return onRequestScript;
	}

	@Override
	public void setOnRequestScript(String script) {
		onRequestScript = script;
	}

	@Override
	public String getAfterRequestScript() {
		return afterRequestScript;
	}

	@Override
	public void setAfterRequestScript(String script) {
		afterRequestScript = script;
	}
}
