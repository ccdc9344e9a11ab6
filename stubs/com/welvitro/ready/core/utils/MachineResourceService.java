// Stand-in for the host desktop tool's machine information: the addresses of this machine's interfaces.
package com.welvitro.ready.core.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MachineResourceService {
	public Set<String> getLocalHostsAddresses() throws SocketException {
		Set<String> addresses = new HashSet<>();
		for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
				addresses.add(address.getHostAddress());
			}
		}
		return addresses;
	}
}
