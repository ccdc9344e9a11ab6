/*
 * Discovers the license server by sending one UDP broadcast of the discovery signature and waiting
 * for a single reply, which the base class parses. The target address and port come from system
 * properties, with defaults from UblConsts. A failure at any step is logged and ends the thread
 * with the endpoints left null, so UblUrls keeps its configured URLs.
 */
package com.welvitro.ready.ubl.discovery;

import com.welvitro.ready.ubl.UblConsts;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UblServerBroadcastThread extends BaseDiscoveryThread
{

	private static final Logger logger = LoggerFactory.getLogger(UblServerBroadcastThread.class);

	public UblServerBroadcastThread() 
	{
		super( UblServerBroadcastThread.class );
	}
	
	private String getBroadcastAddress()
	{
		return System.getProperty( "licenseDiscoveryAddress", String.valueOf( UblConsts.DEFAULT_UBL_SERVER_BROADCAST_ADDRESS ));
	}

	@Nullable
	private DatagramSocket createSocket() 
	{
		DatagramSocket socket = null;
		
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
		    // The receive timeout matches the time UblUrls waits in join, so an unanswered
		    // broadcast ends the thread instead of blocking it.
		    socket.setSoTimeout( UblConsts.getDiscoveryTimeoutMs() );
		} catch (SocketException e) {
			logger.error( "Failed to created the license server discovery socket.", e );
		}
		
		return socket;
	}

	@Nullable
	private DatagramPacket createDiscoveryPacket() 
	{
		// The packet body is only the signature, encoded with the platform default charset.
		byte[] data = UblConsts.UBL_SERVER_DISCOVERY_PACKET_DATA.getBytes();
		InetAddress address;
		
		try {
			address = InetAddress.getByName(getBroadcastAddress());
		} catch (UnknownHostException e) {
			logger.error( "Failed to created the license server discovery packet.", e );
			return null;
		}

		int port = getPort( "licenseDiscoveryBroadcastPort", String.valueOf( UblConsts.DEFAULT_UBL_SERVER_DISCOVERY_BROADCAST_PORT ));
	    DatagramPacket packet = new DatagramPacket(data, data.length, address, port );

	    return packet;
	}

	@Override
	public void run() 
	{
		DatagramSocket socket = createSocket();
		DatagramPacket packet = createDiscoveryPacket();
		
		// Either helper returns null after logging its failure, and the thread then ends without
		// sending anything.
		if( socket == null || packet == null )
		{
			logger.debug("License server discovery failed.");
			return;
		}
		
		logger.debug("License server discovery started.");
		
		try {
			socket.send(packet);
			
		    // A new 1024-byte packet receives the reply, because the outgoing one is sized only to
		    // the signature.
		    packet = createReceivedPacket();
			// Only the first datagram received is parsed. A timeout or any other exception is
			// logged and ends the thread.
			socket.receive(packet);
			parseReceivedPacket(packet);
			
			
		} catch (Exception e) {
			logger.error( "An error occurred while discovering the license server.", e );
		}
	}
}
