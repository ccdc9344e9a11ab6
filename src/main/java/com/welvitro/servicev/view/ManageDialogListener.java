package com.welvitro.servicev.view;

/**
 * Told when a manage dialog closes, so its owner can pick up what changed.
 */
public interface ManageDialogListener {
    /**
     * Takes no arguments, so the owner must keep the dialog to read what changed.
     */
    void onClose();
}
