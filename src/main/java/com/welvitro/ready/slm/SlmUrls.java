package com.welvitro.ready.slm;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.util.SlmOnPremServerDetector;
import com.welvitro.ready.slm.commands.CheckHostAndPortCommand;
import com.welvitro.ready.slm.discovery.BaseDiscoveryThread;
import com.welvitro.ready.slm.discovery.SlmServerBroadcastThread;
import com.welvitro.ready.slm.discovery.SlmServerMulticastListenerTread;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Singleton class that provides a static access to all required URLs needed for SLM interaction */
public class SlmUrls
{
	private static final Logger logger = LoggerFactory.getLogger( SlmConsts.LICENSE_LOG_NAME );
	private static SlmUrls instance;

	private String portalEndpoint;
	private String apiEndpoint;
	private String apiEndpointOverride;
	private BaseDiscoveryThread discoveryThread;

	private SlmUrls()
	{
		String portalHost = System.getProperty( "licensePortalHost", "https://login.license-portal.example" );

		String portalPort = System.getProperty( "licensePortalPort", "443" );

		String portalPortInfo = "";
		// A port equal to NO_PORT_VALUE, or an empty one, leaves the port out of the endpoint so
		// the URL scheme default applies.
		if( StringUtils.hasContent( portalPort ) && !String.valueOf( SlmConsts.NO_PORT_VALUE ).equals( portalPort ) )
		{
			portalPortInfo = ":" + portalPort;
		}

		portalEndpoint = portalHost + portalPortInfo;
		// Validation is scheduled only after portalEndpoint is assigned, because the check reads
		// that field.
		validatePortalEndpoint( portalHost, portalPortInfo );

		String apiHost = System.getProperty( "licenseApiHost", "https://api.license-portal.example" );
		String apiPort = System.getProperty( "licenseApiPort", "443" );

		String apiPortInfo = "";
		if( StringUtils.hasContent( apiPort ) && !String.valueOf( SlmConsts.NO_PORT_VALUE ).equals( apiPort ) )
		{
			apiPortInfo = ":" + apiPort;
		}

		apiEndpoint = apiHost + apiPortInfo;
		validateApiEndpoint( apiHost, apiPortInfo );

		logger.debug( "Default license portal endpoint: " + this.portalEndpoint );
		logger.debug( "Default license API endpoint: " + this.apiEndpoint );

		// Discovery starts in the background here; its result is taken over only on the first
		// endpoint lookup, in collectDiscoveryResult.
		startDiscovery();
	}

	/**
	 * Lazily created and not synchronized, so two threads calling this for the first time at once
	 * may each build an instance and start discovery twice.
	 */
	private static SlmUrls getInstance()
	{
		if( instance == null )
		{
			instance = new SlmUrls();
			if( instance.isOverriddenByVmOptions() )
			{
				logOverriddenEndpoints();
			}
		}
		return instance;
	}

	private void validatePortalEndpoint( String portalHost, String portalPortInfo )
	{
		// The endpoint is never empty here, since the host has a default, so the host-and-port
		// check is normally always scheduled.
		if( StringUtils.hasContent( portalEndpoint ) )
		{
			String message;
			// The "not specified (-1)" wording is used only when the host itself is empty.
			if( StringUtils.isNullOrEmpty( portalHost ) )
			{
				message = String.format( "License portal host: '%s'. License portal port: not specified (-1).", portalHost );
			}
			else
			{
				message = String.format( "License portal host: '%s'. License portal port: '%s'.", portalHost, portalPortInfo );
			}

			LicenseBootstrap.getSlmToolsFactory()
					.getCommandProcessor()
					.scheduleCommand( new CheckHostAndPortCommand( portalEndpoint,
							"License portal endpoint properties are not properly set. Check application vmoptions and restart. Application will be terminated.",
							message ) );
		}
	}

	private void validateApiEndpoint( String apiHost, String apiPortInfo )
	{
		if( StringUtils.hasContent( apiEndpoint ) )
		{
			String message;
			if( StringUtils.isNullOrEmpty( apiHost ) )
			{
				message = String.format( "License API host: '%s'. License API port: not specified (-1).", apiHost );
			}
			else
			{
				message = String.format( "License API host: '%s'. License API port: '%s'.", apiHost, apiPortInfo );
			}

			LicenseBootstrap.getSlmToolsFactory()
					.getCommandProcessor()
					.scheduleCommand( new CheckHostAndPortCommand( apiEndpoint,
							"License API endpoint properties are not properly set. Check application vmoptions and restart. Application will be terminated.",
							message ) );
		}
	}

	/**
	 * Returns SLM Portal endpoint URL.
	 *
	 * @return Base endpoint for SLM Portal requests.
	 */
	public static String getPortalEndpoint()
	{
		return getInstance().resolvePortalEndpoint();
	}

	/**
	 * Returns SLM API endpoint URL.
	 *
	 * @return Base endpoint for SLM API requests.
	 */
	public static String getApiEndpoint()
	{
		return getInstance().resolveApiEndpoint();
	}

	/**
	 * Returns port from the SLM API endpoint URL.
	 *
	 * @return SLM API endpoint port.
	 */
	public static int getApiPort() throws MalformedURLException
	{
		String apiUrl = getApiEndpoint();
		URL url = new URL( apiUrl );
		int apiPort = url.getPort();
		// URL.getPort returns -1 when the URL has no explicit port; the scheme default is used
		// instead, for example 443 for https.
		if( apiPort == SlmConsts.NO_PORT_VALUE )
		{
			apiPort = url.getDefaultPort();
		}
		return apiPort;
	}

	/**
	 * Returns hostname from the SLM API endpoint URL.
	 *
	 * @return SLM API endpoint hostname.
	 */
	public static String getApiHostName() throws MalformedURLException
	{
		String apiUrl = getApiEndpoint();
		URL url = new URL( apiUrl );
		return url.getHost();
	}

	/**
	 * Returns full URL to Login page with Auth. token generation form.
	 *
	 * @return URL to Auth. token generation form page.
	 */
	public static String getUiAuthEndpoint()
	{
		return getPortalEndpoint() + "/auth/app";
	}

	/**
	 * Returns full URL for Authenticate route.
	 *
	 * @return URL for the Authenticate API route.
	 */
	public static String getAuthEndpoint()
	{
		return getApiEndpoint() + "/account-api/v1/tokens";
	}

	/**
	 * Returns full URL for Start Trial route.
	 *
	 * @return URL for the Start Trial from Web UI.
	 */
	public static String getStartUiTrialEndpoint()
	{
		return getPortalEndpoint() + "/trial/app";
	}

	/**
	 * Returns full URL for Start Trial route.
	 *
	 * @return URL for the Start Trial from Web UI.
	 */
	public static String getStartUiTrialEndpoint( int productId )
	{
		return getPortalEndpoint() + String.format( "/trial/app/%s", productId );
	}

	/**
	 * Returns full URL for Lock license route.
	 *
	 * @return URL for the Lock License route.
	 */
	public static String getLockLicenseEndpoint( int licenseId, String productVersion )
	{
		// productVersion is appended as the whole query string as given, not as a named parameter.
		return getApiEndpoint() + String.format( "/locking-api/v1/licenses/lock/%s?%s", licenseId, productVersion );
	}

	/**
	 * Returns full URL for UnLock route.
	 *
	 * @return URL for the UnLock License route.
	 */
	public static String getUnlockLicenseEndpoint()
	{
		return getApiEndpoint() + "/locking-api/v1/licenses/unlock";
	}

	/**
	 * Returns full URL for Ping route.
	 *
	 * @return URL for the Ping route.
	 */
	public static String getPingLicenseEndpoint( String lockedImMemento, long idle )
	{
		return getApiEndpoint() + String.format( "/locking-api/v1/licenses/ping?%s&idle=%s", lockedImMemento, idle );
	}

	/**
	 * Returns full URL for License Status route.
	 *
	 * @return URL for the License Status route.
	 */
	public static String getLicenseStatusEndpoint( int licenseId, String version )
	{
		return getApiEndpoint() + String.format( "/locking-api/v1/licenses/status/%s?productVersion=%s", licenseId, version  );
	}

	/**
	 * Returns full URL for check Auth. Token route.
	 *
	 * @return URL for the check Token route.
	 */
	public static String getCheckAuthTokenEndpoint()
	{
		return getApiEndpoint() + "/account-api/v1/tokens/check";
	}

	/**
	 * Returns full URL for OAuth 2.0 check token route.
	 *
	 * @return URL for the check token route.
	 */
	public static String getCheckOauth2AuthTokenEndpoint()
	{
		return getApiEndpoint() + "/userinfo";
	}

	/**
	 * Returns full URL for start Trial by download id route.
	 *
	 * @return URL for the Start Trial route.
	 */
	public static String getStartDownloadIdTrialEndpoint( String downloadId, String productInfo )
	{
		return getApiEndpoint() + String.format( "/license-api/v1/trial?downloadId=%s&productVersion=%s", downloadId, productInfo );
	}

	/**
	 * Returns full URL for Activate Trial License route.
	 *
	 * @return URL for the Activate Trial License route.
	 */
	public static String getActivateTrialLicenseEndpoint( int productId, String productInfo )
	{
		return getApiEndpoint() + String.format( "/license-api/v1/currentuser/products/%s/trial-licenses?productVersion=%s", productId, productInfo );
	}

	/**
	 * Returns full URL for Get user profile route.
	 *
	 * @return URL for Get user profile route.
	 */
	public static String getGetUserProfileEndpoint()
	{
		return getApiEndpoint() + "/account-api/v1/users/currentuser";
	}

	/**
	 * Returns full URL for Change password route.
	 *
	 * @return URL for Change password route.
	 */
	public static String getChangePasswordEndpoint()
	{
		return getApiEndpoint() + "/account-api/v1/users/currentuser/password";
	}

	/**
	 * Returns full URL for Reset password route.
	 *
	 * @return URL for Reset password route.
	 */
	public static String getResetPasswordEndpoint()
	{
		return getApiEndpoint() + "/account-api/v1/users/currentuser/password/reset";
	}
	/**
	 * Returns full URL for Access Token route.
	 *
	 * @return URL for Access Token route.
	 */
	public static String getAccessTokenEndpoint()
	{
		return getApiEndpoint() + "/oauth2/token";
	}

	/**
	 * Once set, the override replaces both discovery and on-prem detection for the API endpoint;
	 * the portal endpoint is not affected.
	 */
	public static void overrideApiEndpoint( String apiEndpointOverride )
	{
		getInstance().apiEndpointOverride = apiEndpointOverride;
	}

	/**
	 * Starts discovery of the SLM server using the configured discovery method.
	 */
	private void startDiscovery()
	{
		// Only the two named methods, compared case-insensitively, start a discovery thread; any
		// other value disables discovery.
		String currentDiscoveryMethod = System.getProperty( "licenseDiscoveryMethod", SlmConsts.DEFAULT_SLM_SERVER_DISCOVERY_METHOD );

		if( "licenseDiscoveryBroadcast".equalsIgnoreCase( currentDiscoveryMethod ) )
		{
			discoveryThread = new SlmServerBroadcastThread();
			discoveryThread.start();
		}
		else if( "licenseDiscoveryMulticast".equalsIgnoreCase( currentDiscoveryMethod ) )
		{
			discoveryThread = new SlmServerMulticastListenerTread();
			discoveryThread.start();
		}
		else
		{
			discoveryThread = null;
		}
	}

	/**
	 * Waits up to the discovery timeout for the discovery thread and takes over the discovered endpoints.
	 */
	private void collectDiscoveryResult()
	{
		if( discoveryThread != null )
		{
			try
			{
				// Blocks the first caller up to the discovery timeout; an interrupt just ends the
				// wait early and whatever has been discovered so far is still used.
				discoveryThread.join( SlmConsts.getDiscoveryTimeoutMs() );
			}
			catch( InterruptedException ex )
			{
				// does nothing
			}

			String discoveredApiEnpoint = discoveryThread.getApiEndpoint();
			String discoveredPortalEndpoint = discoveryThread.getPortalEndpoint();

			// A discovered value replaces the configured endpoint only when it has content,
			// otherwise the system-property endpoint stays.
			if( StringUtils.hasContent( discoveredApiEnpoint ) )
			{
				apiEndpoint = discoveredApiEnpoint;
				logger.debug( "Discovered License Management API endpoint: " + apiEndpoint );
			}

			if( StringUtils.hasContent( discoveredPortalEndpoint ) )
			{
				portalEndpoint = discoveredPortalEndpoint;
				logger.debug( "Discovered License Management Portal endpoint: " + portalEndpoint );
			}

			// The thread is interrupted only when it is no longer alive; a thread still running
			// after the timeout is left running and dropped.
			if( !discoveryThread.isAlive() )
			{
				discoveryThread.interrupt();
			}

			// Clearing the reference makes every later call skip discovery, so the result is
			// collected at most once.
			discoveryThread = null;
		}
	}

	private String resolveApiEndpoint()
	{
		// The override is checked before collecting the discovery result, so while it is set a
		// pending discovery is never joined.
		if( apiEndpointOverride != null )
		{
			return apiEndpointOverride;
		}
		collectDiscoveryResult();
		// An on-prem server reported by SlmOnPremServerDetector takes precedence over both
		// configured and discovered endpoints.
		return SlmOnPremServerDetector.slmOnPremApi().orElse( apiEndpoint );
	}

	private String resolvePortalEndpoint()
	{
		collectDiscoveryResult();
		return SlmOnPremServerDetector.slmOnPremPortal().orElse( portalEndpoint );
	}

	private boolean isOverriddenByVmOptions()
	{
		// Only the API host property counts as an override; setting just the port or portal
		// properties does not trigger the warning log.
		if( System.getProperty( "licenseApiHost" ) != null )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private static void logOverriddenEndpoints()
	{
		logger.warn( "SLM endpoints are overridden by vm options" );
		logger.warn( "SLM apiHost: {}", System.getProperty( "licenseApiHost" ) );
		logger.warn( "SLM apiPort: {}", System.getProperty( "licenseApiPort" ) );
		logger.warn( "SLM portalHost: {}", System.getProperty( "licensePortalHost" ) );
		logger.warn( "SLM portalPort: {}", System.getProperty( "licensePortalPort" ) );
	}
}
