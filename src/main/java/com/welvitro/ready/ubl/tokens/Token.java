/*
 * Marks tokens that can be switched off or held only for a session.
 */
package com.welvitro.ready.ubl.tokens;

public interface Token {
    boolean isDisabled();

    boolean isTemporary();
}
