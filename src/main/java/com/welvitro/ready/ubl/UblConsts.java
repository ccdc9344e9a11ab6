/*
 * Holds the license client's configuration keys with their defaults, the command-line option
 * letters and names, port and timeout bounds, and the server discovery settings. Only
 * getDiscoveryTimeoutMs has logic: it reads the discovery timeout system property and falls back
 * to the default when the value is missing, unparsable or not positive. Several fields are public
 * static but not final, so other code can reassign them at runtime, and every later reader,
 * getDiscoveryTimeoutMs included, sees the new value.
 */
package com.welvitro.ready.ubl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UblConsts {

	/**
	 * Used only by getDiscoveryTimeoutMs, to report a timeout string that does not parse.
	 */
	private static final Logger logger = LoggerFactory.getLogger( UblConsts.class );

	public static final String DEFAULT_UBL_PORTAL_HOST = "https://login.slm.manage.welvitro.com";
	private static final String loginPortalHost = DEFAULT_UBL_PORTAL_HOST;
	private static final String loginPortalPort = "443";
    private static final String apiHost = "https://api.slm.manage.welvitro.com";
    private static final String apiPort = "443";

	private static final String devPortalHost = "http://license-dev.example";
	private static final String devPortalPort = "8080";
	private static final String devApiHost = "http://license-dev.example";
	private static final String devApiPort = "4040";

	public static final String UBL_PORTAL_HOST_PROPERTY = "licensePortalHost";
	/**
	 * Ports are held as strings, like the hosts, so they can serve directly as System.getProperty
	 * defaults, since property values are strings.
	 */
	public static final String DEFAULT_UBL_PORTAL_PORT = loginPortalPort;
	public static final String UBL_PORTAL_PORT_PROPERTY = "licensePortalPort";

	public static final String      DEFAULT_UBL_API_HOST            = apiHost;
	public static final String      UBL_API_HOST_PROPERTY           = "licenseApiHost";
	public static final String      DEFAULT_UBL_API_PORT            = apiPort;
	public static final String      UBL_API_PORT_PROPERTY           = "licenseApiPort";
	public static final String      UBL_EMULATE_API_ERROR_PROPERTY  = "ublEmulateApiError";

	public static final String      UBL_ENABLED_PROPERTY            = "slmEnabled";
	public static final String      DEFAULT_UBL_ENABLED             = "false";

	public static final String      ACCESS_KEY_CLI_SHORT_OPTION = "K";
	public static final String      ACCESS_KEY_CLI_LONG_OPTION = "accessKey";

	public static final String      USER_LOGIN_CLI_SHORT_OPTION = "U";
	public static final String      USER_LOGIN_CLI_LONG_OPTION = "email";

	public static final String      USER_PASSWORD_CLI_SHORT_OPTION = "V";
	public static final String      USER_PASSWORD_CLI_LONG_OPTION = "password";

	/**
	 * Not final, so this ten-second value can be changed at runtime by any caller.
	 */
	public static int               CHECK_CONNECTION_TIMEOUT_MS = 10 * 1000;

	/**
	 * Set to -1, just below MIN_PORT_NUMBER, so it cannot be mistaken for a port in the 0..65535
	 * range that the next two constants bound.
	 */
	public static int               NO_PORT_VALUE       = -1;
	/**
	 * getDiscoveryTimeoutMs treats this value and anything below it as unset, so discovery through
	 * that method never gets a zero timeout.
	 */
	public static final int         INFINITE_TIMEOUT    = 0;
	public static final int         MIN_PORT_NUMBER     = 0;
	public static final int         MAX_PORT_NUMBER     = 65535;

	public static String            LICENSE_LOG_NAME    = "com.welvitro.ready.license";

	public static final String      DISABLED_TOKEN      = "{1C781772-4ED8-4A3D-8100-E203A6184449}";

	/**
	 * The property is expected to hold one of the three method values below; the default selects
	 * no discovery.
	 */
	public static final String      UBL_SERVER_DISCOVERY_METHOD_PROPERTY       = "licenseDiscoveryMethod";
	public static final String      UBL_SERVER_DISCOVERY_BROADCAST              = "licenseDiscoveryBroadcast";
	public static final String      UBL_SERVER_DISCOVERY_MULTICAST              = "licenseDiscoveryMulticast";
	public static final String      UBL_SERVER_DISCOVERY_NONE                   = "licenseDiscoveryNone";
	public static String            DEFAULT_UBL_SERVER_DISCOVERY_METHOD         = UBL_SERVER_DISCOVERY_NONE;
	public static final String      UBL_SERVER_DISCOVERY_TIMEOUT_PROPERTY       = "licenseDiscoveryTimeout";
	public static int               DEFAULT_UBL_SERVER_DISCOVERY_TIMEOUT_MS     = 5000;
	/**
	 * Broadcast and multicast default to different ports, 14040 and 14041.
	 */
	public static final String      UBL_SERVER_DISCOVERY_BROADCAST_PORT_PROPERTY    = "licenseDiscoveryBroadcastPort";
	public static int               DEFAULT_UBL_SERVER_DISCOVERY_BROADCAST_PORT     = 14040;
	public static final String      UBL_SERVER_DISCOVERY_MULTICAST_PORT_PROPERTY    = "licenseDiscoveryMulticastPort";
	public static int               DEFAULT_UBL_SERVER_DISCOVERY_MULTICAST_PORT     = 14041;
	public static final String      UBL_SERVER_DISCOVERY_ADDRESS_PROPERTY       = "licenseDiscoveryAddress";
	/**
	 * Both addresses are mutable, like the ports. The broadcast default is the IPv4 limited
	 * broadcast address, and the multicast default lies in the IPv4 multicast range.
	 */
	public static String            DEFAULT_UBL_SERVER_BROADCAST_ADDRESS        = "255.255.255.255";
	public static String            DEFAULT_UBL_SERVER_MULTICAST_ADDRESS        = "226.2.2.6";
	public static String            UBL_SERVER_DISCOVERY_PACKET_DATA            = "reveal-ubl-server";

	/**
	 * Parses the property value, or the default's decimal text when the property is unset, so both
	 * cases share one parse path. A parse failure is logged and leaves timeoutMs at 0, which the
	 * final check then replaces. Examples: "3000" gives 3000; "abc" logs and gives 5000; "-1"
	 * gives 5000; unset gives 5000.
	 */
	public static int getDiscoveryTimeoutMs() {
		int timeoutMs = 0;
		String defaultTimeout = String.valueOf(DEFAULT_UBL_SERVER_DISCOVERY_TIMEOUT_MS);
		String timeoutStr = System.getProperty(UBL_SERVER_DISCOVERY_TIMEOUT_PROPERTY, defaultTimeout);
		try {
			timeoutMs = Integer.parseInt(timeoutStr);
		} catch (NumberFormatException e) {
			logger.error(String.format("License server discovery: Invalid timeout value '%s' specified.", timeoutStr));
		}
		// Reads the mutable default again here, so a value reassigned at runtime wins over the
		// 5000 it starts with.
		if (timeoutMs <= INFINITE_TIMEOUT) timeoutMs = DEFAULT_UBL_SERVER_DISCOVERY_TIMEOUT_MS;
		return timeoutMs;
	}
}
