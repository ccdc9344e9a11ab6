/*
 * Shows the result of a JDBC mock response in one of three forms, checked in this order: an
 * editable table of its result set, the modified-row count, or the execute result with output
 * parameters. When editable, edits go straight back into the response. The table changes through
 * its ResultSetTableModel with clone, add and remove actions driven by the row last clicked. The
 * count and parameter fields change through document listeners. A toolbar button opens the same
 * result set in a dialog table with its own model; OK moves that model into the inline table and
 * rebinds its actions and listeners, and closing the dialog writes the inline model's result set
 * into the response.
 */
package com.welvitro.servicev.view.virt.inspectors.jdbc;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ExpandablePanelInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.scrollpane.SwingBuilderExtended;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.support.UnifiedDocumentListener;
import com.welvitro.servicev.core.model.impl.jdbc.JdbcMockResponse;
import com.welvitro.servicev.core.model.impl.jdbc.JdbcMockResponseView;
import com.welvitro.servicev.jdbc.driver.SerializableResultSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

import org.codehaus.groovy.runtime.DefaultGroovyMethods;

public class JdbcResponseMessageEditor extends JPanel {

	private final JdbcMockResponseView response;
	private final boolean responseEditable;
	private final ExpandablePanelInspector inspectorPanel;
	/**
	 * Set only when the response has a result set; the dialog's OK handling relies on it.
	 */
	private JTable resultTable;
	private ResultSetTableModel tableModel;
	/**
	 * Index of the row last clicked in a table, set by TableMouseListener and read by the row
	 * actions. It stays null until a click lands on a row.
	 */
	private Integer rowClicked = null;

	public JdbcResponseMessageEditor(JdbcMockResponseView response, boolean responseEditable) {
		super(new BorderLayout());
		this.response = response;
		this.responseEditable = responseEditable;
		inspectorPanel = buildInspector();
		add(inspectorPanel, BorderLayout.CENTER);
	}

	private ExpandablePanelInspector buildInspector() {
		ExpandablePanelInspector inspector = new ExpandablePanelInspector();
		inspector.addInspector(buildEditorInspector());
		return inspector;
	}

	private JComponentInspector buildEditorInspector() {
		JComponent mainPanel;
		SerializableResultSet resultSet = null;
		// A SQLException leaves the result set null, so the count or executed-statement view is
		// shown instead.
		try {
			resultSet = response.getResultSet();
		} catch (SQLException ignored) {}
		// Groovy truthiness check; a null result set fails it.
		if (DefaultGroovyMethods.asBoolean(resultSet)) {
			mainPanel = new JPanel(new BorderLayout());
			JXToolBar toolbar = new JXToolBar();
			// Dynamically calls toolbar.add(UISupport.createToolbarButton(new
			// OpenInWindowAction())).
			DefaultGroovyMethods.invokeMethod(toolbar, "add",
					new Object[]{DefaultGroovyMethods.invokeMethod(UISupport.class, "createToolbarButton",
					new Object[]{new OpenInWindowAction()})});
			mainPanel.add(toolbar, BorderLayout.NORTH);

			resultTable = makeResultSetTable(resultSet);
			tableModel = DefaultGroovyMethods.asType(resultTable.getModel(), ResultSetTableModel.class);
			JScrollPane scrollPane = new CommonJScrollPane(resultTable);
			if (responseEditable) {
				// Also listens on the scroll pane so clicks in the viewport outside any row, as in
				// an empty table, still reach the listener and can create the first row.
				scrollPane.addMouseListener(new TableMouseListener(resultTable, tableModel));
			}
			mainPanel.add(scrollPane, BorderLayout.CENTER);

		} else if (response.getModificationCount() != null) {
			mainPanel = (makeModificationCountPanel());
		} else {
			mainPanel = (makeExecutedStatementPanel());
		}
		return new JComponentInspector(mainPanel, "Result","Result",true);
	}

	private JTable makeResultSetTable(SerializableResultSet resultSet) {
		// A new model is built for every call, so the inline table and the dialog table each edit
		// their own copy until the dialog's OK swaps models.
		ResultSetTableModel resultTableModel = new ResultSetTableModel(resultSet, response, responseEditable);
		JTable resultTable = new JTable(resultTableModel) {
			// Fill the viewport only while the table is narrower than it, otherwise scroll horizontally
			@Override
			public boolean getScrollableTracksViewportWidth() {
				return (this.getPreferredSize().width < this.getParent().getWidth());
			}
		};

		// The popup actions share this table's model, and the mouse listener records which row
		// they act on.
		if (responseEditable) {
			final JPopupMenu popupMenu = new JPopupMenu();
			popupMenu.add(new CloneRowAction(resultTableModel));
			popupMenu.add(new AddRowAction(resultTable, resultTableModel));
			popupMenu.add(new RemoveRowsAction(resultTable, resultTableModel) );
			resultTable.setComponentPopupMenu( popupMenu );
			resultTable.addMouseListener( new TableMouseListener(resultTable, resultTableModel) );
		}

		resultTable.setShowGrid(true);

		return resultTable;
	}

	/**
	 * A non-negative integer such as "5" is stored as the new count and restores the normal
	 * background. Text such as "-2" or "abc" turns the field red and leaves the stored count
	 * unchanged.
	 */
	public JComponent makeModificationCountPanel() {
		SwingBuilderExtended fb = new SwingBuilderExtended();

		LinkedHashMap params = new LinkedHashMap(1);
		params.put("layout", new FlowLayout());
		JPanel mainPanel = new JPanel(new FlowLayout());
		mainPanel.add(new JLabel("Rows modified:"));
		if (responseEditable) {
			LinkedHashMap textParams = new LinkedHashMap(1);
			JTextField textField = new JTextField(String.valueOf(response.getModificationCount()));
			textField.setColumns(3);
			textField.getDocument().addDocumentListener(new UnifiedDocumentListener() {
				@Override
				public void documentUpdated(DocumentEvent e) {
					// -1 marks unparsable input so the single check below rejects it along with
					// negative numbers.
					int value = -1;
					try {
						value = Integer.valueOf(textField.getText());
					} catch (NumberFormatException ignored) {}
					if (value >= 0) {
						textField.setBackground(GlobalStyles.TextField.ENABLED_COLOR);
						((JdbcMockResponse)response).setModificationCount(value);
					} else {
						textField.setBackground(new Color(255, 160, 160));
					}
				}

			});
			mainPanel.add(textField);
		} else {
			mainPanel.add(new JLabel(String.valueOf(response.getModificationCount())));
		}
		return mainPanel;
	}

	/**
	 * Shows whether the statement execution returned true, treating an absent result as false,
	 * followed by any indexed and then named output parameters.
	 */
	private JComponent makeExecutedStatementPanel() {
		SwingBuilderExtended fb = new SwingBuilderExtended();
		JPanel mainPanel = new JPanel(new MigLayout("wrap"));

		boolean executeResult = response.getExecuteResult().orElse(false);
		mainPanel.add(new JLabel("Execution result: " + String.valueOf(executeResult)));

		if (response.hasOutputParameters()) {
			mainPanel.add(new JLabel("Output parameters:"));
			JPanel contentPanel = new JPanel(new MigLayout("wrap", "0[]8[]0"));

			{
				Iterator indexedIterator = response.getIndexedOutParameters().entrySet().iterator();

				while (indexedIterator.hasNext()) {
					Map.Entry entry = (Map.Entry) indexedIterator.next();
					// The key is captured by the listener below to identify which parameter to
					// replace.
					int index = (Integer) entry.getKey();
					JLabel label = new JLabel(String.valueOf(index));
					mainPanel.add(label);
					String value = String.valueOf(entry.getValue());
					if (responseEditable) {
						JTextField field = new JTextField(value);
						field.setColumns(20);
						field.getDocument().addDocumentListener(new UnifiedDocumentListener() {
							@Override
							public void documentUpdated(DocumentEvent e) {
								// On each keystroke the whole map is copied, this one entry is
								// replaced with the field's text and the copy is set on the
								// response. The value is therefore stored as a String whatever its
								// type was before.
								HashMap newMap = new HashMap(response.getIndexedOutParameters());
								newMap.put(index, field.getText());
								response.setIndexedOutParameters(newMap);

							}
						});
						mainPanel.add(field);
					} else {
						JLabel valueLabel = new JLabel(value);
						mainPanel.add(valueLabel);
					}


				}
			}

			{
				Iterator namedIterator = response.getNamedOutParameters().entrySet().iterator();

				while (namedIterator.hasNext()) {
					Map.Entry entry = (Map.Entry) namedIterator.next();
					String name = (String) entry.getKey();
					String value = String.valueOf(entry.getValue());
					JLabel nameLabel = new JLabel(name);
					mainPanel.add(nameLabel);
					if (responseEditable) {
						JTextField field = new JTextField(value);
						field.setColumns(20);
						field.getDocument().addDocumentListener(new UnifiedDocumentListener() {
							@Override
							public void documentUpdated(DocumentEvent e) {
								// Same copy-and-replace update as for indexed parameters, keyed by
								// parameter name.
								HashMap newMap = new HashMap(response.getNamedOutParameters());
								newMap.put(name, field.getText());
								response.setNamedOutParameters(newMap);
							}
						});
						mainPanel.add(field);
					} else {
						JLabel valueLabel = new JLabel(value);
						mainPanel.add(valueLabel);
					}


				}
			}

		}

		return mainPanel;
	}

	/**
	 * After the dialog's OK, the inline table shows the dialog's model. Every popup action and
	 * TableMouseListener on the table or its scroll pane must point at that model, or row actions
	 * would edit the model that was replaced.
	 */
	private void rebindInlineModel(ResultSetTableModel model) {
		tableModel = model;
		for (Component item : resultTable.getComponentPopupMenu().getComponents()) {
			Action action = item instanceof JMenuItem ? ((JMenuItem) item).getAction() : null;
			if (action instanceof CloneRowAction) ((CloneRowAction) action).tableModel = model;
			if (action instanceof AddRowAction) ((AddRowAction) action).tableModel = model;
			if (action instanceof RemoveRowsAction) ((RemoveRowsAction) action).tableModel = model;
		}
		JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, resultTable);
		// The scroll pane is looked up as an ancestor; without one, only the table's own listeners
		// are updated.
		MouseListener[] scrollListeners = scrollPane != null ? scrollPane.getMouseListeners() : new MouseListener[0];
		for (MouseListener[] listeners : new MouseListener[][]{resultTable.getMouseListeners(), scrollListeners}) {
			for (MouseListener listener : listeners) {
				if (listener instanceof TableMouseListener) ((TableMouseListener) listener).tableModel = model;
			}
		}
	}

	/**
	 * Removes every selected row, or if none is selected, the last clicked row.
	 */
	private class RemoveRowsAction extends AbstractAction {

		private JTable resultTable;
		private ResultSetTableModel tableModel;

		RemoveRowsAction(JTable resultTable, ResultSetTableModel tableModel) {
			super("Remove Rows");
			JdbcResponseMessageEditor.this.putClientProperty("ShortDescription", "Remove the selected row(s)");
			this.resultTable = resultTable;
			this.tableModel = tableModel;
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			if (this.resultTable.getSelectedRowCount() > 0) {
				this.tableModel.removeRows(this.resultTable.getSelectedRows());
			} else if (JdbcResponseMessageEditor.this.rowClicked != null) {
				this.tableModel.removeRows(JdbcResponseMessageEditor.this.rowClicked);
			}
		}
	}

	/**
	 * Inserts an empty row relative to the clicked row and starts editing the row after it. For
	 * example, clicking row 2 opens row 3, column 0 for editing. Without a prior click it does
	 * nothing.
	 */
	private class AddRowAction extends AbstractAction {

		private JTable resultTable;
		private ResultSetTableModel tableModel;

		AddRowAction(JTable resultTable, ResultSetTableModel tableModel) {
			super("Add Empty Row");
			JdbcResponseMessageEditor.this.putClientProperty("ShortDescription", "Add an empty row");
			this.resultTable = resultTable;
			this.tableModel = tableModel;
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			if (JdbcResponseMessageEditor.this.rowClicked != null) {
				this.tableModel.addRow(JdbcResponseMessageEditor.this.rowClicked);
				this.resultTable.editCellAt(1 + JdbcResponseMessageEditor.this.rowClicked, 0);
			}
		}
	}

	/**
	 * Duplicates the last clicked row through the model; it does nothing until a row has been
	 * clicked.
	 */
	private class CloneRowAction extends AbstractAction {

		private ResultSetTableModel tableModel;

		CloneRowAction(ResultSetTableModel tableModel) {
			super("Clone Row");
			this.tableModel = tableModel;
			JdbcResponseMessageEditor.this.putClientProperty("ShortDescription", "Clone the current row");
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			if (JdbcResponseMessageEditor.this.rowClicked != null) {
				this.tableModel.cloneRow(JdbcResponseMessageEditor.this.rowClicked);
			}

		}

	}


	/**
	 * In an empty model, a click adds a first row with addRow(-1) and starts editing cell (0, 0).
	 * The addingFirstRow flag keeps a click arriving during addRow from adding another.
	 */
	private class TableMouseListener extends MouseAdapter {
		private JTable resultTable;
		private ResultSetTableModel tableModel;
		private boolean addingFirstRow = false;

		TableMouseListener(JTable resultTable, ResultSetTableModel tableModel) {
			this.resultTable = resultTable;
			this.tableModel = tableModel;
		}

		@Override
		public void mouseClicked(MouseEvent mouseEvent) {
			if (this.tableModel.getRowCount() == 0) {
				if (!(this.addingFirstRow)) {
					this.addingFirstRow = true;
					this.tableModel.addRow(-1);
					this.addingFirstRow = false;
					this.resultTable.editCellAt(0, 0);
				}
			} else {
				int rowAtPoint = this.resultTable.rowAtPoint(mouseEvent.getPoint());
				// Clicks below the last row give -1 and leave the recorded row and selection
				// unchanged.
				if (rowAtPoint < 0) {
					return;
				}
				JdbcResponseMessageEditor.this.rowClicked = rowAtPoint;
				// Reselects only when at most one row is selected, so a multi-row selection
				// survives for Remove Rows.
				if (this.resultTable.getSelectedRowCount() <= 1) {
					this.resultTable.setRowSelectionInterval(rowAtPoint, rowAtPoint);
				}
			}
		}
	}


	/**
	 * Toolbar action that opens the result set in a separate dialog, titled for editing or viewing
	 * by the editable flag.
	 */
	private class OpenInWindowAction extends AbstractAction {

		private JTable popupTable;

		OpenInWindowAction() {
			this.putValue("SmallIcon", SVGCollectionManager.getOrCreateImage("/open_in_window.svg", SVGIconState.DEFAULT));
			this.putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/open_in_window.svg", SVGIconState.HOVERED));
			this.putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/open_in_window.svg", SVGIconState.DISABLED));
			this.putValue("ShortDescription", "Open results in a separate window");
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			String dialogTitle = responseEditable ? "Edit results" : "View results";
			SimpleDialog dialog = new SimpleDialog(dialogTitle, null, null, false){
				// Reads the response's current result set afresh, so the dialog starts from the
				// stored data rather than from the inline model.
				protected Component buildContent() {
					SerializableResultSet resultSet = null;
					try {
						resultSet = response.getResultSet();
					} catch (SQLException ignore) {}

					popupTable = makeResultSetTable(resultSet);
					CommonJScrollPane scrollPane = new CommonJScrollPane(popupTable);
					if (responseEditable && popupTable.getModel() instanceof ResultSetTableModel) {
						scrollPane.addMouseListener(
								new TableMouseListener(popupTable, (ResultSetTableModel)popupTable.getModel())
						);
					}
					return scrollPane;
				}

				protected boolean handleOk() {
					if (responseEditable) {
						// Moves the dialog's model into the inline table, then rebinds the actions
						// and listeners that still hold the old model.
						resultTable.setModel(popupTable.getModel());
						rebindInlineModel((ResultSetTableModel) popupTable.getModel());
					}
					return true;
				}

				@Override
				protected void processWindowEvent(WindowEvent event) {
					super.processWindowEvent(event);
					// On closing, the inline table's model is written back as the response's
					// result set. That model holds the dialog's edits only if OK swapped it in.
					if (event.getID() == WindowEvent.WINDOW_CLOSING) {
						if (responseEditable && (response instanceof JdbcMockResponse) && (resultTable.getModel() instanceof ResultSetTableModel)) {
							((JdbcMockResponse)response).setResultSet(((ResultSetTableModel)resultTable.getModel()).getResultSet());
						}
					}
				}
			};

			dialog.setSize(900, 700);
			dialog.pack();
			UISupport.showDialog( dialog );
		}
	}

}
