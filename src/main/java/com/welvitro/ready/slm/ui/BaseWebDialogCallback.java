package com.welvitro.ready.slm.ui;

/**
 * What the page shown in a web dialog may call.
 */
public interface BaseWebDialogCallback {
    void cancel();

    String productName();

    String productVersion();

    /**
     * Lets the page ask for the dialog's preferred size, width before height.
     */
    void setPreferredSize(int width, int height);
}
