/*
 * Plugs JDBC virtual services into the local virt resource provider contract: label, name prefix,
 * add action, setup view, transaction log adaptor and extra panels for a LocalJdbcVirtItem. Most
 * views are delegated to SvpViewFactory. canHandle picks out the local items and remote states
 * this provider serves. The inner URL panel shows the virt's URL read-only, keeps it current by
 * listening for "url" property changes, and must be released to detach that listener.
 */
package com.welvitro.servicev.provider;

import com.eviware.soapui.impl.wsdl.teststeps.actions.AbstractMessageContainerAction;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.MessageContainer;
import com.google.inject.Inject;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.utils.ReflectionUtils;
import com.welvitro.servicev.action.jdbc.AddNewJdbcVirtAction;
import com.welvitro.servicev.action.virt.AddNewVirtActionBase;
import com.welvitro.servicev.core.VirtItemHelper;
import com.welvitro.servicev.core.engine.impl.jdbc.JdbcVirt;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.VirtItem;
import com.welvitro.servicev.core.virt.jdbc.LocalJdbcVirtItem;
import com.welvitro.servicev.model.VirtController;
import com.welvitro.servicev.view.SvpViewFactory;
import com.welvitro.servicev.view.virt.inspectors.jdbc.JdbcVirtDetailsExtraPanel;
import com.welvitro.servicev.view.virt.log.JdbcVirtTransactionLogAdaptor;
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

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JdbcLocalLocalVirtResourcesProvider implements LocalVirtResourcesProvider<LocalJdbcVirtItem> {
    private final AddNewJdbcVirtAction addNewJdbcVirtAction;
    private final SvpViewFactory svpViewFactory;
    private final JdbcVirtTransactionLogAdaptor logAdaptor;

    /**
     * All three collaborators are injected through Guice and held for the provider's lifetime.
     */
    @Inject
    public JdbcLocalLocalVirtResourcesProvider(AddNewJdbcVirtAction addNewJdbcVirtAction, SvpViewFactory svpViewFactory, JdbcVirtTransactionLogAdaptor logAdaptor) {
        this.addNewJdbcVirtAction = addNewJdbcVirtAction;
        this.svpViewFactory = svpViewFactory;
        this.logAdaptor = logAdaptor;
    }

    @Override
    public String getLabel() {
        return "Empty JDBC";
    }

    @Override
    public String getNewVirtNamePrefix() {
        return "JDBC Virtual Service";
    }

    @Override
    public AddNewVirtActionBase getActionForAddingNewVirt() {
        return addNewJdbcVirtAction;
    }

    @Override
    public boolean canHandle(VirtItem virtItem) {
        // Both tests must pass: a LocalJdbcVirtItem whose virt is not a JdbcVirt is rejected.
        if (virtItem instanceof LocalJdbcVirtItem && virtItem.getVirt() instanceof JdbcVirt) {
            return true;
        }

        return false;
    }

    @Override
    public boolean canHandle(RemoteVirtState remoteVirtState) {
        // Remote states are classified by VirtItemHelper rather than by their type.
        return VirtItemHelper.isJdbcVirt(remoteVirtState);
    }

    @Override
    public JComponent getSetupView(LocalJdbcVirtItem virtItem, VirtController controller) {
        return svpViewFactory.createJdbcVirtSetupView(virtItem, controller);
    }

    @Override
    public VirtTransactionLogAdaptor<?> getTransactionLogAdaptor() {
        return logAdaptor;
    }

    @Override
    public List<? extends JComponent> getExtraComponentsForVirtViewNorthPanel(LocalJdbcVirtItem virtItem) {
        // Each call builds a new panel that registers its own listener, so each returned panel
        // needs its own release.
        return Collections.singletonList(new VirtUrlPanel(virtItem));
    }

    @Override
    public AbstractMessageContainerAction getMessageContainerAction(MessageContainer messageContainer) {
        // JDBC supplies no message container action and returns null.
        return null;
    }

    @Override
    public JComponent getSouthMiniVirtPanel(VirtItem virtItem) {
        // The shared custom south panel is used, with "JDBC" passed as its text.
        return svpViewFactory.createCustomMiniVirtSouthPanel(virtItem, "JDBC");
    }

    @Override
    public boolean isLicenseRequired() {
        return true;
    }

    @Override
    public Releasable createVirtExtraInformationPanel(SwingBuilder swingBuilder, LocalJdbcVirtItem virtItem) {
        return new JdbcVirtDetailsExtraPanel(virtItem).buildWith(swingBuilder);
    }

    /**
     * Read-only URL display with a Copy popup; it is Releasable so the listener it adds to the
     * item can be removed.
     */
    private class VirtUrlPanel extends JPanel implements Releasable, PropertyChangeListener {
        private final VirtItem virtItem;
        private final JTextField urlField = new JTextField();

        public VirtUrlPanel(VirtItem virtItem) {
            super(new FlowLayout(FlowLayout.CENTER, 4, 0));
            this.virtItem = virtItem;
            add(new JLabel("URL:"));
            add(urlField);
            setUrl(virtItem.getUrl());
            // The listener is added by calling the method by name through reflection; release
            // removes it with the matching name.
            ReflectionUtils.callMethod(virtItem, "addPropertyChangeListener", this);

            urlField.setEditable(false);
            urlField.setSelectionColor(GlobalStyles.defaultSelectedColor());

            PopupMenu popup = new PopupMenu();
            MenuItem copy = new MenuItem("Copy");
            copy.addActionListener(e -> {
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(new StringSelection(urlField.getText()), null);
            });
            popup.add(copy);
            // The popup is added to the field so that it can be shown at coordinates relative to
            // it.
            urlField.add(popup);

            urlField.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Any click, with any button, selects the whole URL and opens the Copy menu at
                    // the click point.
                    urlField.select(0, urlField.getText().length());
                    popup.show(urlField, e.getX(), e.getY());
                }
            });

            setOpaque(false);
        }

        public void setUrl(String url) {
            urlField.setText(url);
        }

        public void release() {
            ReflectionUtils.callMethod(virtItem, "removePropertyChangeListener", this);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            // Only "url" events are handled, and the text is taken from the event's new value.
            if (evt.getPropertyName().equals("url")) {
                setUrl((String) evt.getNewValue());
            }
        }
    }
}
