package com.welvitro.ready.slm.ui;

/**
 * What the sign-in page may call.
 */
public interface LoginDialogCallback extends BaseWebDialogCallback {
    /**
     * The page passes the token it got on sign-in.
     */
    void signIn(String token);

    void performExternalAuthorization(String url);
}
