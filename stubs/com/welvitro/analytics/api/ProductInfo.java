// Stand-in for the host desktop tool's analytics product description.
package com.welvitro.analytics.api;

public interface ProductInfo {
	String getName();

	String getVersion();
}
