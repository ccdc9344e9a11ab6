/*
 * Holds four server views as cards of one CardLayout panel, each registered under a card name
 * supplied by the caller, so the caller can show one view at a time by name; the fields keep typed
 * references for the getters.
 */
package com.welvitro.servicev.view.virt.server;

import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.servicev.view.virt.VirtMetricsView;
import com.welvitro.servicev.view.virt.VirtServerActivityLogView;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class ServerViewTabs extends JPanel {

    private VirtServerView virtsTab;
    private ReadyApiModulePanel transactionTab;
    private VirtServerActivityLogView activityTab;
    private VirtMetricsView metricsTab;

    /**
     * The card names should be distinct, because CardLayout maps each name to a single component
     * and a repeated name leaves the earlier view unreachable by that name.
     */
    ServerViewTabs(VirtServerView virtsTab, final String virtsCard,
                   ReadyApiModulePanel transactionTab, final String transactionCard,
                   VirtServerActivityLogView activityTab, final String activityCard,
                   VirtMetricsView metricsTab, final String metricsCard) {
        super(new CardLayout());
        this.virtsTab = virtsTab;
        // This add form passes the name as the CardLayout constraint, and the first card added is
        // the one shown at first.
        this.add(virtsCard, virtsTab);
        this.transactionTab = transactionTab;
        this.add(transactionCard, transactionTab);
        this.activityTab = activityTab;
        this.add(activityCard, activityTab);
        this.metricsTab = metricsTab;
        this.add(metricsCard, metricsTab);
    }

    public VirtServerView getVirtsTab() {
        return virtsTab;
    }

    /**
     * Each setter only replaces the stored reference; the component already added as a card stays
     * in the panel and its layout.
     */
    public void setVirtsTab(VirtServerView virtsTab) {
        this.virtsTab = virtsTab;
    }

    public ReadyApiModulePanel getTransactionTab() {
        return transactionTab;
    }

    public void setTransactionTab(ReadyApiModulePanel transactionTab) {
        this.transactionTab = transactionTab;
    }

    public VirtServerActivityLogView getActivityTab() {
        return activityTab;
    }

    public void setActivityTab(VirtServerActivityLogView activityTab) {
        this.activityTab = activityTab;
    }

    public VirtMetricsView getMetricsTab() {
        return metricsTab;
    }

    public void setMetricsTab(VirtMetricsView metricsTab) {
        this.metricsTab = metricsTab;
    }
}
