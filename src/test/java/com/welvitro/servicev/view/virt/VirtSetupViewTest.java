/*
 * Drives VirtSetupView in a visible frame over two workspace projects, Shop holding Orders virt
 * and Warehouse holding Stock virt, by clicking through the move or copy dialog, its duplicate
 * prompts and preview, the dispatch dialog and one element panel, then checks the action lists and
 * messages. setUp builds the projects and the view on the event thread, and tearDown disposes the
 * frame and removes both projects, so each test starts from the same fixture. Clicks that open a
 * modal dialog are queued with invokeLater, since invokeAndWait would block the test thread until
 * that dialog closed; SwingSupport.waitForWindow then finds the dialog by title or type.
 */
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.ConditionalMatchMockOperationDispatcher;
import com.eviware.soapui.ready.virt.rest.RestMockActionPro;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.util.search.SearchField;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.virt.AbstractVirtItem;
import com.welvitro.servicev.core.virt.http.LocalHttpVirtItem;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class VirtSetupViewTest {
	/**
	 * Title by which openMoveOrCopyDialog finds the move or copy dialog.
	 */
	private static final String MOVE_OR_COPY = "Move or Merge Selected Virt Actions";

	private RestMockService source;
	private RestMockService target;
	private RestMockActionPro orders;
	private RestMockActionPro items;
	private RestMockActionPro targetOrders;
	private VirtSetupView view;
	private JFrame frame;

	@Before
	public void setUp() throws Exception {
		RuntimeEnvironment.setCommandLine(false);
		WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
		WsdlProject shop = workspace.createProject("Shop");
		WsdlProject warehouse = workspace.createProject("Warehouse");
		source = new RestMockService("Orders virt");
		target = new RestMockService("Stock virt");
		shop.getRestMockServiceList().add(source);
		warehouse.getRestMockServiceList().add(target);
		// /orders exists in both virts with the SEQUENCE style, so it is a duplicate whether or
		// not content is matched; /items has no counterpart in the target.
		orders = new RestMockActionPro("/orders", "SEQUENCE");
		items = new RestMockActionPro("/items", "CONDITIONAL_MATCH");
		source.getMockOperationList().addAll(List.of(orders, items));
		targetOrders = new RestMockActionPro("/orders", "SEQUENCE");
		target.getMockOperationList().add(targetOrders);

		// Minimal Virt giving only a name and port 0; the item wraps source, whose actions the
		// view lists and merges.
		AbstractVirtItem virt = new LocalHttpVirtItem(new Virt<Object, Object>() {
			@Override
			public String getName() {
				return "Orders virt";
			}

			@Override
			public int getPort() {
				return 0;
			}
		}, source);
		// The frame is shown so the table is laid out and the cell and header rectangles used by
		// the click helpers have real bounds.
		SwingUtilities.invokeAndWait(() -> {
			view = new VirtSetupView(virt);
			frame = new JFrame();
			frame.add(view);
			frame.setSize(900, 400);
			frame.setVisible(true);
		});
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
		WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
		workspace.removeProject(workspace.getProjectByName("Shop"));
		workspace.removeProject(workspace.getProjectByName("Warehouse"));
		RuntimeEnvironment.setCommandLine(true);
	}

	@Test
	public void movingAnActionWithADuplicateAnsweredNoOnlyDeletesItFromTheSource() throws Exception {
		SwingUtilities.invokeAndWait(() -> clickCell(0, 0));
		JDialog dialog = openMoveOrCopyDialog();
		chooseWarehouse(dialog);
		// With the first checkbox cleared, the duplicate question comes under a different title
		// from the content-duplicate dialog of the other tests.
		SwingUtilities.invokeAndWait(() -> SwingSupport.find(dialog.getContentPane(), JCheckBox.class).get(0).setSelected(false));
		SwingUtilities.invokeLater(() -> clickButton(dialog, "Ok"));

		JDialog question = SwingSupport.waitForWindow(JDialog.class, shown -> "Duplicate virt operations".equals(shown.getTitle()));
		// No is neither cancel nor overwrite, so nothing reaches the target, yet the move still
		// removes /orders from the source and no success message is shown.
		SwingSupport.click(question.getContentPane(), "No");
		// Waits for the dialog to close and the view's first child to be hidden before checking
		// the lists.
		waitUntil(() -> !dialog.isShowing() && !view.getComponent(0).isVisible());

		assertEquals(List.of(items), source.getMockOperationList());
		assertEquals(List.of(targetOrders), target.getMockOperationList());
		assertFalse(UISupport.getMessages().stream().anyMatch(message -> message.contains("moved successfully")));
	}

	@Test
	public void copyingAllActionsOverwritesTheContentDuplicateAndReportsTheCount() throws Exception {
		// A named response on /orders lets the test check that the overwriting action carries a
		// new response object with the same name.
		RestMockResponse ok = new RestMockResponse(orders, RESTMockResponseConfig.Factory.newInstance());
		ok.setName("OK");
		orders.getMockResponses().add(ok);
		clickSelectAll();
		JDialog dialog = openMoveOrCopyDialog();
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> method = SwingSupport.find(dialog.getContentPane(), JComboBox.class).get(0);
			// Copy to leaves the source untouched; the checkbox is left as is, so the duplicate
			// comes up in the content dialog.
			method.setSelectedItem("Copy to");
		});
		chooseWarehouse(dialog);
		SwingUtilities.invokeLater(() -> clickButton(dialog, "Ok"));

		JDialog duplicate = SwingSupport.waitForWindow(JDialog.class, shown -> "Duplicate virt action".equals(shown.getTitle()));
		// Overwrite replaces targetOrders at index 0 with a copy of /orders and /items is
		// appended; both count, giving the 2 in the message.
		SwingSupport.click(duplicate.getContentPane(), "Overwrite");
		JDialog info = SwingSupport.waitForWindow(JDialog.class, shown -> "Information".equals(shown.getTitle()));
		SwingSupport.click(info.getContentPane(), "OK");

		assertEquals(List.of(orders, items), source.getMockOperationList());
		assertEquals(2, target.getMockOperationList().size());
		assertNotSame(targetOrders, target.getMockOperationList().get(0));
		RestMockResponse copied = target.getMockOperationList().get(0).getMockResponses().get(0);
		assertNotSame(ok, copied);
		assertEquals("OK", copied.getName());
		assertEquals("/items", target.getMockOperationList().get(1).getName());
		assertEquals("2 Virt actions copied successfully from Project: Shop, virtual service: Orders virt to Project: Warehouse,"
				+ " virtual service: Stock virt", UISupport.getLastMessage());
	}

	@Test
	public void keepAllMovesTheDuplicateBesideTheTargetsOnceThePreviewIsAccepted() throws Exception {
		SwingUtilities.invokeAndWait(() -> clickCell(0, 0));
		JDialog dialog = openMoveOrCopyDialog();
		chooseWarehouse(dialog);
		SwingUtilities.invokeLater(() -> clickButton(dialog, "Ok"));

		// Keep All opens the merge preview; only after Accept is the copy put at index 1, right
		// after targetOrders, which keeps index 0.
		SwingSupport.click(SwingSupport.waitForWindow(JDialog.class, shown -> "Duplicate virt action".equals(shown.getTitle())).getContentPane(), "Keep All");
		ConditionalMatchMergeInfo preview = SwingSupport.waitForWindow(ConditionalMatchMergeInfo.class, shown -> true);
		assertTrue(SwingSupport.texts(preview.getContentPane()).contains("Changes to /orders:"));
		SwingSupport.click(preview.getContentPane(), "Accept");
		SwingSupport.click(SwingSupport.waitForWindow(JDialog.class, shown -> "Information".equals(shown.getTitle())).getContentPane(), "OK");

		assertEquals(List.of(items), source.getMockOperationList());
		assertSame(targetOrders, target.getMockOperationList().get(0));
		assertEquals(List.of("/orders", "/orders"), target.getMockOperationList().stream().map(RestMockActionPro::getName).toList());
	}

	@Test
	public void theDispatchDialogFollowsTheDefaultResponseAndClearsFiltersOnOk() throws Exception {
		// /items uses conditional match, so its dispatcher has filters; the one added here is what
		// OK should clear.
		ConditionalMatchMockOperationDispatcher dispatcher = (ConditionalMatchMockOperationDispatcher) items.getDispatcher();
		dispatcher.getFilters().add("status=open");
		SwingUtilities.invokeLater(() -> clickCell(1, VirtTableModel.COLUMN_DISPATCH_STRATEGY));
		DispatchStyleOkButtonDialog dialog = SwingSupport.waitForWindow(DispatchStyleOkButtonDialog.class, shown -> true);
		// The default response changes after the dialog is open, so the label check shows the
		// dialog follows the dispatcher rather than a value read once.
		SwingUtilities.invokeAndWait(() -> dispatcher.setDefaultResponse("Fallback"));
		assertTrue(SwingSupport.texts(dialog.getContentPane()).contains("Default response: Fallback"));
		SwingSupport.click(dialog.getContentPane(), "OK");
		assertTrue(dispatcher.getFilters().isEmpty());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void anElementPanelFollowsRenamesAndIgnoresSelectionWhileDisabled() throws Exception {
		SelectableElementPanel<RestMockActionPro> panel = new SelectableElementPanel<>(orders, view);
		panel.addAction((target, param) -> { }, new javax.swing.ImageIcon(), new javax.swing.ImageIcon());
		JButton button = SwingSupport.find(panel, JButton.class).get(0);
		JLabel label = SwingSupport.find(panel, JLabel.class).get(0);
		javax.swing.Icon unselectedIcon = button.getIcon();

		// Renaming the action updates the label without any call on the panel.
		orders.setName("/orders/{id}");
		assertEquals("/orders/{id}", label.getText());
		panel.setSelected(true);
		assertTrue(panel.isSelected());
		assertNotSame(unselectedIcon, button.getIcon());
		// While disabled, setSelected(true) leaves the panel unselected and the button back on its
		// unselected icon.
		panel.setEnabled(false);
		panel.setSelected(true);
		assertFalse(panel.isSelected());
		assertSame(unselectedIcon, button.getIcon());
	}

	private void clickCell(int row, int column) {
		// The model column is turned into its view index so the click lands on the right cell even
		// if columns were moved; callers run this on the event thread.
		Rectangle cell = view.getTable().getCellRect(row, view.getTable().convertColumnIndexToView(column), false);
		view.getTable().dispatchEvent(new MouseEvent(view.getTable(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false));
	}

	private void clickSelectAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JComponent header = view.getTable().getTableHeader();
			Rectangle headerCell = view.getTable().getTableHeader().getHeaderRect(0);
			// The header renderer is not laid out inside the header, so it is sized to the first
			// header cell and laid out to learn where its checkbox sits; the click is then sent to
			// the header at that point.
			SelectHeaderRenderer renderer = (SelectHeaderRenderer) view.getTable().getColumnModel().getColumn(0).getHeaderRenderer();
			renderer.setBounds(headerCell);
			renderer.doLayout();
			Rectangle box = SwingSupport.find(renderer, JCheckBox.class).get(0).getBounds();
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					headerCell.x + box.x + box.width / 2, headerCell.y + box.y + box.height / 2, 1, false));
		});
	}

	private JDialog openMoveOrCopyDialog() throws Exception {
		SwingUtilities.invokeLater(() -> clickButton(view, "Move or Copy VirtActions"));
		return SwingSupport.waitForWindow(JDialog.class, shown -> MOVE_OR_COPY.equals(shown.getTitle()));
	}

	private static void chooseWarehouse(JDialog dialog) throws Exception {
		SwingUtilities.invokeLater(() -> clickButton(dialog, "Select project"));
		ProjectSearchSelectorDialog projects = SwingSupport.waitForWindow(ProjectSearchSelectorDialog.class, shown -> true);
		// Typing Ware narrows the list so that Warehouse is the project taken on Ok.
		SwingUtilities.invokeAndWait(() -> SwingSupport.find(projects.getContentPane(), SearchField.class).get(0).setText("Ware"));
		SwingSupport.click(projects.getContentPane(), "Ok");
	}

	private static void clickButton(java.awt.Container root, String text) {
		// Clicks the first button whose text matches exactly; orElseThrow fails the test when
		// there is none.
		SwingSupport.find(root, JButton.class).stream().filter(button -> text.equals(button.getText())).findFirst().orElseThrow().doClick();
	}

	private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms up to 100 times, about five seconds, then asserts, so a condition that
		// never holds fails the test.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
