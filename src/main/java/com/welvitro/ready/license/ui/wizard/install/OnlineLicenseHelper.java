/*
 * Builds and drives the online-licensing area of the install-license wizard. It is a card-layout
 * panel placed under the ONLINE card of the caller's panel, with four cards: login, offline
 * license present, local server logged in, and license status with one status panel per licensed
 * module. refreshStatus reads the license state manager to pick the card, fill each product's
 * status label and set hasOnlineLicense, then asks the wizard controller to update its buttons.
 * The login, release, logout and refresh buttons call it after they act. buildOnlineLicensePanel
 * must run before refreshStatus or lockAvailableLicenses, since it creates the layout, panels and
 * label they use.
 */
package com.welvitro.ready.license.ui.wizard.install;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.support.preferences.LicenseUserPreferences;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicenseUserInterface;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.slm.Notifier;
import com.welvitro.ready.slm.SlmProduct;
import com.welvitro.ready.license.slm.saas.SlmSaasOidcLicenseFlowParameters;
import com.welvitro.ready.slm.tokens.license.License;
import com.welvitro.ready.slm.tokens.license.LicenseStatusInformation;
import com.welvitro.ready.slm.tokens.user.UserProfile;
import com.welvitro.ready.license.ui.swing.CustomBuilderBasedPanel;
import com.welvitro.ready.license.ui.swing.CustomButtonBuilder;
import com.welvitro.ready.license.ui.wizard.sdk.WizardController;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.swing.JButtonBuilder;
import com.welvitro.ready.ui.swing.JLabelBuilder;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonBuilder;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

public class OnlineLicenseHelper
{
	/**
	 * Card name of the license status view; unlike the other card ids it is package-visible rather
	 * than private.
	 */
	static final String licenseStatusPanelId = "LICENSE_STATUS_PANEL";

	private static final String LOGIN_PANEL_ID = "LOGIN_PANEL";
	private static final String ON_PREM_LOGGED_IN_PANEL_ID = "ON_PREM_LOGGED_IN_PANEL";
	private static final String OFFLINE_LICENSE_PRESENT_PANEL_ID = "OFFLINE_LICENSE_PRESENT_PANEL_ID";
	private static final JPanelBuilder PANEL_BUILDER = new JPanelBuilder();
	private static final JLabelBuilder LABEL_BUILDER = new JLabelBuilder();
	private static final JButtonBuilder BUTTON_BUILDER = new CustomButtonBuilder();
	private static final ImageIcon GEAR_ICON = SVGCollectionManager.getOrCreateImage( "/preferences_sienna.svg", SVGIconState.DEFAULT );
	/**
	 * Formats as abbreviated weekday, abbreviated month, day and four-digit year, using US names
	 * whatever the default locale is.
	 */
	private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern( "E, MMM d yyyy", Locale.US );
	/**
	 * Filled with expiry date, license number and max VUs, in that order; used only for LoadUI
	 * products.
	 */
	private static String ONLINE_PANEL_STATUS_LICENSE_AVAILABLE_EXPIRE_AT_S_WITH_VU = "<html>License available, will expire at %s." +
			"<br>License Number: %s<br> Max VUs available for this license: %s ";
	/**
	 * Same text as the VU template without the VU line, used for other non-trial products.
	 */
	private static String ONLINE_PANEL_STATUS_LICENSE_AVAILABLE_EXPIRE_AT_S = "<html>License available, will expire at %s.<br>License Number: %s";

	private final InstallLicenseWizardData wizardData;
	private final WizardController wizardController;
	/**
	 * Stays null until buildOnlineLicensePanel runs, so refreshStatus called earlier would throw a
	 * NullPointerException.
	 */
	private CardLayout onlinePanelCardLayout;
	private JPanel onlinePanel;
	/**
	 * Keyed by SLM product id, so refreshStatus can match each panel to an entry of
	 * getLicenseStatuses.
	 */
	private Map<Integer, LicenseStatusPanel> licenseStatusPanels;
	private JLabel welcomeUserLabel;
	/**
	 * Recomputed from scratch on every refreshStatus; it gates lockAvailableLicenses.
	 */
	private boolean hasOnlineLicense;
	private Runnable onLogoutAction;

	public OnlineLicenseHelper( InstallLicenseWizardData wizardData, Runnable onLogoutAction )
	{
		this.wizardData = wizardData;
		this.wizardController = wizardData.getWizardController();
		this.onLogoutAction = onLogoutAction;
	}

	/**
	 * Adds the online card panel to panelWithCards with the ONLINE source name as its constraint,
	 * builds all four cards, then calls refreshStatus to show the right one at once.
	 */
	public void buildOnlineLicensePanel( JPanel panelWithCards )
	{
		onlinePanelCardLayout = new CardLayout();
		onlinePanel = PANEL_BUILDER
			.withLayout( onlinePanelCardLayout )
			.withBorder( new MatteBorder( 1, 1, 1, 1, GlobalStyles.defaultBorderColor() ) )
			.addTo( panelWithCards, LicenseSource.ONLINE.name() );

		/* Login Panel */
		JPanel loginPanel = PANEL_BUILDER
			.withLayout( new MigLayout( "wrap", "8[]8:push[]8", "8[]8[]8" ) )
			.addTo( onlinePanel, LOGIN_PANEL_ID );

		LABEL_BUILDER
			.withText( "You have to log in with your SmartBear ID or Swagger credentials" )
			.withFont( GlobalStyles.regularBoldFont() )
			.addTo( loginPanel );
		// Opens the proxy settings page of the preferences dialog.
		Button proxyButton = new Button( ButtonBuilder.toolbarWhiteButton() );
		proxyButton.setToolTipText( "Configure Proxy" );
		proxyButton.addActionListener( event -> SoapUIPreferencesAction.getInstance().show( SoapUIPreferencesAction.PROXY_SETTINGS ) );
		proxyButton.setIcon( GEAR_ICON );
		loginPanel.add( proxyButton );
		BUTTON_BUILDER
			.withButtonStyle( ButtonStyle.PREFERENCE )
			.withText( "Log In..." )
			.withActionListener( event ->
									 {
										 // Storing ONLINE first means refreshStatus, which reads
										 // this preference, shows the status card rather than the
										 // local-server card once a user is present.
										 wizardData.userPreferences.setLicenseSource( LicenseSource.ONLINE.name() );
										 wizardData.licenseFacade.login( LicenseUserInterface.UI, LicenseSource.ONLINE, new SlmSaasOidcLicenseFlowParameters() );
										 refreshStatus();
									 } )
			.addTo( loginPanel, "span 2, center" );

		/* Offline Panel */
		JPanel offlineLicensePanel = PANEL_BUILDER
			.withLayout( new MigLayout( "wrap", "8[grow, push]8", "8[]18[]18" ) )
			.addTo( onlinePanel, OFFLINE_LICENSE_PRESENT_PANEL_ID );

		LABEL_BUILDER
			.withText( "Your current license is an offline." )
			.withFont( GlobalStyles.regularBoldFont() )
			.addTo( offlineLicensePanel );
		LABEL_BUILDER
			.withText( "To change license type, "
						   + " please release local license and choose the preferred licensing option." )
			.withFont( GlobalStyles.regularBoldFont() )
			.addTo( offlineLicensePanel );
		BUTTON_BUILDER
			.withButtonStyle( ButtonStyle.PREFERENCE )
			.withText( "Release local license" )
			.withActionListener( event ->
									 {
										 // Releases the license of every licensed module, then
										 // refreshes the card, enables Finish and runs the logout
										 // callback.
										 wizardData.licensedModules
											 .forEach( module -> wizardData.licenseFacade.getLicenseStateManager().releaseLicense( module ) );
										 refreshStatus();
										 wizardController.setFinishEnabled( true );
										 onLogoutAction.run();
									 } )
			.addTo( offlineLicensePanel, "center" );



		/* License Information container panel */
		JPanel licenseInformationPanel = PANEL_BUILDER
			.withLayout( new MigLayout( "wrap", "8[grow, fill]8", "8[]8" ) )
			.addTo( onlinePanel, licenseStatusPanelId );

		// Welcome <display name> label
		welcomeUserLabel = LABEL_BUILDER
			.withFont( GlobalStyles.regularBoldFont() )
			.addTo( licenseInformationPanel );
		// Focusable so keyboard navigation reaches it; refreshStatus sets its accessible name
		// along with its text.
		welcomeUserLabel.setFocusable( true );

		// License Information panels
		licenseStatusPanels = new HashMap<>();
		// One status panel per module, created with null information so it reads "No license
		// available" until refreshStatus fills it.
		for( var module : wizardData.licensedModules )
		{
			var statusPanel = new LicenseStatusPanel( module.getModernName(), null );
			licenseStatusPanels.put( module.getSlmProductId(), statusPanel );
			licenseInformationPanel.add( statusPanel );
		}

		// Local License server Panel
		JPanel onPremLoggedInPanel = PANEL_BUILDER
			.withLayout( new MigLayout( "wrap", "8[grow, push]8", "8[]18[]18" ) )
			.addTo( onlinePanel, ON_PREM_LOGGED_IN_PANEL_ID );
		LABEL_BUILDER
			.withText( "Your current license is from a local license server." )
			.withFont( GlobalStyles.regularBoldFont() )
			.addTo( onPremLoggedInPanel );
		LABEL_BUILDER
			.withText( "To change license type, "
						   + " please log out from local server and choose the preferred licensing option." )
			.withFont( GlobalStyles.regularBoldFont() )
			.addTo( onPremLoggedInPanel );
		BUTTON_BUILDER
			.withButtonStyle( ButtonStyle.PREFERENCE )
			.withText( "Logout from local server" )
			.withActionListener( event ->
									 {
										 // The logout runs only if the user confirms; cancelling
										 // leaves everything unchanged.
										 if( UISupport.getDialogs().confirm(
											 "Your current license is from a local license server. Do you want to release this license? "
												 + "\nNote: your license will be released on the local license "
												 + "server and can then be used on another machine.",
											 "Release the license" ) )
										 {
											 // Logout is requested by posting an event, with this
											 // helper as its source, rather than by calling the
											 // state manager directly.
											 EventBus.getEventBus().post( new com.welvitro.ready.license.state.LogoutRequestEvent( this ) );
											 refreshStatus();
											 onLogoutAction.run();
										 }

									 } )
			.addTo( onPremLoggedInPanel, "center" );
		// Right-aligned row under the status panels that holds the Refresh button.
		JPanel bottomLicenseActionsPanel = PANEL_BUILDER
			.withLayout( new FlowLayout( FlowLayout.RIGHT ) )
			.addTo( licenseInformationPanel );
		BUTTON_BUILDER
			.withButtonStyle( ButtonStyle.PREFERENCE )
			.withText( "Refresh" )
			.withActionListener( event -> {

				// Forces a license acquisition attempt before re-reading the statuses, so Refresh
				// reflects the server's current state.
				wizardData.licenseFacade.getLicenseStateManager().atLeastOneLicenseAvailableForceAcquire();
				refreshStatus();
			} )
			.addTo( bottomLicenseActionsPanel );

		refreshStatus();
	}

	/**
	 * Counts as offline when no SoapUIPro user is signed in yet at least one license is available;
	 * a signed-in user or no license at all both give false.
	 */
	private boolean hasOfflineLicense()
	{
		final LicenseStateManager licenseStateManager = wizardData.licenseFacade.getLicenseStateManager();
		if( licenseStateManager.getCurrentUser( LicensedModule.SoapUIPro ) == null && licenseStateManager.atLeastOneLicenseAvailable() )
		{
			return true;
		}
		return false;
	}

	/**
	 * Chooses the card in priority order: offline license, then signed-in user (local server or
	 * online status view), otherwise login.
	 */
	void refreshStatus()
	{
		// Reset first, so the offline and login branches leave it false and lockAvailableLicenses
		// then does nothing.
		hasOnlineLicense = false;
		final LicenseStateManager licenseStateManager = wizardData.licenseFacade.getLicenseStateManager();
		UserProfile currentUser = licenseStateManager.getCurrentUser( LicensedModule.SoapUIPro );
		if( hasOfflineLicense() )
		{
			onlinePanelCardLayout.show( onlinePanel, OFFLINE_LICENSE_PRESENT_PANEL_ID );
		}
		else if( currentUser != null )
		{
			String source = wizardData.userPreferences.getLicenseSource();
			// valueOf throws IllegalArgumentException if the stored source is not a LicenseSource
			// constant name, and NullPointerException if it is null.
			if( LicenseSource.SERVER == LicenseSource.valueOf( source ) )
			{
				onlinePanelCardLayout.show( onlinePanel, ON_PREM_LOGGED_IN_PANEL_ID );
			}
			else
			{
				welcomeUserLabel.setText( String.format( "Welcome, %s", currentUser.getDisplayName() ) );
				welcomeUserLabel.getAccessibleContext().setAccessibleName( String.format( "Welcome, %s", currentUser.getDisplayName() ) );
				onlinePanelCardLayout.show( onlinePanel, licenseStatusPanelId );
			}
			// Statuses are refreshed for both the server and the online card, so hasOnlineLicense
			// can also become true for a local-server login.
			final Map<Integer, LicenseStatusInformation> licenseStatuses = licenseStateManager.getLicenseStatuses();
			for( var entry : licenseStatusPanels.entrySet() )
			{
				LicenseStatusPanel licenseStatusPanel = entry.getValue();
				// A product with no status entry gets null, which its panel shows as "No license
				// available".
				LicenseStatusInformation licenseStatusInformation = licenseStatuses.getOrDefault( entry.getKey(), null );
				licenseStatusPanel.updateStatus( licenseStatusInformation );
				// A single AVAILABLE product is enough to set the flag; EXPIRED or other statuses
				// never set it.
				if( licenseStatusInformation != null
						&& licenseStatusInformation.getStatus() == LicenseStatusInformation.LicenseStatus.AVAILABLE )
				{
					hasOnlineLicense = true;
				}
			}
		}
		else
		{
			onlinePanelCardLayout.show( onlinePanel, LOGIN_PANEL_ID );
		}
		// Runs on every branch, after the flag has its new value.
		wizardController.updateButtons();
	}

	public boolean hasOnlineLicense()
	{
		return hasOnlineLicense;
	}

	/**
	 * Returns false without acquiring or notifying unless the last refreshStatus found an
	 * available license; otherwise acquires and returns true.
	 */
	public boolean lockAvailableLicenses()
	{
		if( !hasOnlineLicense )
		{
			return false;
		}
		Notifier notifier = new Notifier( new LicenseUserPreferences() );
		// A null licensedModule means every license manager is handled: getLicenseNoAcquire is
		// tried first and getLicense is used only when that returns null, then each result is
		// notified.
		if( wizardData.licensedModule == null )
		{
			for( LicenseManagerService service : wizardData.licenseFacade.getLicenseStateManager().getLicenseManagers() )
			{
				License license = service.getLicenseNoAcquire();
				if( license == null )
				{
					license = service.getLicense();
				}
				notifier.notifyOfSlmLicenseAcquired( license, service.getLicensedModule() );
			}
			return true;
		}
		// For one module, the license is first requested with false; on null, the disabled license
		// entry is removed and the request repeated with true.
		License license = wizardData.licenseFacade.getLicenseStateManager().getLicense( wizardData.licensedModule, false );
		if( license == null )
		{
			wizardData.licenseFacade.getLicenseStateManager().removeDisabledLicense( wizardData.licensedModule );
			license = wizardData.licenseFacade.getLicenseStateManager().getLicense( wizardData.licensedModule, true );
		}
		notifier.notifyOfSlmLicenseAcquired( license, wizardData.licensedModule );
		return true;
	}

	/**
	 * Shows a product title in bold above one label carrying that product's license status.
	 */
	static class LicenseStatusPanel extends CustomBuilderBasedPanel
	{
		private final String productTitle;
		private final LicenseStatusInformation licenseStatusInformation;
		private JLabel licenseStatusLabel;

		LicenseStatusPanel( String productTitle, LicenseStatusInformation licenseStatusInformation )
		{
			this.productTitle = productTitle;
			this.licenseStatusInformation = licenseStatusInformation;
			doBuild();
		}

		@Override
		protected void build()
		{
			setLayout( new MigLayout( "wrap", "0[grow, fill]0", "16[]8[]0" ) );
			setBackground( GlobalStyles.Common.BACKGROUND_COLOR );

			// product name
			labelBuilder.withText( productTitle ).withFont( GlobalStyles.regularBoldFont() ).addTo( this );
			// license details
			licenseStatusLabel = labelBuilder.addTo( this );
			licenseStatusLabel.setFocusable( true );
			// Fills the status label right after creating it; with the null information the helper
			// passes, it reads "No license available".
			updateStatus( licenseStatusInformation );
		}

		/**
		 * Sets the label text and its accessible name to the same string; null information reads
		 * "No license available".
		 */
		public void updateStatus( LicenseStatusInformation information )
		{
			if( information == null )
			{
				licenseStatusLabel.setText( "No license available" );
				licenseStatusLabel.getAccessibleContext().setAccessibleName( "No license available" );
				return;
			}
			switch( information.getStatus() )
			{
				case AVAILABLE:
					// Trial licenses show only their expiry date, with no license number or VU
					// count.
					if( information.isTrial() )
					{
						licenseStatusLabel.setText( String.format( "Trial license available, will expire at %s",
							DATE_TIME_FORMATTER.format( information.getExpirationDate() ) ) );
						licenseStatusLabel.getAccessibleContext().setAccessibleName( String.format( "Trial license available, will expire at %s",
							DATE_TIME_FORMATTER.format( information.getExpirationDate() ) ) );
					}
					else
					{
						// LoadUI also shows its VU limit: with max VUs 50 the last line reads "Max
						// VUs available for this license: 50".
						if( information.getProduct().equals( SlmProduct.LoadUI ) )
						{
							licenseStatusLabel.setText( String.format( ONLINE_PANEL_STATUS_LICENSE_AVAILABLE_EXPIRE_AT_S_WITH_VU,
								DATE_TIME_FORMATTER.format( information.getExpirationDate() ),
								information.getLicenseNumber(),
								information.getMaxVUs() ) );
							licenseStatusLabel.getAccessibleContext().setAccessibleName( String.format( ONLINE_PANEL_STATUS_LICENSE_AVAILABLE_EXPIRE_AT_S_WITH_VU,
								DATE_TIME_FORMATTER.format( information.getExpirationDate() ),
								information.getLicenseNumber(),
								information.getMaxVUs() ) );
						}
						else
						{
							licenseStatusLabel.setText( String.format( ONLINE_PANEL_STATUS_LICENSE_AVAILABLE_EXPIRE_AT_S,
								DATE_TIME_FORMATTER.format( information.getExpirationDate() ),
								information.getLicenseNumber() ) );
							licenseStatusLabel.getAccessibleContext().setAccessibleName( String.format( ONLINE_PANEL_STATUS_LICENSE_AVAILABLE_EXPIRE_AT_S,
								DATE_TIME_FORMATTER.format( information.getExpirationDate() ),
								information.getLicenseNumber() ) );
						}
					}
					break;
				// Expired licenses show the date they expired.
				case EXPIRED:
					licenseStatusLabel.setText( String.format( "License expired at %s",
						DATE_TIME_FORMATTER.format( information.getExpirationDate() ) ) );
					licenseStatusLabel.getAccessibleContext().setAccessibleName( String.format( "License expired at %s",
						DATE_TIME_FORMATTER.format( information.getExpirationDate() ) ) );
					break;
				// Any status other than AVAILABLE or EXPIRED reads the same as having no
				// information.
				default:
					licenseStatusLabel.setText( "No license available" );
					licenseStatusLabel.getAccessibleContext().setAccessibleName( "No license available" );
					break;
			}
		}
	}
}
