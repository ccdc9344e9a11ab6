package com.welvitro.servicev.core.ui.enums;

/**
 * How a TCP operation is matched: by its exact request bytes, or by a routing script.
 */
public enum MatchingStrategy {
    /**
     * With SCRIPT, the operation matches when its routing script returns true.
     */
    EXACT, SCRIPT
}
