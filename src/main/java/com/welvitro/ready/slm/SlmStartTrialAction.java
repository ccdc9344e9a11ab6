/*
 * Starts trial licenses for the modules picked in a start-trial dialog. It drops modules whose SLM
 * product is None, has the tools factory's trial activator activate the rest, then initializes
 * license support for each module through its license manager and records an install analytics
 * event. Acquire-license error notifications are suppressed for the whole run, and the finally
 * block lifts that rule even when activation throws. A failure for one module is logged and does
 * not stop the others.
 */
package com.welvitro.ready.slm;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseService;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.ui.action.StartTrialAction;
import com.welvitro.ready.license.analytics.ReadyApiLicenseAnalytics;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.tools.SlmNotifier;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SlmStartTrialAction extends AbstractSoapUIAction<Workspace>
{
	private static final Logger logger = LogManager.getLogger( SlmStartTrialAction.class );

	public SlmStartTrialAction()
	{
		super( "Start Trial", SlmMessages.START_TRIAL_ACTION_DESCRIPTION );
	}

	/**
	 * Analytics failures are only logged, so tracking can never abort the trial flow.
	 */
	private static void trackInstallEvent( ModuleLicenseInfo moduleLicenseInfo )
	{

		try
		{
			ReadyApiLicenseAnalytics instance = ReadyApiLicenseAnalytics.getInstance();
			// The id sent is the current time in milliseconds as a decimal string, not a module
			// identifier.
			String productId = String.valueOf( System.currentTimeMillis() );
			instance.trackEvent( ReadyApiActions.INSTALL_SLM_LICENSE.getActionName(), moduleLicenseInfo, productId, null );
		}
		catch( Exception e )
		{
			logger.error( e.getMessage() );
		}
	}

	@Override
	public void perform( Workspace target, Object param )
	{
		// Any other param type fails here with ClassCastException.
		StartTrialAction.Parameters parameters = ( StartTrialAction.Parameters )param;
		List<LicensedModule> selectedModules = parameters.getSelectedModules();

		// Walks backwards so that removing an index does not shift elements not yet visited; with
		// five modules, removing index 3 leaves indices 0 to 2 in place.
		for( int i = selectedModules.size() - 1; i >= 0; i-- )
		{
			if( selectedModules.get( i ).getSlmProduct() == SlmProduct.None )
			{
				selectedModules.remove( i );
			}
		}

		SlmToolsFactory toolsFactory = LicenseBootstrap.getSlmToolsFactory();
		SlmNotifier slmNotifier = toolsFactory.getNotifier();
		slmNotifier.addNotificationRule( SlmNotifier.NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS );
		try
		{
			toolsFactory.getTrialActivator().activateTrialLicenses( selectedModules );
			final LicenseService licenseService = LicenseBootstrap.getLicenseService();

			for( LicensedModule selectedModule : selectedModules )
			{
				LicenseManagerService licenseManager = licenseService.getLicenseManager( selectedModule );
				try
				{
					licenseManager.initLicenseSupport( true );
					trackInstallEvent( licenseManager.getLicenseInfo() );
				}
				catch( IOException ex )
				{
					logger.error( String.format( "Failed to get a trial license for %s.\n\n%s.", selectedModule.getModernName(), ex.getMessage() ), ex );
				}
				catch( InvalidLicenseException e )
				{
					// The dialog appears only for a non-empty message, but every such failure is
					// logged.
					if( StringUtils.hasContent( e.getMessage() ) )
					{
						UISupport.showLicenseError( e.getMessage() );
					}
					logger.error( String.format( "Failed to get a trial license for %s.\n\n%s.", selectedModule.getModernName(), e.getMessage() ), e );
				}
			}
		}
		finally
		{
			slmNotifier.removeNotificationRule( SlmNotifier.NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS );
		}
	}
}
