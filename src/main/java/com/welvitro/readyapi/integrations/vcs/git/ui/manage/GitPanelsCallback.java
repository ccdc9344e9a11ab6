package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.welvitro.readyapi.integrations.vcs.git.Credentials;

/**
 * Lets account rows hand testing, editing, removal and refresh back to the panel that owns them.
 */
public interface GitPanelsCallback {

    GitProfileBasePanel.TestConnectionResult testConnection( Credentials credentials );

    void removeAccount( AccountItem accountItem );

    void updatePanel();

    void editCredentials( AccountItem account );

}
