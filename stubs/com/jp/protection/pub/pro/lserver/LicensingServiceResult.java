// Stand-in for the third-party protection library's floating licence answers; every answer is a refusal.
package com.jp.protection.pub.pro.lserver;

public class LicensingServiceResult {
	public static class LicenseResult {
		private final String error;

		public LicenseResult(String error) {
			this.error = error;
		}

		public boolean isSuccess() {
			return false;
		}

		public String getError() {
			return error;
		}
	}
}
