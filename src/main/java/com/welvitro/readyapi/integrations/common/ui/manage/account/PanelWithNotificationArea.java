/*
 * Defines a panel whose first row is an account notification strip, shown or hidden according to a
 * connection test result.
 */
package com.welvitro.readyapi.integrations.common.ui.manage.account;

import com.welvitro.readyapi.integrations.common.TestConnectionResult;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PanelWithNotificationArea extends JPanel {

    private final AccountNotificationArea notificationArea;

    public PanelWithNotificationArea(String layoutConstraint) {
        // The caller's row constraint is appended after the notification's "0[]" row. With
        // hidemode 1 the hidden strip takes up zero height.
        super(new MigLayout("wrap, hidemode 1", "0[grow,fill]0", "0[]" + layoutConstraint));
        this.setOpaque(false);
        notificationArea = new AccountNotificationArea();
        add(notificationArea);
    }

    /**
     * Null hides the strip, SUCCESS shows the green style, and FAILED or AUTHENTICATION_FAILED
     * show the warning style with that result's message.
     */
    public void showNotification(TestConnectionResult testConnectionResult) {
        if (testConnectionResult == null) {
            notificationArea.hideInfo();
        } else if (testConnectionResult == TestConnectionResult.SUCCESS) {
            notificationArea.showSuccessInfo(testConnectionResult.getMessage());
        } else {
            notificationArea.showWarningInfo(testConnectionResult.getMessage());
        }
    }
}
