/*
 * Row for one stored SwaggerHub account, connecting the generic `AccountPanel` hooks (load, edit,
 * test, forget) to the SwaggerHub credential storage. Edits and deletions change the storage and
 * then ask the owning `SwaggerHubManageAccountPanel` to rebuild, which replaces this row.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.manage;

import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.common.ui.AccountPanel;
import com.welvitro.readyapi.integrations.importers.swaggerhub.Utils;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;

import java.awt.Cursor;
import java.util.UUID;

public class SwaggerHubAccountPanel extends AccountPanel<SwaggerHubCredentials> {
    private final SwaggerHubManageAccountPanel manageAccountPanel;

    public SwaggerHubAccountPanel(UUID credentialId, SwaggerHubManageAccountPanel manageAccountPanel) {
        // Rows share the manage panel's notification area; it must already be assigned when this
        // constructor runs.
        super(credentialId, manageAccountPanel.gePanelWithNotificationArea());
        this.manageAccountPanel = manageAccountPanel;
    }

    @Override
    protected SwaggerHubCredentials getCredentials(UUID credentialId) {
        return SwaggerHubCredentialsStorage.instance().getCredentials(credentialId);
    }

    @Override
    protected void editAccount(UUID credentialId) {
        ConnectionDialog connectionDialog = new ConnectionDialog(credentialId);
        UISupport.showDialog(connectionDialog);
        if (connectionDialog.isApproved()) {
            // The list is rebuilt only after an approved edit, which has already written to the
            // storage; cancelling leaves the rows untouched.
            manageAccountPanel.updateContent();
        }
    }

    @Override
    protected TestConnectionResult testConnection(UUID credentialsId) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SwaggerHubCredentials credentials = getCredentials(credentialsId);
        // Tests the credentials as stored, reading them from the storage again, rather than any
        // values shown in the row.
        TestConnectionResult testConnectionResult = Utils.testConnection(credentials.getAPIKey(), credentials.getUrlHolder().getSwaggerHubUrl());
        setCursor(Cursor.getDefaultCursor());
        return testConnectionResult;
    }

    @Override
    protected void forgetAccount(UUID credentialId) {
        // Deletes first so that the rebuild reads a list without this account.
        SwaggerHubCredentialsStorage.instance().deleteCredentials(credentialId);
        manageAccountPanel.updateContent();
    }
}
