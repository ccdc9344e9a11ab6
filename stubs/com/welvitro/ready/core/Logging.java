// Stand-in for the host desktop tool's error log.
package com.welvitro.ready.core;

import org.slf4j.LoggerFactory;

public class Logging {
	public static void logError(Throwable error) {
		LoggerFactory.getLogger(Logging.class).error(error.getMessage(), error);
	}

	public static void logError(Throwable error, String message) {
		LoggerFactory.getLogger(Logging.class).error(message, error);
	}
}
