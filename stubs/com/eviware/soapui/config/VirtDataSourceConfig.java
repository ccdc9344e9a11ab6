// Stand-in for the host desktop tool's stored options of a virt data source.
package com.eviware.soapui.config;

public class VirtDataSourceConfig {
	private boolean trimValues;
	private boolean entitizeValues;

	public boolean getTrimValues() {
		return trimValues;
	}

	public void setTrimValues(boolean trimValues) {
		this.trimValues = trimValues;
	}

	public boolean getEntitizeValues() {
		return entitizeValues;
	}

	public void setEntitizeValues(boolean entitizeValues) {
		this.entitizeValues = entitizeValues;
	}
}
