/*
 * Turns a licence file, an online activation or an offline activation response into LicenseData
 * tagged with the module given at construction, and checks a floating licence out from a licensing
 * server. A library IOException is rethrown as InvalidLicenseException with the same message and
 * cause. Floating checkout reads the server address set through the setter, so that setter has to
 * be called first; the address stays in this object and is used again by every later checkout.
 */
package com.welvitro.ready.license.protection;

import com.jp.protection.pub.License;
import com.jp.protection.pub.launch.LicensingServerConnectionConfig;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;
import com.jp.protection.pub.pro.lserver.LicenseData.Request;
import com.jp.protection.pub.pro.lserver.LicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicensingServiceProviderFactory;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.floating.ReadyHttpsLicensingServiceProvider;
import com.welvitro.ready.license.protection.floating.ReadyRmiLicensingServiceProvider;

import dev.entities.Customer;

import java.io.File;
import java.io.IOException;

/**
 * The protection-library calls for the licence of one module: reading a licence file, online and
 * offline activation, and checking out a floating licence. Every refusal of the library reaches the
 * caller as InvalidLicenseException.
 */
public class SoapuiProtectionSupport {
	private static final String RMI_PREFIX = "rmi://";

	/**
	 * Its name is the key under which the server config is registered and the provider is looked
	 * up again, and every LicenseData built here is tagged with it.
	 */
	private final LicensedModule licensedModule;
	/**
	 * Null until set; a null or empty value makes checkoutFloatingLicense throw before anything is
	 * registered.
	 */
	private String floatingLicenseServerAddress;

	public SoapuiProtectionSupport(LicensedModule licensedModule) {
		this.licensedModule = licensedModule;
	}

	public String getFloatingLicenseServerAddress() {
		return floatingLicenseServerAddress;
	}

	public void setFloatingLicenseServerAddress(String floatingLicenseServerAddress) {
		this.floatingLicenseServerAddress = floatingLicenseServerAddress;
	}

	public LicenseData readLicense(File licenseFile) throws InvalidLicenseException {
		try {
			// License.read can fail with IOException; only the message and cause are carried into
			// InvalidLicenseException, so callers see the library's own reason.
			return toLicenseData(License.read(licenseFile));
		} catch (IOException e) {
			throw new InvalidLicenseException(e.getMessage(), e);
		}
	}

	public LicenseData activateOnline(String licenseKey, Customer customer) throws InvalidLicenseException {
		try {
			return toLicenseData(License.activateOnline(licenseKey, customer));
		} catch (IOException e) {
			throw new InvalidLicenseException(e.getMessage(), e);
		}
	}

	public LicenseData completeOfflineActivation(byte[] activationResponse) throws InvalidLicenseException {
		try {
			return toLicenseData(License.activateOffline(activationResponse));
		} catch (IOException e) {
			throw new InvalidLicenseException(e.getMessage(), e);
		}
	}

	/**
	 * Registers the floating licensing server (RMI for an rmi:// address, HTTPS otherwise) and asks it
	 * for a licence of the module.
	 */
	public void checkoutFloatingLicense() throws InvalidLicenseException {
		if (floatingLicenseServerAddress == null || floatingLicenseServerAddress.isEmpty()) {
			throw new InvalidLicenseException("No floating license server is set.");
		}
		ProtectionLauncherConfig config = new ProtectionLauncherConfig();
		boolean rmi = floatingLicenseServerAddress.startsWith(RMI_PREFIX);
		// rmi is computed once and decides both the stripped address and which provider registers
		// the config below.
		String address = rmi ? floatingLicenseServerAddress.substring(RMI_PREFIX.length()) : floatingLicenseServerAddress;
		config.setLicensingServerConnectionConfigs(new LicensingServerConnectionConfig(licensedModule.name(), address, null, null, true));
		if (rmi) {
			ReadyRmiLicensingServiceProvider.registerProvider(config);
		} else {
			ReadyHttpsLicensingServiceProvider.registerProvider(config);
		}
		// The lookup uses the same module name as the config just registered, so registration has
		// to come before it or no matching provider is found.
		LicensingServiceProvider provider = LicensingServiceProviderFactory.getInstance().getProvider(licensedModule.name());
		LicensingServiceResult.LicenseResult result;
		try {
			// Runtime failures of the remote call are wrapped with the innermost cause's message,
			// which is usually the most specific one.
			result = provider.getLicensingService(null).getLicense(new Request(licensedModule.name()), null);
		} catch (RuntimeException e) {
			throw new InvalidLicenseException("Failed to check out a floating license: " + rootMessage(e), e);
		}
		// A failed result is rethrown with the library's error text; a successful one just
		// returns, because the method returns nothing.
		if (!result.isSuccess()) {
			throw new InvalidLicenseException("Failed to check out a floating license: " + result.getError());
		}
	}

	/**
	 * Follows getCause to the last throwable, so a RuntimeException wrapping a ConnectException
	 * yields the ConnectException's message.
	 */
	private static String rootMessage(Throwable e) {
		while (e.getCause() != null) {
			e = e.getCause();
		}
		return e.getMessage();
	}

	private LicenseData toLicenseData(License license) {
		LicenseData licenseData = new LicenseData(license);
		licenseData.setLicensedModule(licensedModule);
		return licenseData;
	}
}
