// Stand-in for the host desktop tool's base of actions on several selected items. Its licence check asks
// the project's own licensing.
package com.eviware.soapui.impl.actions.multi;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

public abstract class MultiBaseAction extends AbstractSoapUIAction<ModelItem[]> {
	private final String title;

	protected MultiBaseAction(String actionName, String title, String resourceName) {
		super(title, resourceName);
		this.title = title;
	}

	/**
	 * True only while a valid licence is present; otherwise the user is told and false is returned.
	 */
	protected boolean checkLicense() {
		if (LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()) {
			return true;
		}
		UISupport.showLicenseError(title + " needs a valid license");
		return false;
	}
}
