// Stand-in for the virtualization engine's virt item (engine core, not rebuilt).
package com.welvitro.servicev.core.model;

public interface VirtItem {
	String getName();

	Virt getVirt();

	String getUrl();

	default String getTitle() {
		return getName();
	}

	default String getVirtID() {
		return getName();
	}

	default boolean isTitleEditable() {
		return false;
	}

	default boolean supportsDataSources() {
		return false;
	}

	default void setDescription(String description) {
	}

	void release();
}
