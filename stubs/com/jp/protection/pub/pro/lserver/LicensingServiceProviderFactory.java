// Stand-in for the third-party protection library's registry of floating licence providers.
package com.jp.protection.pub.pro.lserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class LicensingServiceProviderFactory {
	private static final LicensingServiceProviderFactory INSTANCE = new LicensingServiceProviderFactory();

	private final Map<String, LicensingServiceProvider> providers = new LinkedHashMap<>();
	private String defaultName;

	public static LicensingServiceProviderFactory getInstance() {
		return INSTANCE;
	}

	public synchronized void registerProvider(String name, Class<? extends LicensingServiceProvider> providerClass,
			String address, String login, String password, boolean isDefault) {
		try {
			LicensingServiceProvider provider = providerClass.getDeclaredConstructor().newInstance();
			provider.configure(address, login, password);
			providers.put(name, provider);
			if (isDefault || defaultName == null) {
				defaultName = name;
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create licensing service provider " + providerClass.getName(), e);
		}
	}

	public synchronized LicensingServiceProvider getProvider(String name) {
		return providers.get(name);
	}

	public synchronized LicensingServiceProvider getDefaultProvider() {
		return defaultName == null ? null : providers.get(defaultName);
	}
}
