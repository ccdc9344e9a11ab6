/*
 * Shared base for the LAN discovery threads. Subclasses receive into a 1024-byte packet and pass
 * it to parseReceivedPacket, which stores the API and portal URLs that UblUrls reads after joining
 * the thread. A reply must be three space-separated fields: a signature equal to
 * UBL_SERVER_DISCOVERY_PACKET_DATA, then the API URL, then the portal URL. A localhost host name
 * in either URL is replaced by the sender's address.
 */
package com.welvitro.ready.ubl.discovery;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.ubl.UblConsts;

import java.net.DatagramPacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseDiscoveryThread extends Thread 
{
	protected final Logger log;
	/**
	 * Written on the discovery thread and read by another thread after join. Both fields stay null
	 * unless a valid reply is parsed.
	 */
	protected String apiEndpoint;
	protected String portalEndpoint;
	
	public BaseDiscoveryThread( Class<? extends BaseDiscoveryThread> cls )
	{
		log = LoggerFactory.getLogger(cls);
	}
	
	public String getApiEndpoint()
	{
		return apiEndpoint;
	}

	public String getPortalEndpoint()
	{
		return portalEndpoint;
	}
	
	private String resolveLocalhost( DatagramPacket packet, String sentUrl )
	{
		String url = sentUrl.replace("localhost.localdomain", "%s").replace("localhost", "%s");
		
		if( url.contains("%s" ))
		{
			String address = packet.getAddress().getHostAddress();
			return String.format(url, address);
		}
		
		return url;
	}

	protected int getPort( String portType, String defaultPort )
	{
		String sPort = System.getProperty( portType, defaultPort );
		// A non-numeric value leaves port at 0, which passes the range check. Only values outside
		// 0 to 65535 fall back, and the fallback is the broadcast default port whichever property
		// was read.
		int port = 0;
		
		try
		{
			port = Integer.parseInt(sPort);
		}
		catch( NumberFormatException e )
		{
			log.debug( String.format( "License server discovery: Invalid port value '%s' specified.", sPort ));
		}
		
		if( port < 0 || port > 65535 )
		{
			log.debug( String.format( "License server discovery: Invalid port value '%s' specified.", port ));
			port = UblConsts.DEFAULT_UBL_SERVER_DISCOVERY_BROADCAST_PORT;
		}
		
		return port;
	}

	protected DatagramPacket createReceivedPacket()
	{
		// A datagram longer than 1024 bytes is truncated to fit this buffer.
		byte[] buffer = new byte[1024];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		return packet;
	}

	protected void parseReceivedPacket(DatagramPacket packet) 
	{
		// Decodes only the received length of the buffer, using the platform default charset.
		String data = new String(packet.getData(), 0, packet.getLength() );
		String[] items = data.split(" ");
		
		// Any extra space, such as one inside a URL, breaks this count and the reply is ignored.
		if( items.length != 3 )
		{
			log.debug( String.format( "License server discovery: Unknown received data format '%s'.", data ));
			return;
		}
		
		String signature = items[0];
		if( !UblConsts.UBL_SERVER_DISCOVERY_PACKET_DATA.equals( signature ))
		{
			log.debug( String.format( "License server discovery: Unknown received data header '%s'.", signature ));
			return;
		}

		String api = items[1];
		if( StringUtils.isNullOrEmpty(api))
		{
			log.debug( "License server discovery: received API URL is empty." );
			return;
		}

		String portal = items[2];
		if( StringUtils.isNullOrEmpty(portal))
		{
			log.debug( "License server discovery: received Portal URL is empty." );
			return;
		}
		
		apiEndpoint = resolveLocalhost( packet, api );
		portalEndpoint = resolveLocalhost( packet, portal );
	}

}
