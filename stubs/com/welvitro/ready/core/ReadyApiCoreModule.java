// Stand-in for the host desktop tool's core module: the product's name and version.
package com.welvitro.ready.core;

public class ReadyApiCoreModule {
	public static final String READY_API_NAME = "API Testing Tool";
	public static final String READY_API_VERSION = "3.0.0";
}
