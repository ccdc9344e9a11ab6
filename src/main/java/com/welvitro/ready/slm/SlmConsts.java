/*
 * Defines the system property keys, their default values, command-line option names and server
 * discovery settings used by the license code, plus one helper method. getDiscoveryTimeoutMs reads
 * the discovery timeout property and falls back to the 5000 ms default when the value is absent,
 * unparseable, zero or negative.
 */
package com.welvitro.ready.slm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constants for SLM-related functionality.
 */
public class SlmConsts {

	/**
	 * Used only by getDiscoveryTimeoutMs, to report a timeout value that fails to parse.
	 */
	private static final Logger log = LoggerFactory.getLogger(SlmConsts.class);

	/**
	 * Private endpoint values that seed the public DEFAULT_ constants; the ports are strings, like
	 * the property values they serve as defaults for.
	 */
	private static final String portalHostUrl = "https://login.slm.vendor.example";
	private static final String portalPort = "443";
	private static final String apiHostUrl = "https://api.slm.vendor.example";
	private static final String apiPort = "443";

	/**
	 * Key of the portal host property, with DEFAULT_SLM_PORTAL_HOST as its default value.
	 */
	public static final String SLM_PORTAL_HOST_PROPERTY = "licensePortalHost";
	public static final String DEFAULT_SLM_PORTAL_HOST = portalHostUrl;

	/** Property used to define the SLM Portal port */
	public static final String SLM_PORTAL_PORT_PROPERTY = "licensePortalPort";
	public static final String DEFAULT_SLM_PORTAL_PORT = portalPort;

	/**
	 * API host key and its default, set up like the portal pair above.
	 */
	public static final String SLM_API_HOST_PROPERTY = "licenseApiHost";
	public static final String DEFAULT_SLM_API_HOST = apiHostUrl;

	/** Property used to define the SLM API port */
	public static final String SLM_API_PORT_PROPERTY = "licenseApiPort";
	public static final String DEFAULT_SLM_API_PORT = apiPort;

	public static final String SLM_API_ACCESS_FOR_EVERYONE= "licenseApiAccessForEveryone";
	public static final String SLM_EMULATE_API_ERROR_PROPERTY = "slmEmulateApiError";

	/**
	 * Short and long names for each command-line option; the client id and client secret options
	 * use two-letter short names.
	 */
	public static final String ACCESS_KEY_CLI_SHORT_OPTION = "K";
	public static final String ACCESS_KEY_CLI_LONG_OPTION = "accessKey";
	public static final String USER_LOGIN_CLI_SHORT_OPTION = "U";
	public static final String USER_LOGIN_CLI_LONG_OPTION = "email";
	public static final String USER_PASSWORD_CLI_SHORT_OPTION = "V";
	public static final String USER_PASSWORD_CLI_LONG_OPTION = "password";
	public static final String CLIENT_ID_CLI_LONG_OPTION = "clientId";
	public static final String CLIENT_ID_CLI_SHORT_OPTION = "ci";
	public static final String CLIENT_SECRET_CLI_LONG_OPTION = "clientSecret";
	public static final String CLIENT_SECRET_CLI_SHORT_OPTION = "cs";

	/**
	 * Also built into the text of SlmMessages.ERROR_ACCESS_FOR_EVERYONE_DISABLED.
	 */
	public static final String ANONYMOUS_USER_NAME = "anonymous.user";

	/**
	 * 10000 ms is 10 seconds.
	 */
	public static int CHECK_CONNECTION_TIMEOUT_MS = 10000;

	/** Special value for SLM server ports that means "no port number specified". */
	public static int NO_PORT_VALUE = -1;

	/** Infinite timeout value. */
	public static final int INFINITE_TIMEOUT = 0;

	/** Min allowed value for network port. */
	public static final int MIN_PORT_NUMBER = 0;
	/** Max allowed value for network port. */
	public static final int MAX_PORT_NUMBER = 65535;

	public static String LICENSE_LOG_NAME = "com.welvitro.ready.license";

	/**
	 * Names the discovery mode property; the three mode strings below are its values, with none as
	 * the default.
	 */
	public static final String SLM_SERVER_DISCOVERY_METHOD_PROPERTY = "licenseDiscoveryMethod";

	/** Server discovery via broadcast. */
	public static final String SLM_SERVER_DISCOVERY_BROADCAST = "licenseDiscoveryBroadcast";
	/** Server discovery via multicast. */
	public static final String SLM_SERVER_DISCOVERY_MULTICAST = "licenseDiscoveryMulticast";
	/** No server discovery. */
	public static final String SLM_SERVER_DISCOVERY_NONE = "licenseDiscoveryNone";
	/** Default server discovery mode. */
	public static String DEFAULT_SLM_SERVER_DISCOVERY_METHOD = SLM_SERVER_DISCOVERY_NONE;

	public static final String SLM_SERVER_DISCOVERY_TIMEOUT_PROPERTY = "licenseDiscoveryTimeout";
	/**
	 * 5000 ms; getDiscoveryTimeoutMs uses it both as the property default and as its fallback.
	 */
	public static int DEFAULT_SLM_SERVER_DISCOVERY_TIMEOUT_MS = 5000;

	public static final String SLM_SERVER_DISCOVERY_BROADCAST_PORT_PROPERTY = "licenseDiscoveryBroadcastPort";
	public static int DEFAULT_SLM_SERVER_DISCOVERY_BROADCAST_PORT = 14040;

	public static final String SLM_SERVER_DISCOVERY_MULTICAST_PORT_PROPERTY = "licenseDiscoveryMulticastPort";
	public static int DEFAULT_SLM_SERVER_DISCOVERY_MULTICAST_PORT = 14041;

	public static final String SLM_SERVER_DISCOVERY_ADDRESS_PROPERTY = "licenseDiscoveryAddress";
	public static String DEFAULT_SLM_SERVER_BROADCAST_ADDRESS = "255.255.255.255";
	public static String DEFAULT_SLM_SERVER_MULTICAST_ADDRESS = "226.2.2.6";

	public static String SLM_SERVER_DISCOVERY_PACKET_DATA = "reveal-slm-server";
	public static String SML_SERVER_RESPONSE_HEADER = "ubl-trace-id";

	/**
	 * Reads the licenseDiscoveryTimeout system property as a number of milliseconds.
	 */
	public static int getDiscoveryTimeoutMs() {
		// Get discovery timeout system property
		String timeout = System.getProperty(SLM_SERVER_DISCOVERY_TIMEOUT_PROPERTY, String.valueOf(DEFAULT_SLM_SERVER_DISCOVERY_TIMEOUT_MS));

		// Starting at 0 lets a parse failure fall through to the <=0 check, which then picks up
		// the default.
		int result = 0;
		try {
			result = Integer.parseInt(timeout);
		} catch (NumberFormatException e) {
			// Logs the raw text and carries on instead of throwing, so callers still get a usable
			// timeout.
			log.error(String.format(SlmMessages.ERROR_SLM_DISCOVERY_INVALID_TIMEOUT_VALUE_S, timeout));
		}
		// Zero is rejected as well, so INFINITE_TIMEOUT cannot be chosen through this property;
		// for example "2500" gives 2500, while "-3", "0" and "abc" all give 5000.
		if ( result <= 0 )
			result = DEFAULT_SLM_SERVER_DISCOVERY_TIMEOUT_MS;

		return result;
	}
}
