package com.welvitro.servicev.core.ui.factory;

import com.welvitro.servicev.core.model.impl.tcp.TcpDataHolder;
import com.welvitro.servicev.core.model.impl.tcp.TcpMockOperation;
import com.welvitro.servicev.core.ui.TcpHexEditorOperationPanel;
import com.welvitro.servicev.core.ui.TcpHexEditorPanel;

/**
 * Instantiate correct version of TCP-specific Hex Editor panel depending on given object type.
 */
public class TcpHexEditorPanelFactory {

    /**
     * Create hex editor panel.
     * @param holder Data holder.
     * @param readOnly Read only switch.
     * @return Hex Editor panel.
     */
    public static TcpHexEditorPanel createHexEditorPanel(TcpDataHolder holder, boolean readOnly) {
        // A TcpMockOperation gets the operation-specific panel; every other holder, including
        // null, gets the plain TcpHexEditorPanel.
        if (holder instanceof TcpMockOperation) {
            TcpMockOperation op = (TcpMockOperation) holder;
            // This check always holds once the instanceof test has passed, since the cast returns
            // the same reference.
            if (op == holder) {
                return new TcpHexEditorOperationPanel(op, readOnly);
            }
        }
        return new TcpHexEditorPanel(holder, readOnly);
    }
}
