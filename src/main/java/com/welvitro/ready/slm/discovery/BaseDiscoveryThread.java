package com.welvitro.ready.slm.discovery;

import com.welvitro.ready.slm.SlmConsts;

import java.net.DatagramPacket;

/**
 * Discovers the licence server on the local network: an answer is "reveal-slm-server api-url
 * portal-url", where "localhost" stands for the address the answer came from. It differs from the
 * older client's discovery only in the packet word.
 */
public class BaseDiscoveryThread extends com.welvitro.ready.ubl.discovery.BaseDiscoveryThread {

	public BaseDiscoveryThread(Class<? extends BaseDiscoveryThread> cls) {
		super(cls);
	}

	@Override
	protected void parseReceivedPacket(DatagramPacket packet) {
		// Bytes are decoded with the platform default charset. Anything but exactly three
		// space-separated words, starting with the discovery word, is ignored, and the endpoints
		// stay as they were.
		String[] items = new String(packet.getData(), 0, packet.getLength()).split(" ");
		if (items.length != 3 || !SlmConsts.SLM_SERVER_DISCOVERY_PACKET_DATA.equals(items[0])) {
			log.debug("License server discovery: unknown answer received.");
			return;
		}
		String address = packet.getAddress().getHostAddress();
		// "localhost.localdomain" must be replaced first. Otherwise replacing "localhost" would
		// turn "localhost.localdomain:8080" into "<sender>.localdomain:8080".
		apiEndpoint = items[1].replace("localhost.localdomain", address).replace("localhost", address);
		portalEndpoint = items[2].replace("localhost.localdomain", address).replace("localhost", address);
	}
}
