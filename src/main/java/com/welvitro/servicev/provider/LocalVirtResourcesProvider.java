/*
 * Plugs one kind of local virt into the tool's views. canHandle tells whether this provider serves
 * a given virt item or remote virt state, and the T-typed methods build that kind's setup view,
 * panels and actions.
 */
package com.welvitro.servicev.provider;

import com.eviware.soapui.impl.wsdl.teststeps.actions.AbstractMessageContainerAction;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.MessageContainer;
import com.welvitro.servicev.action.virt.AddNewVirtActionBase;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.VirtItem;
import com.welvitro.servicev.model.VirtController;
import com.welvitro.servicev.view.virt.log.VirtTransactionLogAdaptor;

import groovy.swing.SwingBuilder;
import java.util.List;
import javax.swing.JComponent;

/**
 * What the tool shows and offers for one kind of virt run on this machine.
 */
public interface LocalVirtResourcesProvider<T extends VirtItem> {
    String getLabel();

    String getNewVirtNamePrefix();

    AddNewVirtActionBase getActionForAddingNewVirt();

    /**
     * Takes any VirtItem, unlike the T-typed methods, so it can be asked before an item is known
     * to be of this provider's kind.
     */
    boolean canHandle(VirtItem virtItem);

    boolean canHandle(RemoteVirtState remoteVirtState);

    JComponent getSetupView(T virtItem, VirtController controller);

    VirtTransactionLogAdaptor<?> getTransactionLogAdaptor();

    List<? extends JComponent> getExtraComponentsForVirtViewNorthPanel(T virtItem);

    AbstractMessageContainerAction getMessageContainerAction(MessageContainer messageContainer);

    JComponent getSouthMiniVirtPanel(VirtItem virtItem);

    boolean isLicenseRequired();

    Releasable createVirtExtraInformationPanel(SwingBuilder swingBuilder, T virtItem);
}
