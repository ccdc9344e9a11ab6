package com.welvitro.readyapi.integrations.common.ui.manage.account;

import javax.swing.JComponent;

/**
 * One kind of account in the manage accounts dialog: its name in the list and its page.
 */
public interface ManageAccountPanel {
    String getName();

    /**
     * The page shown when this kind of account is picked.
     */
    JComponent getComponent();
}
