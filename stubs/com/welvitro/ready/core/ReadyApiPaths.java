// Stand-in for the host desktop tool's paths: its data directory under the user's home.
package com.welvitro.ready.core;

import java.io.File;

public class ReadyApiPaths {
	public static File readyApiDataDir() {
		File dir = new File(System.getProperty("user.home"), ".ready");
		dir.mkdirs();
		return dir;
	}
}
