/*
 * Wraps a TcpDataHolder in an inspector panel whose content is a hex editor built by
 * TcpVirtGuiUtils, read-only or editable depending on the constructor flag.
 */
package com.welvitro.servicev.view.virt.inspectors.tcp;

import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.servicev.core.model.impl.tcp.TcpDataHolder;
import com.welvitro.servicev.core.ui.TcpVirtGuiUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;

/**
 * Base class for Tcp Inspector Views
 *
 */
public abstract class TcpInspectorBase extends ReadyApiModulePanel implements InspectorPanel {
    private boolean editable;

    private TcpDataHolder dataHolder;

    public TcpInspectorBase(TcpDataHolder dataHolder, boolean editable) {
        this.dataHolder = dataHolder;
        this.editable = editable;
    }

    @Override
    public JComponent getComponent() {
        // A new hex editor panel is built on every call rather than cached, so each call to
        // build() or getComponent() yields a separate component over the same data holder.
        return TcpVirtGuiUtils.buildHexEditorPanel(dataHolder, editable);
    }

    public Object getSource() {
        return null;
    }

    @Override
    protected Component build() {
        return getComponent();
    }

    public void release() {
        // Nothing to release
    }

    public Color getBackgroundColor() {
        return null;

    }
}
