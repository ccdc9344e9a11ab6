// Stand-in for the host desktop tool's UI helper. Messages are logged and kept; with a display and no
// command-line mode they are shown in Swing dialogs, otherwise questions are answered no. Icons are
// blank placeholders.
package com.eviware.soapui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.dialogs.XFileDialogs;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.core.module.ReadyApiModule;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Messages, questions and prompts first go through record, which logs them and appends them to a
 * shared list that getMessages copies and getLastMessage reads. Only then is a Swing dialog
 * opened, and only when RuntimeEnvironment reports a graphical environment. Dialogs are parented
 * to the frame set by setMainFrame.
 */
public class UISupport {
	private static final Logger log = LoggerFactory.getLogger(UISupport.class);

	public static final Icon OPTIONS_ICON = createImageIcon("/options.png");

	private static final List<String> messages = new ArrayList<>();
	private static JFrame mainFrame;

	private static final XDialogs DIALOGS = new XDialogs() {
		@Override
		public void showErrorMessage(String message) {
			record("Error", message);
			if (interactive()) {
				JOptionPane.showMessageDialog(mainFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

		@Override
		public void showInfoMessage(String message) {
			showInfoMessage(message, "Information");
		}

		@Override
		public void showInfoMessage(String message, String title) {
			record(title, message);
			if (interactive()) {
				JOptionPane.showMessageDialog(mainFrame, message, title, JOptionPane.INFORMATION_MESSAGE);
			}
		}

		@Override
		public boolean confirm(String question, String title) {
			record(title, question);
			return interactive() && JOptionPane.showConfirmDialog(mainFrame, question, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
		}
	};

	private static final XFileDialogs FILE_DIALOGS = new XFileDialogs() {
		@Override
		public File openFile(Object owner, String title, Map<String, StringList> extensions, String defaultExtension, String current) {
			return choose(owner, title, current, true);
		}

		@Override
		public File saveAs(Object owner, String title, String extension, String fileType, File defaultFile) {
			return choose(owner, title, defaultFile == null ? null : defaultFile.getPath(), false);
		}

		private File choose(Object owner, String title, String current, boolean open) {
			if (!interactive()) {
				return null;
			}
			JFileChooser chooser = new JFileChooser(current);
			chooser.setDialogTitle(title);
			Component parent = owner instanceof Component ? (Component) owner : mainFrame;
			int result = open ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
			return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
		}
	};

	private static boolean interactive() {
		return RuntimeEnvironment.usingGraphicalEnvironment();
	}

	/**
	 * All three of these methods are static synchronized, so the list is never read while another
	 * thread is adding to it.
	 */
	private static synchronized void record(String title, String message) {
		messages.add(message);
		log.info("{}: {}", title, message);
	}

	public static synchronized List<String> getMessages() {
		return new ArrayList<>(messages);
	}

	public static synchronized String getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public static XDialogs getDialogs() {
		return DIALOGS;
	}

	public static XFileDialogs getFileDialogs() {
		return FILE_DIALOGS;
	}

	public static void showInfoMessage(String message) {
		DIALOGS.showInfoMessage(message);
	}

	public static void showInfoMessage(String message, String title) {
		DIALOGS.showInfoMessage(message, title);
	}

	public static void showErrorMessage(Exception error) {
		showErrorMessage(error.getMessage());
	}

	public static void showErrorMessage(String message) {
		DIALOGS.showErrorMessage(message);
	}

	public static void showLicenseError(String message) {
		DIALOGS.showErrorMessage(message);
	}

	public static boolean confirm(String question, String title) {
		return DIALOGS.confirm(question, title);
	}

	/**
	 * Yes gives true, no false, and cancel, closing or no display null.
	 */
	public static Boolean confirmOrCancel(String question, String title) {
		record(title, question);
		int answer = interactive() ? JOptionPane.showConfirmDialog(mainFrame, question, title, JOptionPane.YES_NO_CANCEL_OPTION) : JOptionPane.CANCEL_OPTION;
		return answer == JOptionPane.YES_OPTION ? Boolean.TRUE : answer == JOptionPane.NO_OPTION ? Boolean.FALSE : null;
	}

	public static JFrame getMainFrame() {
		return mainFrame;
	}

	public static void setMainFrame(JFrame frame) {
		mainFrame = frame;
	}

	public static JXToolBar createToolbar() {
		return new JXToolBar();
	}

	public static ImageIcon createImageIcon(String path) {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), path);
	}

	/**
	 * The size is rounded from 16 times the scale: a scale of 1.5 gives a blank 24 by 24 square,
	 * and 0.5 gives 8 by 8.
	 */
	public static ImageIcon createImageIcon(String path, double scale) {
		int size = (int) Math.round(16 * scale);
		return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), path);
	}

	public static ImageIcon createCurrentModeIcon(String path) {
		return createImageIcon(path);
	}

	public static void updateComboboxAccessibleState(javax.swing.JComboBox<?> comboBox, String label) {
		comboBox.getAccessibleContext().setAccessibleDescription(label + " " + comboBox.getSelectedItem());
	}

	public static void setJcomboBoxRenderer(javax.swing.JComboBox<?> comboBox) {
	}

	public static void setComboBoxArrowButtonAccessibleName(javax.swing.JComboBox<?> comboBox, String label) {
	}

	public static void setFocusOnCombobox(javax.swing.JComboBox<?> comboBox) {
		comboBox.setFocusable(true);
	}

	public static void setFocusLineBorder(javax.swing.JComponent component) {
	}

	public static void setFocusOnBorderLessButton(javax.swing.AbstractButton button) {
		button.setFocusable(true);
	}

	public static void setFocusableTableHeader(JTable table) {
		table.getTableHeader().setFocusable(true);
	}

	public static void configureTableHeaderLabel(Object value, boolean hasFocus, JLabel label, org.jdesktop.swingx.decorator.SortOrder sortOrder) {
		label.setText(value == null ? "" : value.toString());
	}

	public static JSplitPane createHorizontalSplit() {
		return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	}

	public static JXToolBar createSmallToolbar() {
		JXToolBar toolbar = new JXToolBar();
		toolbar.setFloatable(false);
		return toolbar;
	}

	public static JButton createToolbarButton(Action action) {
		return new JButton(action);
	}

	public static JButton createFormButton(Action action) {
		return new JButton(action);
	}

	/**
	 * Asks for a text; without a display the question is logged and null (cancel) is returned.
	 */
	public static String prompt(String question, String title, String value) {
		record(title, question);
		return interactive() ? (String) JOptionPane.showInputDialog(mainFrame, question, title, JOptionPane.QUESTION_MESSAGE, null, null, value) : null;
	}

	/**
	 * Selects the item in the host's navigator; this stand-in has none.
	 */
	public static void select(ModelItem modelItem) {
	}

	/**
	 * Selects the item and shows it in the module given; this stand-in logs it.
	 */
	public static void selectAndShow(ModelItem modelItem, String moduleId) {
		log.info("Show {} in {}", modelItem.getName(), moduleId);
	}

	/**
	 * The module the host shows; this stand-in shows none.
	 */
	public static ReadyApiModule getActiveModule() {
		return null;
	}

	public static JLabel createLabelLink(String url, String text) {
		JLabel label = new JLabel("<html><a href=\"" + url + "\">" + text + "</a></html>");
		label.setToolTipText(url);
		return label;
	}

	public static String modifyUrl(String url, int option) {
		return url;
	}

	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase().contains("win");
	}

	public static void centerDialog(Window dialog) {
		dialog.setLocationRelativeTo(mainFrame);
	}

	public static void showDialog(JDialog dialog) {
		centerDialog(dialog);
		dialog.setVisible(true);
	}

	public static void invokeLater(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	/**
	 * An interrupt while waiting restores the interrupt flag and returns, and the runnable may not
	 * have run yet. An exception thrown by the runnable comes back wrapped in a RuntimeException.
	 */
	public static void invokeAndWaitIfNotInEDT(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}
}
