/*
 * Drives VirtDataSourceCollectionView inside a visible JFrame over a REST mock service. The
 * service has one data source, "Users", named by one response on "/users". Toolbar buttons are
 * found by tooltip and clicked through invokeLater, so the modal prompts they open do not block
 * the test thread. answer fills and confirms a prompt found by title, and waitFor polls until the
 * model reflects the change. Removing the in-use source asks first, while the removal after a
 * rename finishes with no prompt answered.
 */
package com.welvitro.servicev.view.virt.datasource;

import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.rest.RestMockActionPro;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.virt.http.LocalHttpVirtItem;

import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VirtDataSourceCollectionViewTest {
	private RestMockService service;
	/**
	 * Built on the event thread in setUp and placed in the frame.
	 */
	private VirtDataSourceCollectionView view;
	private JFrame frame;

	@Before
	public void setUp() throws Exception {
		// Switched off for each test and set back on in tearDown.
		RuntimeEnvironment.setCommandLine(false);
		service = new RestMockService("Pets virt");
		service.getDataSources().addVirtDataSource("Users");
		RestMockActionPro action = new RestMockActionPro("/users", "SEQUENCE");
		RestMockResponse response = new RestMockResponse(action, RESTMockResponseConfig.Factory.newInstance());
		// The response names "Users", which puts that data source in use.
		response.setDataSourceName("Users");
		action.getMockResponses().add(response);
		service.getMockOperationList().add(action);
		// Only the name and port are overridden; port 0.
		LocalHttpVirtItem virt = new LocalHttpVirtItem(new Virt<Object, Object>() {
			@Override
			public String getName() {
				return "Pets virt";
			}

			@Override
			public int getPort() {
				return 0;
			}
		}, service);
		// The view and the frame are created and shown on the event thread; a 900x500 frame gives
		// the view room to lay out.
		SwingUtilities.invokeAndWait(() -> {
			view = new VirtDataSourceCollectionView(virt);
			frame = new JFrame();
			frame.add(view);
			frame.setSize(900, 500);
			frame.setVisible(true);
		});
	}

	@After
	public void tearDown() throws Exception {
		// Disposed on the event thread so that no window is left between tests.
		SwingUtilities.invokeAndWait(frame::dispose);
		RuntimeEnvironment.setCommandLine(true);
	}

	@Test
	public void aNewDataSourceGetsAFreeNameATypePropertiesAndOptions() throws Exception {
		toolbarButton("Adds a new Data Source");
		// "Users" is taken, so an Error dialog appears; after it is dismissed, the Add Data Source
		// prompt is answered again with a free name.
		answer("Add Data Source", "Users");
		SwingSupport.click(SwingSupport.waitForWindow(JDialog.class, shown -> "Error".equals(shown.getTitle())).getContentPane(), "OK");
		answer("Add Data Source", "Orders");
		// The new source is selected and added after "Users".
		waitFor(() -> "Orders".equals(selectionList().getSelectedValue()));
		assertEquals(List.of("Users", "Orders"), service.getDataSources().getVirtDataSourceNames());

		// The second data source view belongs to "Orders".
		VirtDataSourceView orders = SwingSupport.find(view, VirtDataSourceView.class).get(1);
		// Choosing "Data Generator" in the first combo sets the source's type.
		SwingUtilities.invokeAndWait(() -> SwingSupport.find(orders, JComboBox.class).get(0).setSelectedItem("Data Generator"));
		VirtDataSource dataSource = service.getDataSources().getVirtDataSource("Orders");
		assertEquals("Data Generator", dataSource.getDataSource().getType());

		// Queued with invokeLater because Add Property opens a modal prompt.
		SwingUtilities.invokeLater(() -> SwingSupport.find(orders, JButton.class).stream()
				.filter(button -> "Add Property".equals(button.getText())).findFirst().orElseThrow().doClick());
		answer("Add Property", "id");
		waitFor(() -> dataSource.getPropertyCount() == 1);
		assertArrayEquals(new String[] { "id" }, dataSource.getPropertyNames());

		toolbarButton("Sets options for this Data Source");
		JDialog options = SwingSupport.waitForWindow(JDialog.class, shown -> "Data Source Options".equals(shown.getTitle()));
		// The first check box is the trim option; the entitize option is expected to stay false.
		SwingUtilities.invokeAndWait(() -> SwingSupport.find(options.getContentPane(), JCheckBox.class).get(0).setSelected(true));
		SwingSupport.click(options.getContentPane(), "OK");
		waitFor(() -> dataSource.getConfig().getTrimValues());
		assertEquals(false, dataSource.getConfig().getEntitizeValues());
	}

	@Test
	public void removingADataSourceInUseAsksFirstAndRenamingKeepsItsPlace() throws Exception {
		// "Users" is still named by the response, so removal asks first, and "No" keeps it.
		toolbarButton("Removes the selected Data Source");
		SwingSupport.click(SwingSupport.waitForWindow(JDialog.class, shown -> "Remove Data Source".equals(shown.getTitle())).getContentPane(), "No");
		assertEquals(List.of("Users"), service.getDataSources().getVirtDataSourceNames());

		// Renaming keeps a single entry, now "Customers", and it stays selected.
		toolbarButton("Renames the Data Source");
		answer("Rename Data Source", "Customers");
		waitFor(() -> "Customers".equals(selectionList().getSelectedValue()));
		assertEquals(List.of("Customers"), service.getDataSources().getVirtDataSourceNames());

		// This time no prompt is answered; the test waits until the list is empty.
		toolbarButton("Removes the selected Data Source");
		waitFor(() -> service.getDataSources().getVirtDataSourceNames().isEmpty());
		assertEquals(0, selectionList().getModel().getSize());
	}

	@SuppressWarnings("unchecked")
	private JList<String> selectionList() {
		return SwingSupport.find(view, JList.class).get(0);
	}

	/**
	 * Matches the exact tooltip and throws if none matches; the click is queued, so this returns
	 * before any dialog opens.
	 */
	private void toolbarButton(String description) {
		AbstractButton button = SwingSupport.find(view, AbstractButton.class).stream()
				.filter(candidate -> description.equals(candidate.getToolTipText())).findFirst().orElseThrow();
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Waits for the prompt with the given title, sets its first text field on the event thread,
	 * then clicks OK.
	 */
	private static void answer(String title, String text) throws Exception {
		JDialog prompt = SwingSupport.waitForWindow(JDialog.class, shown -> title.equals(shown.getTitle()));
		SwingUtilities.invokeAndWait(() -> SwingSupport.find((Container) prompt.getContentPane(), JTextField.class).get(0).setText(text));
		SwingSupport.click(prompt.getContentPane(), "OK");
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, then asserts once more so that a timeout
	 * fails the test.
	 */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
