// Stand-in for the third-party protection library's licence. It refuses everything: no licence file
// ever verifies and no activation ever succeeds, so no License is ever created and no key is made.
package com.jp.protection.pub;

import dev.entities.Customer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

public final class License {
	private final Properties properties = new Properties();

	private License() {
	}

	public static License read(File file) throws IOException {
		if (!file.isFile()) {
			throw new FileNotFoundException("License file not found: " + file);
		}
		throw new IOException("The license file " + file.getName() + " could not be verified.");
	}

	public static License activateOnline(String licenseKey, Customer customer) throws IOException {
		throw new IOException("The activation server refused to activate the license.");
	}

	public static License activateOffline(byte[] activationResponse) throws IOException {
		throw new IOException("The activation response could not be verified.");
	}

	public static License renew(String licenseId) throws IOException {
		throw new IOException("No renewal is available for license " + licenseId + ".");
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public Date getLicenseExpireDate() {
		return null;
	}

	public Date getLicenseIssueDate() {
		return null;
	}

	public String getActivationKey() {
		return null;
	}
}
