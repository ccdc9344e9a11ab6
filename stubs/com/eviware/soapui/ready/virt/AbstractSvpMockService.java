// Stand-in for the host desktop tool's base of a virt mock service: its description, scripts and data
// sources.
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.ready.virt.datasource.VirtDataSourceContainer;

public abstract class AbstractSvpMockService implements SvpMockService {
	private final VirtDataSourceContainer dataSources = new VirtDataSourceContainer();
	private String description = "";
	private String startScript;
	private String stopScript;
	private String onRequestScript;
	private String afterRequestScript;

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

	@Override
	public VirtDataSourceContainer getDataSources() {
		return dataSources;
	}

	@Override
	public String[] getCompleteAnalyticsStrings() {
		return new String[] { "MockServiceType", getClass().getSimpleName() };
	}
}
