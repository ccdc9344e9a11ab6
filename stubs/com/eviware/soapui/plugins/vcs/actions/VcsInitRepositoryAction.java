// Stand-in for the host desktop tool's "initialise Git repository" action: it marks the project as kept in
// Git and asks the menus to refresh. It runs no Git.
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.RefreshMenuMessage;

public class VcsInitRepositoryAction {
	public void perform(WsdlProjectPro project, Object param) {
		project.setVcsRepositoryInitialized(true);
		EventBus.getEventBus().post(new RefreshMenuMessage());
	}

	public boolean shouldBeEnabledFor(WsdlProjectPro project) {
		return !project.isVcsRepositoryInitialized();
	}
}
