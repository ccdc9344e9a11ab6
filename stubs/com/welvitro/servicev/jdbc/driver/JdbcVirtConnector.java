// Stand-in for the JDBC virt's network side (engine core, not rebuilt): it listens on the port (127.0.0.1) and, when
// outside traffic is restricted, closes every connection from an address not in the set given. It
// speaks no database protocol.
package com.welvitro.servicev.jdbc.driver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class JdbcVirtConnector {
	private final int port;
	private final Optional<Set<String>> allowedAddresses;
	private final AtomicInteger accepted = new AtomicInteger();
	private final AtomicInteger refused = new AtomicInteger();
	private ServerSocket serverSocket;

	public JdbcVirtConnector(JdbcVirtConnection connection, int port, Optional<Set<String>> allowedAddresses) throws IOException {
		this.port = port;
		this.allowedAddresses = allowedAddresses;
	}

	public void start() throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try (Socket client = serverSocket.accept()) {
					String address = client.getInetAddress().getHostAddress();
					if (allowedAddresses.map(allowed -> allowed.contains(address)).orElse(true)) {
						accepted.incrementAndGet();
					} else {
						refused.incrementAndGet();
					}
				} catch (IOException e) {
					return;
				}
			}
		}, "jdbc-virt-" + port);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getAcceptedCount() {
		return accepted.get();
	}

	public int getRefusedCount() {
		return refused.get();
	}

	public void stop() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException ignored) {
		}
	}
}
