/*
 * Builds the license portal and license API base URLs, and the REST endpoint URLs derived from
 * them, in a lazily created singleton. The constructor reads host and port from system properties
 * and may start a LAN discovery thread. The first lookup of either base URL joins that thread for
 * up to the discovery timeout and replaces each default with any non-empty URL it found. It then
 * drops the thread, so discovery is applied at most once and only that first lookup can block. The
 * static getters append fixed paths and query strings to these bases.
 */
package com.welvitro.ready.ubl;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.ubl.discovery.BaseDiscoveryThread;
import com.welvitro.ready.ubl.discovery.UblServerBroadcastThread;
import com.welvitro.ready.ubl.discovery.UblServerMulticastListenerTread;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UblUrls
{
	private static final Logger logger = LoggerFactory.getLogger(UblConsts.LICENSE_LOG_NAME);

	/**
	 * Created by the first getInstance call and reused by every later static getter.
	 */
	private static UblUrls instance;
	private String portalEndpoint;
	private String apiEndpoint;
	private BaseDiscoveryThread discoveryThread;
	
	private UblUrls()
	{
		String endpoint = System.getProperty( "licensePortalHost", "https://portal.licensing.example" );
		String port = System.getProperty( "licensePortalPort", "443" );
		final String portValue = StringUtils.hasContent(port) && !String.valueOf(UblConsts.NO_PORT_VALUE).equals( port ) 
			? ":" + port 
			: "";

		portalEndpoint = endpoint + portValue;

		endpoint = System.getProperty( "licenseApiHost", "https://api.licensing.example" );
		port = System.getProperty( "licenseApiPort", "443" );
		final String apiPortValue = StringUtils.hasContent(port) && !String.valueOf(UblConsts.NO_PORT_VALUE).equals( port )
			  ? ":" + port
			  : "";
		apiEndpoint = endpoint + apiPortValue;

		logger.debug( "Default license portal endpoint: " + portalEndpoint );
		logger.debug( "Default license API endpoint: " + apiEndpoint );
		
		// Discovery runs on its own thread so construction does not wait for it. Its results are
		// applied later by applyDiscoveredEndpoints.
		startDiscovery();
	}
	
	private static UblUrls getInstance() 
	{
		if( instance == null )
			instance = new UblUrls();
		
		return instance;
	}
	
	public static String getPortalEndpoint()
	{
		return getInstance().resolvePortalEndpoint();
	}

	public static String getApiEndpoint()
	{
		return getInstance().resolveApiEndpoint();
	}

	public static int getApiPort() throws MalformedURLException {
		final URL url = new URL(getApiEndpoint());
		int port = url.getPort();
		// When the resolved endpoint's port equals NO_PORT_VALUE, the scheme's default port from
		// URL.getDefaultPort is returned instead.
		return port == UblConsts.NO_PORT_VALUE ? url.getDefaultPort() : port;
	}

	public static String getApiHostName() throws MalformedURLException {
		return new URL(getApiEndpoint()).getHost();

	}

	public static String getUiAuthEndpoint()
	{
		return getPortalEndpoint() + "/auth/app";
	}
	
	public static String getAuthEndpoint()
	{
		return getApiEndpoint() + "/account-api/v1/tokens";
	}
	
	public static String getStartUiTrialEndpoint()
	{
		return getPortalEndpoint() + "/trial/app";
	}
	
	public static String getStartUiTrialEndpoint( final int productId )
	{
		// The product id is formatted with %s, so productId 5 gives /trial/app/5.
		return getPortalEndpoint() + String.format("/trial/app/%s", productId);
	}
	
	public static String getLockLicenseEndpoint( final int productId, final String params )
	{
		// params is appended verbatim as the query string; no encoding is applied here.
		return getApiEndpoint() + String.format("/locking-api/v1/licenses/lock/%s?%s", productId, params);
	}

	public static String getUnlockLicenseEndpoint()
	{
		return getApiEndpoint() + "/locking-api/v1/licenses/unlock";
	}

	public static String getPingLicenseEndpoint( final String params, final long idleTimeSeconds )
	{
		return getApiEndpoint() + String.format("/locking-api/v1/licenses/ping?%s&idle=%s", params, idleTimeSeconds);
	}

	public static String getLicenseStatusEndpoint( final int productId )
	{
		return getApiEndpoint() + String.format("/locking-api/v1/licenses/status/%s", productId);
	}

	public static String getCheckAuthTokenEndpoint()
	{
		return getApiEndpoint() + "/account-api/v1/tokens/check";
	}

	public static String getStartDownloadIdTrialEndpoint( final String downloadId, final String productVersion )
	{
		return getApiEndpoint() + String.format("/license-api/v1/trial?downloadId=%s&productVersion=%s", downloadId, productVersion );
	}

	public static String getActivateTrialLicenseEndpoint( final int productId, final String productVersion )
	{
		return getApiEndpoint() + String.format("/license-api/v1/currentuser/products/%s/trial-licenses?productVersion=%s",
				productId, productVersion);
	}
	
	public static String getGetUserProfileEndpoint()
	{
		return getApiEndpoint() + "/account-api/v1/users/currentuser";
	}

	public static String getChangePasswordEndpoint()
	{
		return getApiEndpoint() + "/account-api/v1/users/currentuser/password";
	}

	public static String getResetPasswordEndpoint()
	{
		return getApiEndpoint() + "/account-api/v1/users/currentuser/password/reset";
	}

	private void startDiscovery() 
	{
		String discoveryMethod = System.getProperty( "licenseDiscoveryMethod", UblConsts.DEFAULT_UBL_SERVER_DISCOVERY_METHOD);
		
		// Only these two names, compared case-insensitively, start a thread. Any other value
		// leaves discoveryThread null, so the configured endpoints stay in use.
		if( "licenseDiscoveryBroadcast".equalsIgnoreCase(discoveryMethod) )
		{
			discoveryThread = new UblServerBroadcastThread();
			discoveryThread.start();
		}
		else if( "licenseDiscoveryMulticast".equalsIgnoreCase(discoveryMethod) )
		{
			discoveryThread = new UblServerMulticastListenerTread();
			discoveryThread.start();
		}
		else
		{
			discoveryThread = null;
		}
	}

	private void applyDiscoveredEndpoints() 
	{
		if( discoveryThread != null )
		{
			try {
				// The wait lasts at most the discovery timeout. If it is interrupted, the method
				// still reads whatever the thread has stored so far.
				discoveryThread.join( UblConsts.getDiscoveryTimeoutMs() );
			} catch (InterruptedException e) {
			}
		
			String url = discoveryThread.getApiEndpoint();
			String portal = discoveryThread.getPortalEndpoint();
			
			// Each URL is applied on its own, but the base class sets both together or neither.
			if( StringUtils.hasContent(url) )
			{
				apiEndpoint = url;
				logger.debug( "Discovered UBL API endpoint: " + apiEndpoint );
			}

			if( StringUtils.hasContent(portal))
			{
				portalEndpoint = portal;
				logger.debug( "Discovered UBL Portal endpoint: " + portalEndpoint );
			}
			
			if( ! discoveryThread.isAlive() )
				discoveryThread.interrupt();
			
			// Clearing the reference means later lookups never wait again, and results that arrive
			// after this point are ignored.
			discoveryThread = null;
		}
	}

	private String resolveApiEndpoint() 
	{
		applyDiscoveredEndpoints();
		
		return apiEndpoint;
	}

	private String resolvePortalEndpoint() 
	{
		applyDiscoveredEndpoints();
		
		return portalEndpoint;
	}
}
