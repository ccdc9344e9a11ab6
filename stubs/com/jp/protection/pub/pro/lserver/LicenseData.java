// Stand-in for the third-party protection library's floating licence request data.
package com.jp.protection.pub.pro.lserver;

public class LicenseData {
	public static class Request {
		private final String product;

		public Request(String product) {
			this.product = product;
		}

		public String getProduct() {
			return product;
		}
	}
}
