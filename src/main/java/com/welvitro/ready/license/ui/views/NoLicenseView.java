/*
 * Shows the license screen for one licensed module when it has no license of its own. The state is
 * picked when the panel is built: if the supplier reports at least one valid license, a
 * base-license overview plus a buy or trial panel is shown; otherwise a call-to-action panel
 * offers buying and, where allowed, a trial. An install-license button is added in both cases. The
 * view registers on the event bus when constructed and must be released to unregister; each
 * handled license message for this module asks the callback holder to show the current license.
 */
package com.welvitro.ready.license.ui.views;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.ui.BaseCallToActionPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseMessage;
import com.welvitro.ready.license.events.LicenseTrialLinkFormedMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ui.LicenseManagerMessages;
import com.welvitro.ready.license.ui.LicenseManagerView;
import com.welvitro.ready.license.ui.action.BuyLicenseAction;
import com.welvitro.ready.license.ui.action.StartTrialAction;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewHandler;
import com.welvitro.ready.license.ui.swing.CustomBuilderBasedPanel;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.links.ActivateTrialLink;
import com.welvitro.ready.ui.swing.style.JPanelStyle;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Collections;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * The event-bus registration made in the constructor stays until release() is called, so every
 * instance must be released once discarded.
 */
public class NoLicenseView extends CustomBuilderBasedPanel implements Releasable {
	private final StartTrialAction startTrialAction;
	private final BuyLicenseAction buyLicenseAction;
	/**
	 * Read at build time to choose the layout, and again after a trial starts to decide whether to
	 * announce an update.
	 */
	private final Supplier<Boolean> isAtLeastOneLicenseValid;
	private final LicenseManagerViewHandler callbackHolder;
	private final LicensedModule licensedModule;

	/**
	 * doBuild runs last, after every field the build steps read has been assigned.
	 */
	public NoLicenseView(StartTrialAction startTrialAction, LicenseManagerService licenseManagerService, LicenseManagerViewHandler callbackHolder, Supplier<Boolean> isAtLeastOneLicenseValid) {
		this.startTrialAction = startTrialAction;
		this.buyLicenseAction = new BuyLicenseAction();
		this.licensedModule = licenseManagerService.getLicensedModule();
		this.callbackHolder = callbackHolder;
		this.isAtLeastOneLicenseValid = isAtLeastOneLicenseValid;

		EventBus.getEventBus().register(this);
		setLayout(new LicenseStyles.PanelWithFooterStyle().layout);
		setBackground(GlobalStyles.defaultPanelBackgroundColor());
		doBuild();
	}


	private StartTrialAction.Parameters makeTrialActionParameters(URL url, String licenseKey) {
		return new StartTrialAction.Parameters(Collections.singletonList(licensedModule), url, licenseKey);
	}

	/**
	 * Supplies null for both the URL and the license key.
	 */
	private StartTrialAction.Parameters makeTrialActionParameters() {
		return makeTrialActionParameters(null, null);
	}

	/**
	 * Messages for other modules are ignored, so views for several modules can share one bus
	 * without refreshing each other.
	 */
	private void updateLicenseInformation(LicenseMessage message){
		if (LicenseUtil.nameMatchesModule(message.getLicensedModuleName(), licensedModule)) {
			callbackHolder.showCurrentLicense();
		}
	}

	private class BuyProAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			callbackHolder.onBuyLicense();
		}
	}

	/**
	 * After the trial action runs, a LicenseUpdatedMessage for this module is posted
	 * asynchronously when a valid license now exists; this view's own handleLicenseUpdate then
	 * receives it and asks the callback holder to show the current license.
	 */
	private class StartTrialSwingAction extends AbstractAction {
		private final StartTrialAction.Parameters params;

		private StartTrialSwingAction(StartTrialAction.Parameters params) {
			this.params = params;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			startTrialAction.perform(ApplicationEnvironment.getWorkspace(), params);
			if (isAtLeastOneLicenseValid.get()){
				EventBus.getEventBus().postAsync(new LicenseUpdatedMessage(licensedModule.name()));
			}
		}
	}

	private static class EmptyLicensePanel extends BaseCallToActionPanel {
		private JPanel actionsPanel;

		/**
		 * The outer rows on each side grow, pushing the content in between toward the vertical
		 * middle; with "wrap", each action added to actionsPanel takes its own centered row, with
		 * 8 px gaps between the first three.
		 */
		EmptyLicensePanel(String message) {
			super(new MigLayout("wrap",
					"0[grow, center]0",
					"0[grow, bottom]16[]16[grow, top]0"));
			setBorder(BorderFactory.createEmptyBorder());

			actionsPanel = new JPanel(new MigLayout("wrap", "center", "0[]8[]8[]0"));

			addMessage(message);
			add(actionsPanel);
		}

		void addAction(JComponent component) {
			actionsPanel.add(component);
		}

		/**
		 * An overridden method can run from a superclass constructor before actionsPanel is
		 * assigned, and the null check covers that call. Later calls keep the action row's
		 * background matching the panel's.
		 */
		@Override
		public void setBackground(Color bg) {
			super.setBackground(bg);
			if (actionsPanel != null) {
				actionsPanel.setBackground(bg);
			}
		}
	}

	/**
	 * BUY PRO is always offered; START PRO TRIAL is added only when trial activation is available
	 * for this module.
	 */
	private void buildNoValidLicensesPanel(JComponent component) {
		String productModernName = licensedModule.getModernName();
		EmptyLicensePanel emptyLicensePanel = new EmptyLicensePanel(String.format("No valid %s license found", productModernName));
		emptyLicensePanel.addAction(ButtonFactory.screenLevelActionButton(new BuyProAction(), "BUY PRO"));

		if (LicenseUtil.isTrialActivationAvailable(licensedModule)) {
			emptyLicensePanel.addAction(ButtonFactory.screenLevelActionButton(new StartTrialSwingAction(makeTrialActionParameters()), "START PRO TRIAL"));
		}

		emptyLicensePanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

		JPanel contentPanel = panelBuilder.withLayout(GlobalStyles.growFillLayout()).addTo(component);
		contentPanel.add(emptyLicensePanel);
	}

	private void buildButtonsPanel(JComponent component) {
		JPanel buttonsPanel = panelBuilder.withPanelStyle(new LicenseStyles.LeftButtonsPanelStyle()).addTo(component);

		customButtonBuilder.withButtonStyle(ButtonStyle.PREFERENCE)
				.withText("Install license...")
				.withActionListener(e -> callbackHolder.showAddNewLicense())
				.withToolTipText("Install the license to start using the product.")
				.addTo(buttonsPanel);
	}

	/**
	 * Exactly one of the two panels is built: the trial link when a trial can be activated,
	 * otherwise the buy button.
	 */
	private void buildBuyOrGetTrialPanel(JComponent component) {
		if (LicenseUtil.isTrialActivationAvailable(licensedModule)) {
			buildStartTrialPanel(component);
		} else {
			buildBuyPanel(component);
		}
	}

	private class BuyNowAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			buyLicenseAction.perform(null, licensedModule);
		}
	}

	/**
	 * This panel takes the alternative background color, while the trial panel keeps the one its
	 * style supplies.
	 */
	private void buildBuyPanel(JComponent component) {
		JPanel buyPanel = panelBuilder.withPanelStyle(new LinkButtonPanelStyle()).addTo(component);
		buyPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
		buyPanel.add(ButtonFactory.screenLevelActionButton(new BuyNowAction(), "BUY NOW"));
	}

	/**
	 * The trial link runs the same trial action as the START PRO TRIAL button, with the same null
	 * URL and key.
	 */
	private void buildStartTrialPanel(JComponent component) {
		JPanel startTrialPanel = panelBuilder.withPanelStyle(new LinkButtonPanelStyle()).addTo(component);
		startTrialPanel.add(new ActivateTrialLink(startTrialAction, ApplicationEnvironment.getWorkspace(), makeTrialActionParameters()));
		labelBuilder.withText("Activation takes a few seconds. No download needed.")
				.withForeground(GlobalStyles.getSubtleInformationColor())
				.withFont(GlobalStyles.subtextFont())
				.withHorizontalTextPosition(SwingConstants.CENTER)
				.addTo(startTrialPanel);
	}

	/**
	 * Lists status and license type as label pairs, then the base-module activated message
	 * formatted with the module's modern name.
	 */
	private void buildBaseLicenseOverviewPanel(JComponent component) {
		JPanel overviewPanel = panelBuilder.withPanelStyle(new LicenseStyles.LicensePropertiesPanelStyle()).addTo(component);
		String productModernName = licensedModule.getModernName();

		labelBuilder.withText(productModernName)
				.withFont(GlobalStyles.titleFont())
				.withBorder(new EmptyBorder(8, 8, 8, 8))
				.addTo(overviewPanel, "dock north");
		labelBuilder.withText("Status:").addTo(overviewPanel);
		labelBuilder.withText("Active").addTo(overviewPanel);
		labelBuilder.withText("License Type:").addTo(overviewPanel);
		labelBuilder
				.withText("Base")
				.withIcon(LicenseManagerView.DISABLED_PRO_ICON)
				.withHorizontalTextPosition(SwingConstants.LEFT)
				.addTo(overviewPanel);

		// This empty label fills one cell so that the activated message is placed in the cell
		// after it.
		labelBuilder.withText("").addTo(overviewPanel);
		String baseModuleActivatedTitle = String.format(LicenseManagerMessages.BASE_S_MODULE_LICENSE_ACTIVATED_LABEL, productModernName);
		labelBuilder.withText(baseModuleActivatedTitle).addTo(overviewPanel, "top");
	}


	/**
	 * The branch is chosen once, from the supplier's value when the panel is built; the buttons
	 * panel is appended in both branches.
	 */
	@Override
	public void build() {
		if (isAtLeastOneLicenseValid.get()){
			buildBaseLicenseOverviewPanel(this);
			buildBuyOrGetTrialPanel(this);
		} else {
			buildNoValidLicensesPanel(this);
		}
		buildButtonsPanel(this);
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
	public void handleLicenseUpdate(LicenseUpdatedMessage msg){
		updateLicenseInformation(msg);
	}

	@Handler
	public void handleLicenseTrialLinkFormed(LicenseTrialLinkFormedMessage msg) {
		updateLicenseInformation(msg);
	}


	/**
	 * One centered, growing column with no outer insets; wrap puts each added component on its own
	 * row.
	 */
	static class LinkButtonPanelStyle extends JPanelStyle {

		LinkButtonPanelStyle() {
			layout = new MigLayout("wrap", "0[grow, center]0", "0[]0");
			border = createTopLineBorder(8, 0, 8, 0);
		}

	}
}
