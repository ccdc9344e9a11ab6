// Stand-in for the virtualization plug-in's inspector factory: its details, assertion and tag inspectors
// are not part of this code and are plain titled sections here; the TCP delimiter inspector and the data
// source view are the real ones.
package com.welvitro.servicev.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.ready.virt.VirtAssertable;
import com.eviware.soapui.support.components.JComponentInspector;
import com.welvitro.servicev.core.model.VirtItem;
import com.welvitro.servicev.core.virt.AbstractVirtItem;
import com.welvitro.servicev.core.virt.RemoteVirtItem;
import com.welvitro.servicev.view.virt.datasource.VirtDataSourceCollectionView;
import com.welvitro.servicev.view.virt.inspectors.tcp.TcpVirtDelimiterInspector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ServiceVInspectorFactory {
	public JComponentInspector<?> createVirtDetailsInspector(VirtItem virtItem) {
		JPanel panel = new JPanel();
		panel.add(new JLabel(virtItem.getTitle()));
		panel.add(new JLabel(virtItem.getUrl()));
		return new JComponentInspector<>(panel, "Info", "Details of this Virt", true);
	}

	public JComponentInspector<?> createVirtAssertionsInspector(VirtAssertable assertable) {
		return section("Assertions");
	}

	public JComponentInspector<?> createVirtAssertionInspector(MockResult mockResult) {
		return section("Assertions");
	}

	public JComponentInspector<?> createVirtAssertionResultsInspector(VirtItem virtItem) {
		return section("Assertion Results");
	}

	public JComponentInspector<?> createTcpDelimiterInspector(VirtItem virtItem, boolean isRequestDelimiter) {
		return new TcpVirtDelimiterInspector(virtItem, isRequestDelimiter);
	}

	public JComponentInspector<?> createVirtTagsInspector(RemoteVirtItem virtItem, WsdlProjectPro project) {
		return section("Tags");
	}

	public JComponentInspector<?> createVirtDataSourceInspector(VirtItem virtItem) {
		return new JComponentInspector<>(new VirtDataSourceCollectionView((AbstractVirtItem) virtItem), "Data Sources", "Data Sources of this Virt", true);
	}

	private static JComponentInspector<?> section(String title) {
		return new JComponentInspector<>(new JPanel(), title, title, true);
	}
}
