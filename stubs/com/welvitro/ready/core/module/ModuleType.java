// Stand-in for the host desktop tool's module types.
package com.welvitro.ready.core.module;

public enum ModuleType {
	SOAPUI_NG, PROJECTS;

	public String getId() {
		return name();
	}
}
