/*
 * Contract for tokens, plus the fixed marker value that denotes an indeterminate token.
 */
package com.welvitro.ready.slm.tokens;

public interface Token {
    public static final String INDETERMINATE_TOKEN = "{14B29D7A-0354-4BF4-A2B8-DF0F25F56744}";

    boolean isIndeterminate();

    boolean isTemporary();
}
