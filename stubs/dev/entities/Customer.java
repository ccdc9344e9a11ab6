// Stand-in for the third-party protection library's customer record sent with an activation.
package dev.entities;

import java.util.HashMap;
import java.util.Map;

public class Customer {
	public static final String PROPERTY_TITLE = "Title";
	public static final String PROPERTY_FIRST_NAME = "FirstName";
	public static final String PROPERTY_LAST_NAME = "LastName";
	public static final String PROPERTY_COMPANY = "Company";
	public static final String PROPERTY_ADDRESS = "Address";
	public static final String PROPERTY_CITY = "City";
	public static final String PROPERTY_STATE = "State";
	public static final String PROPERTY_COUNTRY = "Country";
	public static final String PROPERTY_PHONE = "Phone";
	public static final String PROPERTY_EMAIL = "Email";
	public static final String PROPERTY_ZIP = "Zip";

	private final Map<String, String> values = new HashMap<>();

	public void fromHashMap(Map<String, String> map) {
		values.putAll(map);
	}

	public String getProperty(String name) {
		return values.get(name);
	}
}
