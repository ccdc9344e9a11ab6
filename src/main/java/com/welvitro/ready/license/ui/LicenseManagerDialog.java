/*
 * Modal license manager window: a header with the description, a proxy-settings button and one
 * login/logout button, a body view from LicenseViewFactory, and a Close button. The login button's
 * role depends on whether licenseState has a current user for the module's product. With a user,
 * it confirms, then posts a LogoutRequestEvent and one LicenseLostMessage per license manager.
 * Without one, it records the online source, logs in through licenseFacade, and posts
 * LicenseUpdatedMessage for each manager with a valid license. Both paths end in
 * updateLoginButtonIcon, and dispose releases the body view once.
 */
package com.welvitro.ready.license.ui;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.onboarding.ShowStartupTutorialMessage;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.LicenseUserInterface;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.slm.SlmConsts;
import com.welvitro.ready.license.slm.saas.SlmSaasOidcLicenseFlowParameters;
import com.welvitro.ready.license.state.LicenseState;
import com.welvitro.ready.license.state.LogoutRequestEvent;
import com.welvitro.ready.license.ui.swing.CustomButtonBuilder;
import com.welvitro.ready.license.ui.views.LicenseStyles;
import com.welvitro.ready.license.ui.wizard.install.LicenseSource;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.swing.JButtonBuilder;
import com.welvitro.ready.ui.swing.JLabelBuilder;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonBuilder;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseManagerDialog extends JDialog
{
   /**
    * Minimum size for this window, also used by BaseLicenseKeyDialog.
    */
   public static final Dimension DIALOG_DIMENSION = new Dimension(916, 500);

   /**
    * Static, so each icon is loaded once and shared by every instance.
    */
   private static final ImageIcon GEAR_ICON = SVGCollectionManager.getOrCreateImage("/preferences_sienna.svg",
         SVGIconState.DEFAULT);
   private static final ImageIcon SLM_LOGIN_ICON = SVGCollectionManager.getOrCreateImage("/slm_login.svg",
         SVGIconState.DEFAULT);
   private static final ImageIcon SLM_LOGOUT_ICON = SVGCollectionManager.getOrCreateImage("/slm_logout.svg",
         SVGIconState.DEFAULT);
   private static final Logger licenseLog = LoggerFactory.getLogger( SlmConsts.LICENSE_LOG_NAME );

   private final LicenseViewFactory licenseViewFactory;
   private final LicensedModule licensedModule;

   private final JPanelBuilder panelBuilder = new JPanelBuilder();
   private final JLabelBuilder labelBuilder = new JLabelBuilder();
   private final JButtonBuilder buttonBuilder = new CustomButtonBuilder();

   /**
    * Set in build; dispose releases it and then nulls it, so a second dispose does not release it
    * again.
    */
   private LicenseManagerView content;
   /**
    * Created in build; updateLoginButtonIcon dereferences it, so that method must not run before
    * build.
    */
   private Button loginButton;
   /**
    * May be null, in which case handleClose skips returning focus.
    */
   private final JComponent parentComponent;
   /**
    * Holds this same instance; build passes it to the view factory alongside this.
    */
   LicenseManagerDialog thisDialog;
   private final LicenseState licenseState;
   private final LicenseFacade licenseFacade;

   public LicenseManagerDialog( LicenseViewFactory licenseViewFactory, LicensedModule licensedModule,
                                LicenseState licenseState, LicenseFacade licenseFacade, JComponent parentComponent )
   {
      super( UISupport.getMainFrame(), "Manage Licenses", true);
      this.licenseState = licenseState;
      this.licenseFacade = licenseFacade;
      setLayout(LicenseStyles.dialogWithHeaderLayout());
      thisDialog = this;
      this.licenseViewFactory = licenseViewFactory;
      this.licensedModule = licensedModule;
      this.parentComponent = parentComponent;
      // Escape only disposes: unlike the Close button, it neither posts ShowStartupTutorialMessage
      // nor returns focus to parentComponent.
      registerKeyboardAction( KeyEvent.VK_ESCAPE, buildCancelActionListener() );
      addWindowListener( new WindowAdapter()
      {
         @Override
         public void windowClosing( WindowEvent e )
         {
            // windowClosing fires on a window close request such as the title-bar button, not on
            // dispose, so this covers that path only.
            EventBus.getEventBus().post( new ShowStartupTutorialMessage() );
         }
      } );
      setMinimumSize(DIALOG_DIMENSION);
      // build must come before pack so that pack sizes the window to the content.
      build();
      pack();
   }

   private ActionListener buildCancelActionListener()
   {
      return event -> {
         dispose();
      };
   }

   private void registerKeyboardAction( int keyEvent, ActionListener actionListener )
   {
      // WHEN_IN_FOCUSED_WINDOW fires the key whichever component in the dialog has focus; the
      // modifier value 0 means the bare key with no Shift, Ctrl or Alt.
      getRootPane().registerKeyboardAction(
            actionListener, KeyStroke.getKeyStroke( keyEvent, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
   }

   private void handleClose()
   {
      // The window is disposed first, then the event is posted, then focus is returned.
      dispose();
      EventBus.getEventBus().post( new ShowStartupTutorialMessage()  );

      // Request focus to parent component from which LicenseManagerDialog dialog was opened.
      if ( parentComponent != null )
      {
         // invokeLater defers the focus request to a later turn of the event thread, after the
         // dispose call has returned.
         SwingUtilities.invokeLater( parentComponent::requestFocusInWindow );
      }
   }

   private void handleProxySettings() {
      SoapUIPreferencesAction.getInstance().show( SoapUIPreferencesAction.PROXY_SETTINGS );
   }

   private void handleLoginLogout()
   {
      // The branch depends only on whether a current user exists for this module's product.
      if ( shouldLogout() )
      {
         // Declining leaves the license state unchanged, but the button icon is still refreshed
         // below.
         if( UISupport.getDialogs().confirm( "Do you want to release the license?\nNote: your license will be released on the server and then can be used on another machine.\nTo continue using the product, "
                 + "you will need to enter your SmartBear ID credentials.", "Release the license" ))
         {
            // The logout request is posted first, then one LicenseLostMessage per license manager,
            // named by its module's enum name and given the reason USER_LOGOUT.
            EventBus.getEventBus().post( new LogoutRequestEvent( this ) );

            licenseState.getLicenseManagers().forEach(manager ->
                    EventBus.getEventBus().post(
                            new LicenseLostMessage(
                                    manager.getLicensedModule().name(),
                                    LicenseLostMessage.Reason.USER_LOGOUT)));
         }
      }
      else
      {
         // Stores ONLINE as the preferred license source before the login starts.
         new UserPreferences().setLicenseSource( LicenseSource.ONLINE.name());
         licenseFacade.login( LicenseUserInterface.UI, LicenseSource.ONLINE, new SlmSaasOidcLicenseFlowParameters() );

         // If there is current user, check if there is a valid license and notify it
         if(licenseState.getCurrentUser(licensedModule.getSlmProduct()) != null ) {
            // Only managers whose license is valid post an update; if the login left no current
            // user, nothing is posted.
            licenseState.getLicenseManagers()
                    .stream()
                    .filter(LicenseManagerService::isLicenseValid)
                    .forEach(manager -> EventBus.getEventBus()
                        .post(new LicenseUpdatedMessage(manager.getLicensedModule().name())));
         }
      }

      // Runs on both branches, so the button reflects whatever state the action left.
      updateLoginButtonIcon();
   }

   private void build()
   {
      JPanel descriptionPanel = panelBuilder.withPanelStyle(new LicenseStyles.DescriptionPanelStyle()).addTo(this);
      labelBuilder.withText( String.format( "<html><div style=\"font-size: 9px\">%s</div></html>", "Install, buy, renew, or uninstall licenses." )).withBorder(BorderFactory.createEmptyBorder()).addTo(descriptionPanel);
      // Made focusable and given a plain accessible name, so assistive technology can reach the
      // header and read the description without the HTML markup.
      descriptionPanel.setFocusable( true );
      descriptionPanel.getAccessibleContext().setAccessibleName( "Install, buy, renew, or uninstall licenses." );

      // One builder is shared by both toolbar buttons, so they get the same look.
      ButtonBuilder toolbarButtonBuilder = ButtonBuilder.toolbarWhiteButton();

      Button proxySettingsButton = new Button( toolbarButtonBuilder );
      proxySettingsButton.setToolTipText( "Set proxy settings..." );
      proxySettingsButton.addActionListener( event -> handleProxySettings() );
      proxySettingsButton.setIcon( GEAR_ICON );
      descriptionPanel.add( proxySettingsButton );

      loginButton = new Button( toolbarButtonBuilder );
      loginButton.addActionListener( event -> handleLoginLogout() );
      descriptionPanel.add( loginButton );

      // Must follow the creation of loginButton, which this call dereferences.
      updateLoginButtonIcon();

      // The view gets this::dispose as its close callback, so closing from the view also runs the
      // release in the overridden dispose.
      content = licenseViewFactory.createLicenseManagerView(thisDialog,  this, licensedModule, this::dispose, licenseState, licenseFacade);
      add( content );

      JPanel buttonsPanel = panelBuilder.withPanelStyle(new LicenseStyles.RightButtonsPanelStyle()).addTo(this);
      JButton closeButton = buttonBuilder.withButtonStyle(ButtonStyle.MODAL_DIALOG).withText("Close").
              withActionListener(event -> handleClose()).addTo(buttonsPanel);

      // Deferred to the event thread so the focus request runs after the constructor has finished.
      UISupport.invokeLater( closeButton::requestFocus );
   }

   /**
    * True when licenseState has a current user for this module's product.
    */
   private boolean shouldLogout()
   {
      if ( licenseState.getCurrentUser(licensedModule.getSlmProduct())  != null)
      {
         return true;
      }

      return false;
   }

   public boolean isOfflineLicenseInstalled() {
      return LicenseUtil.isOfflineLicenseInstalled(licensedModule, licenseState);
   }

   /**
    * Visible and enabled are reset first, so a disabled state from an earlier call does not carry
    * over. With a user and an offline license, it shows a disabled logout button; with a user
    * only, an enabled logout button; with no user, a login button.
    */
   public void updateLoginButtonIcon()
   {
      loginButton.setVisible(true);
      loginButton.setEnabled(true);

      if ( shouldLogout() )
      {
         loginButton.setIcon( SLM_LOGOUT_ICON );
         loginButton.setToolTipText( "Log out and release the licenses to make them available for use on another computer." );

         if(isOfflineLicenseInstalled()){
            loginButton.setEnabled(false);
            loginButton.setToolTipText( "Release does not apply to Offline Licenses. Please use 'Uninstall offline license...' to uninstall correctly." );
         }
      }
      else
      {
         loginButton.setIcon( SLM_LOGIN_ICON );
         loginButton.setToolTipText( "Get the license by using your SmartBear ID or Swagger credentials." );
         // Boolean.getBoolean reads a system property, so starting with
         // -DlicenseServerUnattended=true, in any letter case, disables the login button.
         loginButton.setEnabled(!Boolean.getBoolean("licenseServerUnattended"));
      }
   }

   @Override
   public void dispose()
   {
      // The window is disposed before the view is released, and the null check makes repeated
      // dispose calls safe.
      super.dispose();
      if ( content != null )
      {
         content.release();
         content = null;
      }
   }

}
