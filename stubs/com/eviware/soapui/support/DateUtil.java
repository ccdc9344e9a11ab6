// Stand-in for the host desktop tool's date formatting.
package com.eviware.soapui.support;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static String formatDateTime(Date date) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(date);
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
