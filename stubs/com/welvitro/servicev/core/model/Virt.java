// Stand-in for the virtualization engine's virtual service type (engine core, not rebuilt), typed by
// its mock service and operation; a virt that does not tell is taken as stopped.
package com.welvitro.servicev.core.model;

public interface Virt<S, O> {
	String getName();

	int getPort();

	default String getVirtID() {
		return getName();
	}

	default boolean isRunning() {
		return false;
	}
}
