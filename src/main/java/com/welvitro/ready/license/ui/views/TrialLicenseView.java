/*
 * Shows the trial-license screen for one licensed module, built once from the license info read
 * from the service when the view is constructed. The content panel holds an expiry notification
 * with buy-renewal and notify-purchaser buttons, followed by a property list: status, type,
 * license number, the maximum VUs for LoadUI, and expiration date. A buttons panel below it offers
 * uninstall and install, and their visibility follows whether the service reports a valid license.
 * The view listens on the event bus for license-lost and license-updated messages for its module
 * and asks the callback holder to show the current license; release() must be called to
 * unregister.
 */
package com.welvitro.ready.license.ui.views;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.ui.LicenseManagerView;
import com.welvitro.ready.license.ui.action.BuyLicenseAction;
import com.welvitro.ready.license.ui.action.ComposeEmailAction;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewHandler;
import com.welvitro.ready.license.ui.swing.CustomBuilderBasedPanel;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.links.ColoredFlatButton;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;

import net.engio.mbassy.listener.Handler;

public class TrialLicenseView extends CustomBuilderBasedPanel implements Releasable {
	private final BuyLicenseAction buyLicenseAction;
	private final ComposeEmailAction composeEmailAction;
	private final LicenseManagerViewHandler callbackHolder;
	@Nonnull
	private final ModuleLicenseInfo licenseInfo;
	private final LicensedModule licensedModule;
	private final LicenseManagerService licenseManagerService;
	/**
	 * These fields are set while building; the popup handler and updateInstallButtonState read
	 * them afterwards.
	 */
	private JTextField licenseNumberTextField;
	private JButton uninstallLicenseButton;
	private JButton installLicenseButton;

	public TrialLicenseView(LicenseManagerService licenseManagerService, LicenseManagerViewHandler callbackHolder, BuyLicenseAction buyLicenseAction, ComposeEmailAction composeEmailAction) {
		this.buyLicenseAction = buyLicenseAction;
		this.composeEmailAction = composeEmailAction;

		this.callbackHolder = callbackHolder;
		this.licenseInfo = licenseManagerService.getLicenseInfo();
		this.licensedModule = licenseManagerService.getLicensedModule();
		this.licenseManagerService = licenseManagerService;

		EventBus.getEventBus().register(this);
		setLayout(new LicenseStyles.PanelWithFooterStyle().layout);
		setBackground(GlobalStyles.defaultPanelBackgroundColor());
		doBuild();
	}

	/**
	 * Only messages naming this view's module trigger a refresh.
	 */
	private void updateLicenseInformation(LicenseMessage message) {
		if (LicenseUtil.nameMatchesModule(message.getLicensedModuleName(), licensedModule)) {
			callbackHolder.showCurrentLicense();
		}
	}

	/**
	 * Both buttons use listeners from LicenseOverview built on the license manager service; the
	 * email listener also gets this view's name as a string.
	 */
	private void addBuyRenewButtons(JPanel notificationPanel) {
		notificationPanel.add(new ColoredFlatButton("BUY RENEWAL", new LicenseOverview.OpenWebPageActionListener(buyLicenseAction, licenseManagerService)));
		notificationPanel.add(new ColoredFlatButton("NOTIFY PURCHASER", new LicenseOverview.OpenEmailActionListener(licenseManagerService, composeEmailAction, "TrialLicenseView")));
	}

	/**
	 * The day count, cast to int, chooses the singular or plural form of "day" and is shown inside
	 * a colored HTML span.
	 */
	private void buildNotificationPanel(JComponent component, long daysUntilExpiration) {
		JPanel notificationPanel = panelBuilder.withPanelStyle(new LicenseStyles.NotificationPanelStyle()).addTo(component);
		String pluralState = StringUtils.maybePlural("day", (int) daysUntilExpiration);
		String html = String.format("<html>The trial license expires in <span style='color: #ff6805'>%s %s</html>", daysUntilExpiration, pluralState);
		labelBuilder
				.withText(html)
				.withFont(GlobalStyles.titleFont())
				.addTo(notificationPanel);
		// Blank label with an 8 px right border, used as a spacer between the message and the
		// buttons.
		labelBuilder
				.withText("   ")
				.withFont(GlobalStyles.titleFont())
				.withBorder(new EmptyBorder(0, 0, 0, 8))
				.addTo(notificationPanel);
		addBuyRenewButtons(notificationPanel);
	}

	/**
	 * Days until expiration are computed here again from licenseInfo and not passed in, so the
	 * status row and the notification use the same call.
	 */
	private void buildLicensePropertiesPanel(JComponent component, String expirationDate, String licenseNumber, String maxVUs) {
		JPanel licensePanel = panelBuilder.withPanelStyle(new LicenseStyles.LicensePropertiesPanelStyle()).addTo(component);

		labelBuilder
				.withText(licensedModule.getModernName())
				.withFont(GlobalStyles.titleFont())
				.withBorder(new EmptyBorder(8, 8, 8, 8))
				.addTo(licensePanel, "dock north");
		labelBuilder.withText("Status:").addTo(licensePanel);
		long daysUntilExpiration = LicenseUtil.getDaysUntilExpiration(licenseInfo);
		String pluralState = StringUtils.maybePlural("day", (int) daysUntilExpiration);
		String expiresInString = String.format("Expires in %s %s", daysUntilExpiration, pluralState);
		labelBuilder.withText(expiresInString).addTo(licensePanel);
		labelBuilder.withText("License Type:").addTo(licensePanel);
		labelBuilder
				.withText(LicenseType.TRIAL.getLicenseTypeName())
				.withIcon(LicenseManagerView.PRO_ICON)
				.withHorizontalTextPosition(SwingConstants.LEFT)
				.addTo(licensePanel);

		labelBuilder.withText("License Number:").addTo(licensePanel);
		// Kept in a field so the popup can highlight it; it is read-only, borderless and
		// non-opaque, so it looks like a label but its text can still be selected.
		licenseNumberTextField = textFieldBuilder
				.withText(licenseNumber)
				.withEditable(false)
				.withOpaque(false)
				.withBorder(BorderFactory.createEmptyBorder())
				.withMouseListener(new LicenseNumberMouseAdapter())
				.withToolTipText("Right-click to copy")
				.addTo(licensePanel);
		// The maximum-VUs row appears only for the LoadUI module; for others, maxVUs is ignored.
		if (licensedModule == LicensedModule.LoadUI) {
			labelBuilder.withText("Maximum VUs:").addTo(licensePanel);
			labelBuilder
					.withText(maxVUs)
					.withBorder(BorderFactory.createEmptyBorder())
					.withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR)
					.addTo(licensePanel);
		}
		labelBuilder.withText("Expiration date:").addTo(licensePanel);
		labelBuilder.withText(expirationDate).addTo(licensePanel);
	}

	/**
	 * The uninstall button is created only for licenses that have not expired, so
	 * uninstallLicenseButton can stay null; both buttons must be assigned before
	 * updateInstallButtonState runs.
	 */
	private void buildButtonsPanel(JComponent component, boolean isExpired) {
		JPanel buttonsPanel = panelBuilder.withPanelStyle(new LicenseStyles.LeftButtonsPanelStyle()).addTo(component);
		if (!isExpired) {
			uninstallLicenseButton = customButtonBuilder.withButtonStyle(ButtonStyle.PREFERENCE)
					.withText("Uninstall license...")
					.withToolTipText("Deactivate and export the license file.")
					.withActionListener(e -> callbackHolder.releaseSlmLicense())
					.addTo(buttonsPanel);
		}

		installLicenseButton = customButtonBuilder.withButtonStyle(ButtonStyle.PREFERENCE)
				.withText("Install license...")
				.withActionListener(e -> callbackHolder.showAddNewLicense())
				.withToolTipText("Install the license to start using the product.")
				.addTo(buttonsPanel);

		updateInstallButtonState();
	}

	/**
	 * The two buttons switch: with a valid license, uninstall shows and install hides; without
	 * one, install shows and any uninstall button hides.
	 */
	private void updateInstallButtonState() {
		if (licenseInfo == null) {
			return;
		}

		boolean licensedValid = licenseManagerService.isLicenseValid();
		installLicenseButton.setVisible(!licensedValid);
		// the uninstall button is not created for expired licenses
		if (uninstallLicenseButton != null) {
			uninstallLicenseButton.setVisible(licensedValid);
		}
	}

	/**
	 * A null expiration date is shown as an empty string. The notification and properties panels
	 * go into the header-styled content panel, while the buttons panel is added to the view
	 * itself, outside that panel.
	 */
	@Override
	protected void build() {
		boolean isExpired = licenseInfo.isExpired();
		Date expirationDateObj = licenseInfo.getExpirationDate();
		String expirationDate = expirationDateObj != null ? DateUtil.formatDate(expirationDateObj) : "";
		String licenseNumber = licenseInfo.getLicenseId();
		long daysUntilExpiration = LicenseUtil.getDaysUntilExpiration(licenseInfo);

		LicenseStyles.PanelWithHeaderStyle master = new LicenseStyles.PanelWithHeaderStyle();

		JPanel contentPanel = panelBuilder.withPanelStyle(master).addTo(this);
		contentPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

		buildNotificationPanel(contentPanel, daysUntilExpiration);
		buildLicensePropertiesPanel(contentPanel, expirationDate, licenseNumber, licenseInfo.getMaxVUs());
		buildButtonsPanel(this, isExpired);
	}

	@Override
	public void release() {
		EventBus.getEventBus().unregister(this);
	}


	@Handler
	public void handleLicenseLost(LicenseLostMessage msg) {
		updateLicenseInformation(msg);
	}

	@Handler
	public void handleLicenseUpdate(LicenseUpdatedMessage msg) {
		updateLicenseInformation(msg);
	}


	/**
	 * Listens for both press and release because platforms differ on which of them is the popup
	 * trigger.
	 */
	class LicenseNumberMouseAdapter extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(MouseEvent e) {
			if (!e.isPopupTrigger()) {
				return;
			}

			// The field is highlighted while the menu is open, and the listener below restores the
			// common background once the menu closes.
			licenseNumberTextField.setBackground(GlobalStyles.ComboBox.SELECTED_COLOR);
			JPopupMenu popupMenu = new JPopupMenu();
			popupMenu.addPopupMenuListener(new PopupMenuListenerAdapter() {
				@Override
				public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
					licenseNumberTextField.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
				}
			});

			JMenuItem copyItem = new JMenuItem("Copy to Clipboard", KeyEvent.VK_C);
			copyItem.addActionListener(e1 -> {
				// Copies the id read from licenseInfo again, which is the same value the field
				// shows, to the system clipboard with no owner to notify.
				StringSelection stringSelection = new StringSelection(licenseInfo.getLicenseId());
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(stringSelection, null);
			});

			popupMenu.add(copyItem);
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
