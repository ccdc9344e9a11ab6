package com.welvitro.ready.license.protection;

import com.welvitro.ready.slm.SlmProduct;
import com.welvitro.ready.ubl.UblProduct;

/**
 * The licensed modules of the tool, with the product each of them is sold as on the licence servers.
 */
public enum LicensedModule {
	/**
	 * SoapUING and SoapUIPro share both server products, so the server ids alone cannot tell them
	 * apart.
	 */
	SoapUING("API Functional Testing", SlmProduct.SoapUI, UblProduct.SoapUI),
	SoapUIPro("API Functional Testing Pro", SlmProduct.SoapUI, UblProduct.SoapUI),
	LoadUI("API Performance Testing", SlmProduct.LoadUI, UblProduct.LoadUI),
	ServiceV("API Virtualization", SlmProduct.ServiceV, UblProduct.ServiceV),
	ReadyAPIBundle("API Testing Bundle", SlmProduct.Bundle, UblProduct.Bundle),
	/**
	 * UblProduct.None: getUblProductId returns None's id for these modules.
	 */
	VirtServer("Virtualization Server", SlmProduct.VirtServer, UblProduct.None),
	TestEngine("Test Engine", SlmProduct.TestEngine, UblProduct.None);

	private final String modernName;
	private final SlmProduct slmProduct;
	private final UblProduct ublProduct;

	LicensedModule(String modernName, SlmProduct slmProduct, UblProduct ublProduct) {
		this.modernName = modernName;
		this.slmProduct = slmProduct;
		this.ublProduct = ublProduct;
	}

	public String getModernName() {
		return modernName;
	}

	public SlmProduct getSlmProduct() {
		return slmProduct;
	}

	public int getSlmProductId() {
		return slmProduct.getId();
	}

	public UblProduct getUblProduct() {
		return ublProduct;
	}

	public int getUblProductId() {
		return ublProduct.getId();
	}

	/**
	 * The module whose name equals the given one, case ignored; null when none does.
	 */
	public static LicensedModule getLicensedModuleForName(String name) {
		for (LicensedModule module : values()) {
			// Matches the constant name, not the modern name. e.g. "loadui" finds LoadUI, but "API
			// Performance Testing" finds nothing.
			if (module.name().equalsIgnoreCase(name)) {
				return module;
			}
		}
		return null;
	}
}
