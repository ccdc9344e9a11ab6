package com.welvitro.servicev.core;

import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.virt.VirtType;

/**
 * Tells the kind of a virt from its state.
 */
public class VirtItemHelper {
    /**
     * SOAP counts as HTTP too, so a SOAP virt is true here and in isSoapVirt; test isSoapVirt
     * first where the two must differ.
     */
    public static boolean isHttpVirt(RemoteVirtState state) {
        return state.getVirtType() == VirtType.REST || state.getVirtType() == VirtType.SOAP;
    }

    public static boolean isSoapVirt(RemoteVirtState state) {
        return state.getVirtType() == VirtType.SOAP;
    }

    public static boolean isJmsVirt(RemoteVirtState state) {
        return state.getVirtType() == VirtType.JMS;
    }

    public static boolean isJdbcVirt(RemoteVirtState state) {
        return state.getVirtType() == VirtType.JDBC;
    }

    public static boolean isTcpVirt(RemoteVirtState state) {
        return state.getVirtType() == VirtType.TCP;
    }

    /**
     * The virt server auto-starts more virts than the licence allows, so this one may not start.
     */
    public static boolean isTooManyAutoStartVirts(RemoteVirtState state) {
        // The server's flag counts only for virts set to auto-start.
        return state.isAutostart() && state.isTooManyAutoStart();
    }

    /**
     * Another auto-started virt on the server takes the same port.
     */
    public static boolean isAutoStartPortConflict(RemoteVirtState state) {
        // As above, a port conflict matters only for an auto-start virt.
        return state.isAutostart() && state.isAutoStartPortConflict();
    }
}
