package com.welvitro.servicev.view.virt;

import java.util.Arrays;

/**
 * How a virt operation's requests reach the live service: not at all, all of them, or those that
 * match the configured conditions.
 */
public enum RoutingMethod {
    NONE("No Routing"),
    ROUTE_ALL("Route All to Live"),
    CONDITIONAL("Conditional");

    private final String displayName;

    RoutingMethod(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The display names in declaration order, so an index in the array is the constant's ordinal.
     */
    public static String[] getAsStringArray() {
        return Arrays.stream(values()).map(method -> method.displayName).toArray(String[]::new);
    }
}
