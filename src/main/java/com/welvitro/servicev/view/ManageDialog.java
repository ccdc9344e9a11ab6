package com.welvitro.servicev.view;

/**
 * A dialog that manages a list of items of which one may be selected: it reports whether the
 * selected item was deleted or renamed when it closes.
 */
public interface ManageDialog {
    boolean isSelectedItemDeleted();

    String getNewSelectedItemName();

    /**
     * The listener is how the owner learns that the dialog closed and can then read these answers.
     */
    void setManageDialogListener(ManageDialogListener manageDialogListener);
}
