package com.welvitro.ready.slm.ui;

/**
 * What the trial page may call.
 */
public interface StartTrialDialogCallback extends BaseWebDialogCallback {
    /**
     * The trial page signs in with a token, as the sign-in page does.
     */
    void signIn(String token);
}
