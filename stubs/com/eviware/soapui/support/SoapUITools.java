// Stand-in for the host desktop tool's helpers: opening a URL only records it.
package com.eviware.soapui.support;

import com.welvitro.ready.util.ReadyTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoapUITools {
	public static void openURL(String url) {
		ReadyTools.openURL(url);
	}

	/**
	 * Reads the stream to its end (at most maxSize bytes when maxSize is above 0).
	 */
	public static ByteArrayOutputStream readAll(InputStream in, long maxSize) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		long total = 0;
		for (int read; (maxSize <= 0 || total < maxSize) && (read = in.read(buffer, 0,
				(int) (maxSize <= 0 ? buffer.length : Math.min(buffer.length, maxSize - total)))) != -1; total += read) {
			out.write(buffer, 0, read);
		}
		return out;
	}
}
