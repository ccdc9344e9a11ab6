package com.welvitro.ready.slm;

/**
 *  The list of SLM products with corresponding IDs.
 */
public enum SlmProduct {
	/**
	 * Fallback returned by getById for unknown IDs; -1 is not a real product ID.
	 */
	None(-1),
	Bundle(0),
	SoapUI(3),
	LoadUI(4),
	ServiceV(5),
	VirtServer(18),
	TestEngine(19);

	private final int productId;

	SlmProduct(int id) {
		this.productId = id;
	}

	/**
	 * Linear search over the constants. Unknown IDs return None, never null.
	 */
	public static SlmProduct getById(int productId) {
		for (SlmProduct product : values()) {
			if (product.getId() == productId) {
				return product;
			}
		}
		return None;
	}

	/**
	 * Returns product ID.
	 * @return product ID.
	 */
	public int getId() {
		return productId;
	}
}
