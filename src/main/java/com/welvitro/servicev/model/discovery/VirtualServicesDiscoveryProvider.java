/*
 * Supplies the discovery UI pieces for virtual services: action panels for the proxy and browser
 * modes, a filter item and a transaction view. Each piece is built on first request and cached in
 * a nullable field. The buttons in both action panels forward to the filter item's onNewVirt and
 * onAddToExistingVirt, so getFilterItem has to have been called before a button is pressed. The
 * transaction view receives the preselected virt type, which is REST unless another type was
 * given.
 */
package com.welvitro.servicev.model.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveryProvider;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryFilterItemBase;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryTransactionView;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.core.virt.VirtType;
import com.welvitro.servicev.view.discovery.TransactionView;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VirtualServicesDiscoveryProvider extends DiscoveryProvider {

    private final VirtType preselectedVirtType;

    @Nullable
    private DiscoveryFilterItem filterItem;
    @Nullable
    private TransactionView transactionView;
    @Nullable
    private JPanel proxyActionsPanel;
    @Nullable
    private JPanel browserActionsPanel;

    public VirtualServicesDiscoveryProvider(WsdlProjectPro project, DiscoveryInspectorFactory inspectorFactory, @Nullable VirtType virtType) {
        super(project, inspectorFactory);
        // A null type falls back to REST, so the stored type is never null.
        this.preselectedVirtType = virtType == null ? VirtType.REST : virtType;
    }

    public Component getProxyActionsPanel() {
        if (proxyActionsPanel == null) {
            // Built once and cached; the proxy and browser panels differ only in the help page
            // their link opens.
            proxyActionsPanel = internalMakeActionsPanel(UISupport.createLabelLink("/projects/discover/proxy.html", messages.get("DiscoveryProvider.Proxy.HelpLink")));
        }

        return proxyActionsPanel;
    }

    public Component getBrowserActionsPanel() {
        if (browserActionsPanel == null) {
            browserActionsPanel = internalMakeActionsPanel(UISupport.createLabelLink("/servicev/create/discover-virts.html", messages.get("DiscoveryProvider.Browser.HelpLink")));
        }

        return browserActionsPanel;
    }

    protected JPanel internalMakeActionsPanel(JLabel helpLink) {
        // Columns: 8 px inset, help link, a push gap that moves the two buttons to the right edge,
        // then button, 8 px, button, 8 px; a single row with 8 px above and below.
        JPanel actionsPanel = new JPanel(new MigLayout("", "8[]push[]8[]8", "8[]8"));
        actionsPanel.setBackground(GlobalStyles.defaultPanelBackgroundColor());
        actionsPanel.add(helpLink);

        JButton createNewRestServiceButton = new JButton((new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // filterItem is read at click time, not when the button is created.
                filterItem.onNewVirt();
            }
        }));
        // "Virtual Service" is passed as an argument into the caption message.
        createNewRestServiceButton.setText(messages.get("DiscoveryProvider.CreateNewVirt.Caption", "Virtual Service"));
        actionsPanel.add(createNewRestServiceButton);
        // The second button's behaviour comes from the overridable
        // getSaveDiscoveredRequestsAction.
        JButton addToExistingRestServiceButton = new JButton(getSaveDiscoveredRequestsAction());
        addToExistingRestServiceButton.setText(messages.get("DiscoveryProvider.AddToExistingVirt.Caption", "Virtual Service"));
        actionsPanel.add(addToExistingRestServiceButton);
        return actionsPanel;
    }

    public DiscoveryFilterItemBase getFilterItem(Runnable runnable) {
        if (filterItem == null) {
            // The runnable is used only on the first call; later calls return the cached item and
            // ignore the runnable they pass.
            filterItem = new DiscoveryFilterItem(discoveryItem, project, runnable, inspectorFactory);
        }

        return filterItem;
    }

    public DiscoveryTransactionView getDiscoveryTransactionView() {
        if (transactionView == null) {
            // The view keeps whatever filterItem holds at the moment the view is first created.
            transactionView = new TransactionView(preselectedVirtType, filterItem);
        }

        return transactionView;
    }

    /**
     * Returns a new action on each call, and it reads filterItem when it fires.
     */
    protected Action getSaveDiscoveredRequestsAction() {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                filterItem.onAddToExistingVirt();
            }
        };
    }
}
