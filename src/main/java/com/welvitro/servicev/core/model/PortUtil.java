package com.welvitro.servicev.core.model;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Checks the port a virtual service asks for.
 */
public class PortUtil {
    /**
     * Fails for a port out of range, or one something on this machine already listens on.
     */
    public static void checkPort(int port) throws SvpPortException {
        // Only 1 to 65535 are valid TCP ports; 0 is refused here.
        if (port < 1 || port > 65535) {
            throw new SvpPortException("Port " + port + " is out of range (1-65535)");
        }
        // The probe binds only the loopback address and is closed at once by try-with-resources,
        // so the port is free again afterwards.
        try (ServerSocket probe = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            probe.setReuseAddress(true);
        } catch (IOException e) {
            throw new SvpPortException("Port " + port + " is already in use");
        }
    }
}
