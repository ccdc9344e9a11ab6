/*
 * Workspace action that checks whether a renewal of the given module license can be downloaded,
 * and tells the user only when it cannot.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.util.LicenseFileUtil;

@ActionConfiguration( targetType = Workspace.class )
public class CheckForRenewalAction extends AbstractSoapUIAction<Workspace> {

	public CheckForRenewalAction() {
		super( "Check for Renewal", "Checks if a license renewal can be downloaded" );
	}

	@Override
	public void perform( Workspace target, Object param )
	{
		// The caller must pass a ModuleLicenseInfo as the action parameter; any other non-null
		// type fails here with a ClassCastException.
		ModuleLicenseInfo licenseInfo = ( ModuleLicenseInfo ) param;
		boolean success = LicenseFileUtil.checkForRenewalLicense( licenseInfo );
		// A successful check shows nothing from this action.
		if( !success )
		{
			UISupport.showInfoMessage( "No license renewal available." );
		}
	}
}
