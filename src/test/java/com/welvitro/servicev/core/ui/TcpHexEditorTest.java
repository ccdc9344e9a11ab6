/*
 * Drives the Swing hex editor panel and the hex viewer dialog for a TCP mock operation. Components
 * are located with SwingSupport and operated on the event dispatch thread. Effects that land only
 * after a dialog closes are awaited by polling. Each test switches the runtime to interactive mode
 * and seeds the operation with the bytes ABC; afterwards the runtime is set back to command-line
 * mode.
 */
package com.welvitro.servicev.core.ui;

import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.support.components.JXToolBar;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.servicev.core.model.impl.tcp.TcpMockOperation;
import com.welvitro.servicev.core.ui.dialogs.HexViewerDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.exbin.deltahex.SelectionRange;
import org.exbin.deltahex.swing.CodeArea;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TcpHexEditorTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();
	private final TcpMockOperation operation = new TcpMockOperation(new CustomOperationConfig(), "Ping", null);

	@Before
	public void interactive() {
		RuntimeEnvironment.setCommandLine(false);
		operation.setBinaryData("ABC".getBytes(StandardCharsets.US_ASCII));
	}

	@After
	public void commandLine() {
		RuntimeEnvironment.setCommandLine(true);
	}

	private String data() {
		return new String(operation.getBinaryData(), StandardCharsets.US_ASCII);
	}

	private static void clickLater(java.awt.Container root, String text) {
		// findFirst().get() throws if no button carries exactly this label.
		AbstractButton button = SwingSupport.find(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
		// invokeLater is used because the click opens a modal chooser, and waiting on it from this
		// thread would block until the dialog closes.
		SwingUtilities.invokeLater(button::doClick);
	}

	private static void choose(File file) throws Exception {
		// Waits for any dialog that contains a file chooser, then selects and approves the file on
		// the event dispatch thread.
		JDialog chooserDialog = SwingSupport.waitForWindow(JDialog.class, d -> !SwingSupport.find(d, JFileChooser.class).isEmpty());
		JFileChooser chooser = SwingSupport.find(chooserDialog, JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	@Test
	public void editsUndoesSavesAndLoadsTheMessageBytes() throws Exception {
		JPanel panel = TcpVirtGuiUtils.buildHexEditorPanel(operation, true);
		CodeArea codeArea = SwingSupport.find(panel, CodeArea.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			codeArea.setSelection(new SelectionRange(0, 1));
			// The delete goes through the command handler as an edit from the keyboard would, and
			// the following assertion expects the change to be written back to the operation at
			// once.
			codeArea.getCommandHandler().delete();
		});
		assertEquals("C", data());
		// The editor's Undo action must restore the operation's bytes to ABC.
		SwingUtilities.invokeAndWait(() -> codeArea.getActionMap().get("Undo").actionPerformed(null));
		assertEquals("ABC", data());

		File saved = new File(folder.getRoot(), "message.bin");
		clickLater(panel, "Save");
		choose(saved);
		// Saving finishes after the chooser closes, so the test polls for up to 100 × 20 ms = 2 s
		// for the file to appear.
		for (int i = 0; i < 100 && !saved.exists(); i++) {
			Thread.sleep(20);
		}
		assertEquals("ABC", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII));

		File other = folder.newFile("other.bin");
		Files.write(other.toPath(), "XYZW".getBytes(StandardCharsets.US_ASCII));
		clickLater(panel, "Load");
		choose(other);
		// Loading replaces the operation's bytes asynchronously, so the test polls the same way
		// until they read XYZW.
		for (int i = 0; i < 100 && !"XYZW".equals(data()); i++) {
			Thread.sleep(20);
		}
		assertEquals("XYZW", data());
	}

	@Test
	public void settingsChosenInTheWindowApplyToThePanel() throws Exception {
		JPanel panel = TcpVirtGuiUtils.buildHexEditorPanel(operation, true);
		// The first check box in the panel starts unselected; the matching box in the editor
		// window is toggled and confirmed with OK.
		JCheckBox panelUnprintable = SwingSupport.find(panel, JCheckBox.class).get(0);
		assertFalse(panelUnprintable.isSelected());
		// The first button in the panel's toolbar opens the editor in a dialog titled HEX Editor.
		AbstractButton openInWindow = SwingSupport.find(SwingSupport.find(panel, JXToolBar.class).get(0), AbstractButton.class).get(0);
		SwingUtilities.invokeLater(openInWindow::doClick);
		JDialog window = SwingSupport.waitForWindow(JDialog.class, d -> "HEX Editor".equals(d.getTitle()));
		JCheckBox windowUnprintable = SwingSupport.find(window, JCheckBox.class).get(0);
		SwingUtilities.invokeAndWait(windowUnprintable::doClick);
		SwingSupport.click(window, "OK");
		// The setting reaches the panel only after OK is handled, hence the polling.
		for (int i = 0; i < 100 && !panelUnprintable.isSelected(); i++) {
			Thread.sleep(20);
		}
		assertTrue(panelUnprintable.isSelected());
	}

	@Test
	public void viewerShowsTheBytesGiven() throws Exception {
		// The viewer must show the given bytes read-only and list their count, 2, among its texts.
		HexViewerDialog viewer = new HexViewerDialog();
		viewer.setData("hi".getBytes(StandardCharsets.US_ASCII));
		SwingUtilities.invokeLater(() -> viewer.setVisible(true));
		SwingSupport.waitForWindow(JDialog.class, d -> d == viewer);
		CodeArea codeArea = SwingSupport.find(viewer, CodeArea.class).get(0);
		assertEquals(2, codeArea.getDataSize());
		assertEquals('h', codeArea.getData().getByte(0));
		assertFalse(codeArea.isEditable());
		assertTrue(SwingSupport.texts(viewer).contains("2"));
		SwingSupport.click(viewer, "Close");
	}
}
