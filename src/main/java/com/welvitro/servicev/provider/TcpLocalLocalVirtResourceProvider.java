/*
 * Plugs TCP virtual services into the local virt resource provider contract in the same way as the
 * JDBC provider: add action, name prefix, setup view, log adaptor and extra panels for a
 * LocalTcpVirtItem. The user-facing texts come from a message bundle, and the south mini panel is
 * the factory's port panel. The inner TcpUrlPanel shows the socket address read-only with a Copy
 * popup and refreshes it on "url" property changes. Each such panel registers a listener on its
 * item that stays until release is called.
 */
package com.welvitro.servicev.provider;

import com.eviware.soapui.impl.wsdl.teststeps.actions.AbstractMessageContainerAction;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.MessageContainer;
import com.eviware.soapui.support.MessageSupport;
import com.google.inject.Inject;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.utils.ReflectionUtils;
import com.welvitro.servicev.action.tcp.AddNewTcpVirtAction;
import com.welvitro.servicev.action.virt.AddNewVirtActionBase;
import com.welvitro.servicev.core.VirtItemHelper;
import com.welvitro.servicev.core.engine.impl.tcp.TcpVirtualService;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.VirtItem;
import com.welvitro.servicev.core.virt.tcp.LocalTcpVirtItem;
import com.welvitro.servicev.model.VirtController;
import com.welvitro.servicev.view.SvpViewFactory;
import com.welvitro.servicev.view.virt.inspectors.tcp.TcpVirtualServiceInspector;
import com.welvitro.servicev.view.virt.log.TcpVirtTransactionLogAdaptor;
import com.welvitro.servicev.view.virt.log.VirtTransactionLogAdaptor;

import groovy.swing.SwingBuilder;

import java.awt.FlowLayout;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TcpLocalLocalVirtResourceProvider implements LocalVirtResourcesProvider<LocalTcpVirtItem> {
    /**
     * Message keys are resolved against this class, so keys for the label, the panel caption and
     * the Copy item must exist in that bundle.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(TcpLocalLocalVirtResourceProvider.class);
    private final AddNewTcpVirtAction addNewTcpVirtAction;
    private final SvpViewFactory svpViewFactory;
    private final TcpVirtTransactionLogAdaptor logAdaptor;

    @Inject
    public TcpLocalLocalVirtResourceProvider(AddNewTcpVirtAction addNewTcpVirtAction, SvpViewFactory svpViewFactory, TcpVirtTransactionLogAdaptor logAdaptor) {
        this.addNewTcpVirtAction = addNewTcpVirtAction;
        this.svpViewFactory = svpViewFactory;
        this.logAdaptor = logAdaptor;
    }

    @Override
    public AddNewVirtActionBase getActionForAddingNewVirt() {
        return addNewTcpVirtAction;
    }

    @Override
    public String getNewVirtNamePrefix() {
        return "TCP Virtual Service";
    }

    @Override
    public JComponent getSetupView(LocalTcpVirtItem virtItem, VirtController controller) {
        return svpViewFactory.createTcpVirtSetupView(virtItem, controller);
    }

    @Override
    public VirtTransactionLogAdaptor<?> getTransactionLogAdaptor() {
        return logAdaptor;
    }

    @Override
    public List<? extends JComponent> getExtraComponentsForVirtViewNorthPanel(LocalTcpVirtItem virtItem) {
        return Collections.singletonList(new TcpUrlPanel(virtItem));
    }

    @Override
    public JComponent getSouthMiniVirtPanel(VirtItem virtItem) {
        // TCP virts show a port panel here rather than a caption panel.
        return svpViewFactory.createVirtPortPanel(virtItem);
    }

    @Override
    public boolean isLicenseRequired() {
        return true;
    }

    @Override
    public String getLabel() {
        return messages.get("TcpLocalLocalVirtResourceProvider.NewTcpVirtWizard.Label");
    }

    @Nullable
    @Override
    public AbstractMessageContainerAction getMessageContainerAction(MessageContainer messageContainer) {
        return null;
    }

    @Override
    public boolean canHandle(VirtItem virtItem) {
        // Both the item type and the engine type must match; either one alone is not enough.
        if (virtItem instanceof LocalTcpVirtItem && virtItem.getVirt() instanceof TcpVirtualService) {
            return true;
        }

        return false;
    }
    @Override
    public boolean canHandle(RemoteVirtState remoteVirtState) {
        // Remote states are classified by VirtItemHelper.
        return VirtItemHelper.isTcpVirt(remoteVirtState);
    }

    @Override
    public Releasable createVirtExtraInformationPanel(SwingBuilder swingBuilder, LocalTcpVirtItem virtItem) {
      // The inspector builds its panel with the given SwingBuilder and returns it as the
      // Releasable.
      return new TcpVirtualServiceInspector(virtItem).build(swingBuilder);
    }

    /**
     * The socket address display for the view's north panel; a new instance is created for each
     * call of getExtraComponentsForVirtViewNorthPanel.
     */
    private class TcpUrlPanel extends JPanel implements Releasable, PropertyChangeListener {
        private final VirtItem virtItem;
        private final JTextField socketField = new JTextField();

        public TcpUrlPanel(VirtItem virtItem) {
            super(new FlowLayout(FlowLayout.CENTER, 4, 0));
            this.virtItem = virtItem;
            add(new JLabel(messages.get("TcpLocalLocalVirtResourceProvider.UrlPanel.Label")));
            add(socketField);
            setSocket(virtItem.getUrl());
            // The listener is added by reflection and is removed again in release below.
            ReflectionUtils.callMethod(virtItem, "addPropertyChangeListener", this);

            socketField.setEditable(false);
            socketField.setSelectionColor(GlobalStyles.defaultSelectedColor());
            // Twenty columns give the field a fixed preferred width inside the centred FlowLayout.
            socketField.setColumns(20);

            PopupMenu popup = new PopupMenu();
            MenuItem copy = new MenuItem(messages.get("TcpLocalLocalVirtResourceProvider.UrlPanel.CopyAction"));
            // Copies whatever text the field holds at the moment of the click.
            copy.addActionListener(e -> {
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(new StringSelection(socketField.getText()), null);
            });
            popup.add(copy);
            socketField.add(popup);

            socketField.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Any click selects all the text, then shows the Copy popup at the pointer.
                    socketField.select(0, socketField.getText().length());
                    popup.show(socketField, e.getX(), e.getY());
                }
            });

            setOpaque(false);
        }

        public void setSocket(String socket) {
            socketField.setText(socket);
        }

        public void release() {
            ReflectionUtils.callMethod(virtItem, "removePropertyChangeListener", this);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("url")) {
                // On a "url" event the value is read again from the item through getUrl, and the
                // event's new value is not used.
                setSocket(virtItem.getUrl());
            }
        }
    }
}
