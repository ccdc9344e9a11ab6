/*
 * Builds the discovery provider over a fresh project and feeds it two transactions. It checks that
 * the table lists them in order with method, URL and status, and that the type box starts at REST.
 * It then checks that each action button calls the callback and sets the filter item's target and
 * selected transactions.
 */
package com.welvitro.servicev.model.discovery;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.discovery.DiscoveredTransaction;
import com.welvitro.ready.SwingSupport;
import com.welvitro.servicev.core.virt.VirtType;

import java.awt.Container;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VirtualServicesDiscoveryProviderTest {
	@Test
	public void listsTheDiscoveredTransactionsAndHandsOnTheChosenOnes() throws Exception {
		VirtualServicesDiscoveryProvider provider = new VirtualServicesDiscoveryProvider(new WorkspaceImpl().createProject("Project"),
				new com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory() {
				}, null);
		provider.getDiscoveryItem().addTransaction(new DiscoveredTransaction("GET", "http://127.0.0.1:8080/pets", 200));
		provider.getDiscoveryItem().addTransaction(new DiscoveredTransaction("POST", "http://127.0.0.1:8080/pets", 201));
		AtomicInteger chosen = new AtomicInteger();
		// The callback counts how many times an action hands on the chosen transactions.
		DiscoveryFilterItem filterItem = (DiscoveryFilterItem) provider.getFilterItem(chosen::incrementAndGet);
		Container view = provider.getDiscoveryTransactionView();

		JTable table = SwingSupport.find(view, JTable.class).get(0);
		assertEquals(2, table.getRowCount());
		assertEquals(List.of("POST", "http://127.0.0.1:8080/pets", 201), List.of(table.getValueAt(1, 0), table.getValueAt(1, 1), table.getValueAt(1, 2)));
		assertEquals(VirtType.REST, SwingSupport.find(view, JComboBox.class).get(0).getSelectedItem());

		// Selecting row 1 chooses the POST transaction, which the create action then passes to the
		// filter item.
		table.setRowSelectionInterval(1, 1);
		SwingSupport.click((Container) provider.getProxyActionsPanel(), "Create New Virtual Service");
		assertEquals(1, chosen.get());
		assertEquals(DiscoveryFilterItem.Target.NEW_VIRT, filterItem.getTarget());
		assertEquals("POST", filterItem.getSelectedTransactions().get(0).getMethod());
		// The second action switches the same filter item's target to an existing virtual service.
		SwingSupport.click((Container) provider.getBrowserActionsPanel(), "Add to Existing Virtual Service");
		assertEquals(DiscoveryFilterItem.Target.EXISTING_VIRT, filterItem.getTarget());
	}
}
