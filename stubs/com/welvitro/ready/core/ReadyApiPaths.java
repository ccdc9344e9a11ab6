// Stand-in for the host desktop tool's paths: its data directory under the user's home.
package com.welvitro.ready.core;

import java.io.File;
import java.nio.file.Path;

public class ReadyApiPaths {
	public static Path readyApiDataDir() {
		File dir = new File(System.getProperty("user.home"), ".ready");
		dir.mkdirs();
		return dir.toPath();
	}

	public static String relativeToReadyApiDataDir(String fileName) {
		return readyApiDataDir().resolve(fileName).toString();
	}
}
