// Stand-in for the host desktop tool's module.
package com.welvitro.ready.core.module;

public interface ReadyApiModule {
	ModuleType getModuleType();
}
