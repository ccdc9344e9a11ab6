/*
 * Discovers the license server by joining a multicast group and waiting for one announcement,
 * which the base class parses into the API and portal URLs. The socket is bound and joined in the
 * constructor, so a failure there leaves it null and run returns at once. After one receive
 * attempt the group is left and the socket is closed, so each instance listens only once.
 */
package com.welvitro.ready.ubl.discovery;

import com.welvitro.ready.ubl.UblConsts;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import javax.annotation.Nullable;

public class UblServerMulticastListenerTread extends BaseDiscoveryThread
{
	private final MulticastSocket socket;

		
	public UblServerMulticastListenerTread() 
	{
		super( UblServerMulticastListenerTread.class );
		socket = createSocket();
	}
	
	private String getMulticastAddress()
	{
		return System.getProperty( "licenseDiscoveryAddress", String.valueOf( UblConsts.DEFAULT_UBL_SERVER_MULTICAST_ADDRESS ));
	}

	@Nullable
	private MulticastSocket createSocket() 
	{
		try {
			int port = getPort("licenseDiscoveryMulticastPort", String.valueOf( UblConsts.DEFAULT_UBL_SERVER_DISCOVERY_MULTICAST_PORT ));
			// Binds to the configured port and uses the same timeout that UblUrls waits in join,
			// so a missing announcement ends the receive instead of blocking.
			MulticastSocket socket = new MulticastSocket( port );
		    socket.setSoTimeout( UblConsts.getDiscoveryTimeoutMs() );
		    socket.joinGroup(InetAddress.getByName(getMulticastAddress()));
		    return socket;
		} catch (IOException e) {
			log.debug( "Failed to created the license server discovery socket.", e );
			return null;
		}
	}


	@Override
	public void run() 
	{
		// createSocket returns null after logging when binding or joining the group fails.
		if( socket == null )
		{
			log.debug("License server discovery failed.");
			return;
		}
		
		if( socket.isClosed() )
		{
			log.debug("License server discovery failed.");
			return;
		}
		
		try {
			log.debug("License server discovery started.");
			
			try
			{
				DatagramPacket packet = createReceivedPacket();
				socket.receive(packet);
				parseReceivedPacket(packet);
			}
			catch( Exception e )
			{
				log.debug( "An error occurred while discovering the license server.", e );
			}
		} finally {
			
			// Runs whether the receive succeeded, timed out or failed, and releases the group
			// membership before the socket is closed.
			try {
				InetAddress address = InetAddress.getByName(getMulticastAddress());
				socket.leaveGroup(address);
			} catch (IOException e) {
				log.debug( "An error occurred while discovering the license server.", e );
			}
			
			socket.close();
		}
	}
}
