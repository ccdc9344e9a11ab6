// Stand-in for the host desktop tool's panel of a data source's properties: their names, buttons that add
// (by a prompted name) and remove them on the data source, and a call to action while there are none.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class DataSourcePropertiesPanel extends JPanel {
	public interface PropertyListModel extends ListModel<String> {
	}

	private final JList<String> propertyList;
	private final JButton removeButton = new JButton("Remove Property");
	private final JLabel callToAction = new JLabel("Add a property to hold the values");

	public DataSourcePropertiesPanel(VirtDataSource dataSource, PropertyListModel model, String helpUrl) {
		super(new BorderLayout());
		propertyList = new JList<>(model);
		JButton addButton = new JButton("Add Property");
		addButton.addActionListener(e -> {
			String name = UISupport.prompt("Name of the new property", "Add Property", "");
			if (StringUtils.hasContent(name)) {
				dataSource.addProperty(name);
			}
		});
		removeButton.addActionListener(e -> {
			if (propertyList.getSelectedValue() != null) {
				dataSource.removeProperty(propertyList.getSelectedValue());
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(addButton);
		buttons.add(removeButton);
		add(buttons, BorderLayout.NORTH);
		add(new JScrollPane(propertyList), BorderLayout.CENTER);
		add(callToAction, BorderLayout.SOUTH);
		updatePropertiesEditorState();
	}

	public JList<String> getPropertyList() {
		return propertyList;
	}

	public void updateCTAState() {
		callToAction.setVisible(propertyList.getModel().getSize() == 0);
	}

	public void updatePropertiesEditorState() {
		removeButton.setEnabled(propertyList.getModel().getSize() > 0);
	}
}
