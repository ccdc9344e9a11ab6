/*
 * Holds the fixed title and caption strings used by ManageAccountsDialog.
 */
package com.welvitro.readyapi.integrations.common.ui.manage.account;

public interface ManageAccountsDialogMessages {
    String DIALOG_TITLE = "Manage Accounts";
    String CLOSE_ACTION_CAPTION = "Close";
    String ACCOUNTS_LABEL_TEXT = "Accounts";
}
