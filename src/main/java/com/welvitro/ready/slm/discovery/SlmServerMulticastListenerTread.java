/*
 * Discovers a licence server passively. The thread binds to the multicast port, joins the group
 * named by a system property or its default, and waits up to the discovery timeout for a single
 * announcement. It passes that announcement to the inherited parser, which sets the endpoints, and
 * then leaves the group. A timeout or other failure is only logged, which leaves the endpoints
 * unset.
 */
package com.welvitro.ready.slm.discovery;

import com.welvitro.ready.slm.SlmConsts;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Joins the discovery multicast group (licenseDiscoveryAddress) and takes the first licence server
 * announcement.
 */
public class SlmServerMulticastListenerTread extends BaseDiscoveryThread {

	public SlmServerMulticastListenerTread() {
		super(SlmServerMulticastListenerTread.class);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void run() {
		String address = System.getProperty(SlmConsts.SLM_SERVER_DISCOVERY_ADDRESS_PROPERTY, SlmConsts.DEFAULT_SLM_SERVER_MULTICAST_ADDRESS);
		int port = getPort(SlmConsts.SLM_SERVER_DISCOVERY_MULTICAST_PORT_PROPERTY, String.valueOf(SlmConsts.DEFAULT_SLM_SERVER_DISCOVERY_MULTICAST_PORT));
		// The socket binds to the port itself, so announcements sent to that port reach it once
		// the group is joined.
		try (MulticastSocket socket = new MulticastSocket(port)) {
			socket.setSoTimeout(SlmConsts.getDiscoveryTimeoutMs());
			InetAddress group = InetAddress.getByName(address);
			// The InetAddress forms of joinGroup and leaveGroup are the deprecated ones, which is
			// why the warning is suppressed.
			socket.joinGroup(group);
			DatagramPacket packet = createReceivedPacket();
			socket.receive(packet);
			parseReceivedPacket(packet);
			// Reached only after a packet arrives; on a timeout the try-with-resources close ends
			// the socket without this call.
			socket.leaveGroup(group);
		} catch (Exception e) {
			log.error("An error occurred while listening for the license server.", e);
		}
	}
}
