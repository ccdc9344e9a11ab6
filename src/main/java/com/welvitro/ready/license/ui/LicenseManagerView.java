/*
 * Swing selector panel with one entry per license manager service from the license state. Each
 * entry has a card named after its module, and the card shows that manager's current license. The
 * overridden panel hooks add a help-link footer and the cards. The constructor registers the view
 * on the event bus, so license-lost and license-updated messages call refreshItems, then selects
 * the entry whose module matches the requested one. Each card is driven by a
 * DefaultLicenseManagerViewHandler, which gets this view as its LicenseManagerViewData (factory,
 * parent dialog, close handler, buy action). release releases every handler and unregisters from
 * the bus. Entry icons and south labels come from that manager's validity, trial flag and expiry.
 */
package com.welvitro.ready.license.ui;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.state.LicenseState;
import com.welvitro.ready.license.ui.action.BuyLicenseAction;
import com.welvitro.ready.license.ui.callback.DefaultLicenseManagerViewHandler;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewData;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewHandler;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.swing.style.JPanelStyle;
import com.welvitro.ready.ui.view.SelectorPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseManagerView extends SelectorPanel<Object> implements Releasable, LicenseManagerViewData {
    public static final ImageIcon PRO_ICON = UISupport.createImageIcon("/pro.png");
    public static final ImageIcon DISABLED_PRO_ICON = UISupport.createImageIcon("/pro-disabled.png");
    private final static Logger logger = LoggerFactory.getLogger(LicenseManagerView.class);
    private final List<LicenseManagerViewHandler> viewHandlers;
    private final Dialog parentDialog;
    private final Runnable closeHandler;
    private final LicenseViewFactory viewFactory;
    private final LicenseManagerDialog parentLicenseManagerDialog;
    private final List<LicenseManagerService> licenseManagers;
    private final BuyLicenseAction buyLicenseAction;
    private final LicenseState licenseState;
    private final LicenseFacade licenseFacade;

    /**
     * The fields read by the panel hooks (viewHandlers, licenseManagers, buyLicenseAction) are set
     * before doBuild. closeHandler is assigned only after doBuild and bus registration, so it is
     * still null while the build runs.
     */
    LicenseManagerView(LicenseManagerDialog parentLicenseManagerDialog, Dialog dialog, LicensedModule licensedModule,
                       Runnable closeHandler, LicenseViewFactory viewFactory, LicenseState licenseState, LicenseFacade licenseFacade) {
        setLayout(GlobalStyles.growFillLayout());
        this.parentLicenseManagerDialog = parentLicenseManagerDialog;
        this.parentDialog = dialog;
        this.viewFactory = viewFactory;
        this.licenseState = licenseState;
        this.licenseFacade = licenseFacade;
        viewHandlers = new ArrayList<>();
        licenseManagers = licenseState.getLicenseManagers();
        buyLicenseAction = new BuyLicenseAction();

        doBuild();

        EventBus.getEventBus().register(this);
        this.closeHandler = closeHandler;

        // Selection runs last, once the entries exist.
        initCurrentOption(licensedModule);
    }

    /**
     * Compares licensed modules by identity (==). The first matching manager becomes the current
     * option, and if none matches, no option is set here.
     */
    private void initCurrentOption(LicensedModule licensedModule) {
        for (LicenseManagerService manager : licenseManagers
        ) {
            if (manager.getLicensedModule() == licensedModule) {
                this.setCurrentOption(manager);
                break;
            }
        }
    }

    /**
     * Builds one card. The outer container's style carries the module name as its layout
     * constraint, and an inner grow-fill panel is handed to a new view handler. That handler is
     * kept in viewHandlers so release can reach it, and it is asked straight away to show the
     * current license.
     */
    private Component makePanel(LicensedModule licensedModule, LicenseManagerService manager) {
        String constraints = LicenseUtil.getModuleForLicense(licensedModule).getName();
        JPanel container = (JPanel) this.panelBuilder.withPanelStyle(new ContainerWrapperStyle(constraints)).build();
        JPanel successPanel = this.panelBuilder.withLayout(GlobalStyles.growFillLayout()).withBackground(GlobalStyles.defaultPanelBackgroundColor()).addTo(container);

        LicenseManagerViewHandler viewHandler = new DefaultLicenseManagerViewHandler(parentLicenseManagerDialog, manager, this, successPanel, licenseFacade);
        viewHandlers.add(viewHandler);
        viewHandler.showCurrentLicense();

        return container;
    }

    private void releaseViewHandlers() {
        viewHandlers.forEach(handler -> {
            handler.release();
        });
    }

    /**
     * No north content is added.
     */
    @Override
    protected void createNorthPanel(JPanel panel) {

    }

    @Override
    protected void createSouthPanel(JPanel panel) {
        final JPanel footerPanel = this.panelBuilder.withPanelStyle(this.styles.getHelpLinkPanelStyle()).addTo(panel);
        footerPanel.add(UISupport.createLabelLink("/_in-product/license-manager-dialog.html", "Learn about Licenses"));
    }

    /**
     * Each card is added under the module name as its constraint, the same text itemFor and
     * textFor use, so an entry's text maps back to both its card and its manager.
     */
    @Override
    protected void createCenterPanels(JPanel panel) {
        for (LicenseManagerService manager : licenseManagers
        ) {
            LicensedModule licensedModule = manager.getLicensedModule();
            String name = LicenseUtil.getModuleForLicense(licensedModule).getName();
            panel.add(makePanel(licensedModule, manager), name);
        }
    }

    /**
     * Linear search by module name: returns the first manager whose module name equals text, or
     * null when none does.
     */
    @Override
    protected Object itemFor(String text) {
        for (LicenseManagerService manager : licenseManagers
        ) {
            if (LicenseUtil.getModuleForLicense(manager.getLicensedModule()).getName().equals(text)) {
                return manager;
            }
        }
        return null;
    }

    @Override
    protected boolean licenceOk(Object item) {
        return true;
    }

    @Override
    protected String textFor(Object item) {
        return LicenseUtil.getModuleForLicense(((LicenseManagerService) item).getLicensedModule()).getName();
    }

    @Override
    protected List allItems() {
        return licenseState.getLicenseManagers();
    }

    /**
     * A valid license gives PRO_ICON; anything else gives the disabled variant.
     */
    @Override
    protected Icon iconFor(Object item) {
        LicenseManagerService manager = (LicenseManagerService) item;
        final boolean licenseValid = manager.isLicenseValid();
        return licenseValid ? PRO_ICON : DISABLED_PRO_ICON;
    }

    /**
     * First match wins. The expired icon shows if this manager's Pro license expired recently, or
     * if the license state reports no license available at all. Otherwise the expiring icon shows
     * for a trial or when LicenseUtil says the Pro license expires. Else the valid icon shows. A
     * null license info counts as not a trial. Example: when no license is available anywhere,
     * every entry shows the expired icon, even a trial one.
     */
    @Override
    protected Icon leadingIconFor(Object item) {
        LicenseManagerService manager = (LicenseManagerService) item;
        ModuleLicenseInfo info = manager.getLicenseInfo();
        boolean isTrial = false;
        if (info != null) {
            isTrial = info.isTrial();
        }

        if ((manager.hasProExpiredRecently()) || !licenseState.atLeastOneLicenseAvailable()) {
            return UISupport.createImageIcon("/expired_license.png");
        } else if (isTrial || LicenseUtil.proLicenseExpires(manager)) {
            return UISupport.createImageIcon("/expiring_license.png");
        } else {
            return UISupport.createImageIcon("/valid_license.png");
        }
    }

    /**
     * Same order as leadingIconFor but without the global availability check. A recently expired
     * license gives EXPIRED_LABEL, a trial or expiring one gives the days text, and anything else
     * returns null.
     */
    @Override
    protected String southLabelFor(Object item) {
        LicenseManagerService manager = (LicenseManagerService) item;
        ModuleLicenseInfo info = manager.getLicenseInfo();
        boolean isTrial = false;
        if (info != null) {
            isTrial = info.isTrial();
        }

        String result = null;

        if (manager.hasProExpiredRecently()) {
            result = LicenseManagerMessages.EXPIRED_LABEL;
        } else if (isTrial || LicenseUtil.proLicenseExpires(manager)) {
            // The long day count is printed as is; the (int) cast only feeds pluralization. For
            // example, 5 days left yields "Expires in 5 " followed by maybePlural's word.
            long daysLeft = LicenseUtil.getDaysUntilExpiration(info);
            String daysword = StringUtils.maybePlural(LicenseManagerMessages.DAY_WORD, (int) daysLeft);
            result = String.format(LicenseManagerMessages.EXPIRES_IN_S_S_DAYS, daysLeft, daysword);
        }

        return result;
    }


    @Override
    protected Runnable activateTrialCallback() {
        return null;
    }

    @Override
    protected void onOk(Object item) {
        this.closeHandler.run();
    }


    @Override
    public void release() {
        releaseViewHandlers();
        EventBus.getEventBus().unregister(this);
    }

    @Override
    public LicenseViewFactory getViewFactory() {
        return viewFactory;
    }

    @Override
    public Dialog getParentDialog() {
        return parentDialog;
    }

    @Override
    public Runnable getCloseHandler() {
        return closeHandler;
    }

    @Override
    public BuyLicenseAction getBuyLicenseAction() {
        return buyLicenseAction;
    }

    @Handler
    public void handleLicenseLost(LicenseLostMessage licenseLostMessage) {
        refreshItems();
    }

    @Handler
    public void handleLicenseUpdate(LicenseUpdatedMessage licenseUpdatedMessage) {
        refreshItems();
    }

    /**
     * Style for each card container: grow-fill layout, default background, and the module name as
     * the constraint that places the card in its parent.
     */
    private static class ContainerWrapperStyle extends JPanelStyle {

        ContainerWrapperStyle(String constraints) {
            this.layout = GlobalStyles.growFillLayout();
            this.constraints = constraints;
            this.background = GlobalStyles.defaultPanelBackgroundColor();
        }
    }
}
