package com.welvitro.servicev.view.virt;

import java.util.Arrays;

/**
 * How a virt operation's requests reach the live service: not at all, or those that match the
 * configured conditions.
 */
public enum RoutingMethod {
    /**
     * Reordering or inserting constants shifts the indexes that getAsStringArray hands out, so a
     * stored index would then mean another method.
     */
    NONE("No Routing"),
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
