/*
 * Discovers a licence server actively. The thread sends a single UDP broadcast of the discovery
 * word to the address and port taken from system properties, with defaults from SlmConsts. It then
 * waits for one reply, up to the discovery timeout, and passes the reply to the inherited parser,
 * which sets the API and portal endpoints. A timeout or any other failure is only logged, which
 * leaves the endpoints unset.
 */
package com.welvitro.ready.slm.discovery;

import com.welvitro.ready.slm.SlmConsts;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends the discovery packet to the broadcast address (licenseDiscoveryAddress) and takes the first
 * answer.
 */
public class SlmServerBroadcastThread extends BaseDiscoveryThread {

	public SlmServerBroadcastThread() {
		super(SlmServerBroadcastThread.class);
	}

	@Override
	public void run() {
		String address = System.getProperty(SlmConsts.SLM_SERVER_DISCOVERY_ADDRESS_PROPERTY, SlmConsts.DEFAULT_SLM_SERVER_BROADCAST_ADDRESS);
		int port = getPort(SlmConsts.SLM_SERVER_DISCOVERY_BROADCAST_PORT_PROPERTY, String.valueOf(SlmConsts.DEFAULT_SLM_SERVER_DISCOVERY_BROADCAST_PORT));
		byte[] data = SlmConsts.SLM_SERVER_DISCOVERY_PACKET_DATA.getBytes();
		try (DatagramSocket socket = new DatagramSocket()) {
			// Without the broadcast flag, sending to a broadcast address is refused.
			socket.setBroadcast(true);
			// receive then throws SocketTimeoutException once the timeout passes; the catch below
			// logs it.
			socket.setSoTimeout(SlmConsts.getDiscoveryTimeoutMs());
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(address), port));
			DatagramPacket packet = createReceivedPacket();
			// Only the first reply is read; replies from any further servers are ignored.
			socket.receive(packet);
			parseReceivedPacket(packet);
		} catch (Exception e) {
			log.error("An error occurred while discovering the license server.", e);
		}
	}
}
