/*
 * Activates trial licenses for the modules chosen in the start-trial dialog, then has each
 * module's license manager install its license. Modules whose UBL product is None are removed from
 * the passed list first, so only the rest reach the token manager. The rule that makes the token
 * manager ignore acquire-license errors is added just before activation. It is removed in a
 * finally block, so it stays in force only for this call, even when activation throws.
 */
package com.welvitro.ready.ubl;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.LicenseService;
import com.welvitro.ready.license.ui.action.StartTrialAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ubl.tokens.DefaultTokenManager;
import com.welvitro.ready.ubl.tokens.TokenManager;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class UblStartTrialAction extends AbstractSoapUIAction<Workspace> {

	private static final Logger logger = LogManager.getLogger(UblStartTrialAction.class );

	public UblStartTrialAction() {
		super("Activate Trial License", UblMessages.START_TRIAL_ACTION_DESCRIPTION);
	}
	
	@Override
	public void perform(Workspace workspace, Object param) {

		LicenseService licenseService;
		TokenManager tokenManager;
		
		// The param is cast without a check, so perform must be given a
		// StartTrialAction.Parameters. The returned list is edited in place.
		List<LicensedModule> modules = ((StartTrialAction.Parameters) param).getSelectedModules();
		// The loop walks backwards so that removing index i does not shift the elements still to
		// be checked. For example, with three modules, removing index 2 leaves indices 0 and 1
		// where they were.
		for( int i = modules.size() -1; i >= 0; i-- )
		{
			if( modules.get(i).getUblProduct() == UblProduct.None )
				modules.remove(i);
		}
		
		tokenManager = DefaultTokenManager.getInstance();
		tokenManager.addNotificationRule(TokenManager.NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS);
		try
		{
			tokenManager.activateTrialLicenses( modules );
			
			licenseService = LicenseManagerServiceFactory.getInstance();
			for( LicensedModule module : modules )
			{
				LicenseManagerService licenseManager = licenseService.getLicenseManager(module);
					
				// Failures are handled per module and the loop goes on, so one failed installation
				// does not stop the remaining modules.
				try
				{
					licenseManager.initLicenseSupport(true);
				}
				catch( IOException e )
				{
					logger.error( String.format("Failed to install the license for %s.\n\n%s.", module.getModernName(), e.getMessage() ), e );
				}
				catch( InvalidLicenseException e )
				{
					// A license error dialog appears only when the exception carries a message,
					// but the failure is logged either way.
					if( StringUtils.hasContent(e.getMessage()))
						UISupport.showLicenseError(e.getMessage());
					logger.error( String.format("Failed to install the license for %s.\n\n%s.", module.getModernName(), e.getMessage() ), e );
				}
			}
		}
		finally
		{
			tokenManager.removeNotificationRule(TokenManager.NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS);
		}
	}

}
