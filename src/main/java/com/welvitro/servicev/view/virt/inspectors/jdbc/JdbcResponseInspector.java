/*
 * Wraps a JDBC mock response as an inspector panel. Its label reads and renames the response, and
 * each getComponent call builds a fresh panel containing a JdbcResponseMessageEditor with the same
 * editable flag.
 */
package com.welvitro.servicev.view.virt.inspectors.jdbc;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.servicev.core.model.impl.jdbc.JdbcMockResponseView;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class JdbcResponseInspector extends ReadyApiModulePanel implements InspectorPanel {

	/**
	 * The response being shown, passed unchanged to each editor this inspector builds.
	 */
	public JdbcMockResponseView response;
	private boolean responseEditable;

	public JdbcResponseInspector(JdbcMockResponseView response, boolean responseEditable ) {
		this.response = response;
		this.responseEditable = responseEditable;
	}

	/**
	 * Holds nothing to free; build still calls it before creating a new view.
	 */
	@Override
	public void release() {

	}

	@Override
	public Object getSource() {
		// Exposes the response as the source only when it is also a ModelItem, otherwise null.
		return response instanceof ModelItem ? (( ModelItem ) response ) : null;
	}

	@Override
	public JComponent getComponent() {
		// Builds a new component on every call rather than caching one.
		return build();
	}

	@Override
	public String getLabel() {
		return response.getName();
	}

	@Override
	public void setLabel( String s ) {
		response.setName( s );
	}

	@Override
	public boolean isLabelEditable() {
		return true;
	}

	@Override
	public Color getBackgroundColor() {
		return null;
	}

	@Override
	protected JComponent build() {
		release();
		return buildResponseView();
	}

	private JComponent buildResponseView() {
		// Zero-inset layouts so the editor fills the panel's width and grows from the top.
		JPanel mainPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0 " , " 0[grow, t] 0 "));
		JPanel contentPanel = new JPanel(new MigLayout("", "0[grow,fill]0", "0[grow,t]0"));
		mainPanel.add(contentPanel);
		contentPanel.add(new JdbcResponseMessageEditor(response, responseEditable));
		return mainPanel;
	}
}
