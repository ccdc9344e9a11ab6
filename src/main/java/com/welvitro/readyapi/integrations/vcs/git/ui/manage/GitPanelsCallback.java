/*
 * Lets an AccountItem hand work to its owning panel: testing credentials, editing or removing an
 * account, and refreshing the panel.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;

public interface GitPanelsCallback {

    TestConnectionResult testConnection( Credentials credentials );

    void removeAccount( AccountItem accountItem );

    void updatePanel();

    void editCredentials( AccountItem account );

}
