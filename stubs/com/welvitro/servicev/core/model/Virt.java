// Stand-in for the virtualization engine's virtual service type (engine core, not rebuilt).
package com.welvitro.servicev.core.model;

public interface Virt {
	String getName();

	int getPort();
}
