/*
 * Shows one row per route-to-live response of a REST mock service and lets the user add, edit or
 * rename, and delete them, writing each change straight to the service. The constructor builds the
 * rows through adjustBasePanel. Each row's buttons open an editor or a delete confirmation, and
 * every change ends in refreshView, which rebuilds all rows from the service's current list.
 * Name-based checks against the service's selected response record whether it was deleted or
 * renamed, which the caller reads through isSelectedItemDeleted and getNewSelectedItemName.
 * setManageDialogListener must be called before the dialog is closed by OK or by the window,
 * because both paths call the listener without a null check.
 */
package com.welvitro.servicev.view;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.rest.panels.mock.RestMockResponseDesktopPanel;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.readydialog.support.OkButtonDialog;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog that allows to edit, add or delete responses of REST routeToLiveResponses service
 */
public class ManageRouteToLiveRestResponsesDialog extends OkButtonDialog implements ManageDialog {

	private static final String TITLE = "Manage Route to Live Responses";
	private static final String DELETE_QUESTION = "Delete Response";
	/**
	 * The first %s is the response name; the second is ADDITIONAL_DELETE_MESSAGE for the selected
	 * response or an empty string otherwise.
	 */
	private static final String DELETE_CONFIRMATION_MESSAGE = "The following response will be deleted: %s. \n%s";
	private static final String ADDITIONAL_DELETE_MESSAGE = "This response is currently in use.";
	private static final String ADD_OPERATION_LABEL = "Add New Response";
	protected static final String RESPONSE_NAME_QUESTION = "Enter response name";
	protected static final String ROUTE_TO_LIVE_BASE_RESPONSE_NAME = "Response";
	protected static final String ERROR_MESSAGE = "Response name must be unique";
	protected static final String ROUTE_TO_LIVE_RESPONSES_EDITOR_TITLE = "Route to Live response editor";

	private static final Dimension DIALOG_SIZE = new Dimension(ScreenHelper.getScaledValue(500), ScreenHelper.getScaledValue(400));
	private static final EmptyBorder EMPTY_PADDING = new EmptyBorder(0, 0, 0, 0);
	private static final EmptyBorder LABEL_PADDING = new EmptyBorder(0, 10, 0, 0);
	private static final MatteBorder ITEM_PANEL_BORDER = new MatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY);
	private static final Dimension BUTTON_SIZE = new Dimension(100, 26);

	/**
	 * Loaded once per dialog and shared by every row's buttons, including rows rebuilt by
	 * refreshView.
	 */
	private final ImageIcon editIconBlack =  SVGCollectionManager.getOrCreateImage("/servicev_edit_response.svg", SVGIconState.DEFAULT);
	private final ImageIcon deleteIconBlack =  SVGCollectionManager.getOrCreateImage("/servicev_delete_response.svg", SVGIconState.DEFAULT);

	private RestMockService mockService;
	private JPanel panelContainer;
	private JPanel outPanel;
	private ManageDialogListener manageDialogListener;
	/**
	 * Becomes true once the selected response is deleted and is never reset, so it stays true even
	 * if a response with the same name is added later.
	 */
	private boolean isSelectedResponseDeleted;
	/**
	 * Stays null unless the selected response is renamed in the editor; a later rename of the same
	 * row overwrites it with the latest name.
	 */
	private String newSelectedResponseName;

	/**
	 * Dialog initialization
	 * @param mockService REST routeToLiveResponses service to be edited
	 */
	public ManageRouteToLiveRestResponsesDialog(RestMockService mockService) {
		super(TITLE);

		setPreferredSize(DIALOG_SIZE);

		this.mockService = mockService;
		this.isSelectedResponseDeleted = false;

		// Closing through the window frame notifies the listener just as OK does, so the caller
		// learns of the close either way.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
				manageDialogListener.onClose();
			}
		});

		adjustBasePanel();
	}

	protected AbstractAction getOkAction() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The listener is notified first, then dialogApproved closes the dialog.
				manageDialogListener.onClose();
				dialogApproved();
			}
		};
	}

	/**
	 * Creates the content panel of the dialog
	 */
	public void adjustBasePanel() {
		outPanel = new JPanel();
		MigLayout migLayout = new MigLayout("wrap 1", "5[fill, grow]0");
		outPanel.setLayout(migLayout);

		panelContainer = new JPanel();
		BoxLayout layout = new BoxLayout(panelContainer, BoxLayout.Y_AXIS);
		panelContainer.setLayout(layout);

		// panelContainer must already exist here because addItemPanel adds each row to it.
		mockService.getRouteToLiveResponses().forEach(this::addItemPanel);

		JScrollPane scrollPane = new JScrollPane(panelContainer);
		scrollPane.setBorder(EMPTY_PADDING);

		outPanel.add(scrollPane, "Center");

		basePanel.add(outPanel);

		JButton addNewButton = new JButton(ADD_OPERATION_LABEL);
		addNewButton.setPreferredSize(BUTTON_SIZE);
		// A null name from the prompt (the user cancelled) adds nothing; the suggested default
		// comes from ModelItemNamer based on "Response" and the existing responses.
		addNewButton.addActionListener(event -> {
			String name = UISupport.prompt(RESPONSE_NAME_QUESTION, "Add new REST response",
					ModelItemNamer.createName(ROUTE_TO_LIVE_BASE_RESPONSE_NAME, mockService.getRouteToLiveResponses()));
			if (name != null) {
				// A duplicate name shows an error and returns before anything is created, leaving
				// the service unchanged.
				if (!ModelItemNamer.isUnique(name, mockService.getRouteToLiveResponses())) {
					UISupport.showErrorMessage(ERROR_MESSAGE);
					return;
				}
				RESTMockResponseConfig config =  RESTMockResponseConfig.Factory.newInstance();
				config.setName(name);

				// Each new response gets its own action built from an empty config.
				RestMockAction mockAction = new RestMockAction(mockService, RESTMockActionConfig.Factory.newInstance());
				RestMockResponse response = new RestMockResponse(mockAction, config);
				// The response is registered before the editor opens, so the list handed to the
				// editor already contains it.
				mockService.addRouteToLiveResponse(response);

				RestMockResponseDesktopPanel responseEditPanel = new RestMockResponseDesktopPanel(response, mockService.getRouteToLiveResponses());
				UISupport.showDialog(new OkButtonDialog(responseEditPanel, ROUTE_TO_LIVE_RESPONSES_EDITOR_TITLE));

				// Once the editor returns, the edited response is handed back to the service and
				// the rows are rebuilt to show it.
				mockService.editRouteToLiveResponse(response);
				refreshView();
			}
		});
		basePanel.add(addNewButton, "South");
		basePanel.add(new JPanel(), "North");
	}

	/**
	 * Add JPanel for response to outer panel
	 * @param response response to show
	 */
	private void addItemPanel(RestMockResponse response) {
		// Captured once when the row is built. The edit handler compares it with the response's
		// name after editing to detect a rename. For example, a selected row built as "A" and
		// renamed to "B" sets newSelectedResponseName to "B".
		String responseName = response.getName();
		JPanel itemPanel = new JPanel();
		itemPanel.setLayout(new MigLayout("wrap 3", "0[fill, grow]5[]0", "[][20][]"));
		JLabel label = new JLabel(responseName);
		label.setBorder(LABEL_PADDING);
		JPanel panelButtons = new JPanel();
		JButton editButton = ButtonFactory.createBorderlessButton();
		editButton.setIcon(editIconBlack);
		editButton.addActionListener(event -> {
			// Selection is checked against the name as it was before editing, since the editor may
			// change it.
			boolean isSelected = isSelected(responseName);
			RestMockResponseDesktopPanel responseEditPanel = new RestMockResponseDesktopPanel(response, mockService.getRouteToLiveResponses());
			UISupport.showDialog(new OkButtonDialog(responseEditPanel, ROUTE_TO_LIVE_RESPONSES_EDITOR_TITLE));
			if (isSelected && !responseName.equals(response.getName())) {
				newSelectedResponseName = response.getName();
			}
			// Rebuilding runs even without a rename, so the label shows whatever name the response
			// now has.
			refreshView();
		});
		JButton deleteButton = ButtonFactory.createBorderlessButton();
		deleteButton.setIcon(deleteIconBlack);
		deleteButton.addActionListener(event -> {
			boolean isSelected = isSelected(responseName);
			// Only the selected response gets the extra "in use" line in the confirmation.
			String additionalMessage = isSelected ? ADDITIONAL_DELETE_MESSAGE : "";
			if (UISupport.confirm(String.format(DELETE_CONFIRMATION_MESSAGE, responseName, additionalMessage), DELETE_QUESTION)) {
				// Removal happens only after confirmation; declining leaves the service and the
				// rows untouched.
				mockService.removeRouteToLiveResponse(response);
				if (isSelected) {
					isSelectedResponseDeleted = true;
				}
				refreshView();
			}
		});
		panelButtons.add(editButton);
		panelButtons.add(deleteButton);
		itemPanel.add(label, "West");
		itemPanel.add(panelButtons, "East");
		itemPanel.setBorder(ITEM_PANEL_BORDER);
		panelContainer.add(itemPanel, "Center");
	}

	/**
	 * Check if the provided response is currently selected
	 * @param name response name
	 * @return true if the response is selected
	 */
	private boolean isSelected(String name) {
		// With no selected response, no row counts as selected. Otherwise the match is by name
		// only, which relies on names being unique as the add flow checks.
		if (mockService.getSelectedRouteToLiveResponse() == null) {
			return false;
		}
		return mockService.getSelectedRouteToLiveResponse().getName().equals(name);
	}

	@Override
	public boolean isSelectedItemDeleted() {
		return isSelectedResponseDeleted;
	}

	@Override
	public String getNewSelectedItemName() {
		return newSelectedResponseName;
	}

	/**
	 * Update list of responses
	 */
	private void refreshView() {
		// All rows are removed first so that rebuilding from the service list does not duplicate
		// them. Both panels are then revalidated and repainted so the scroll pane reflects the new
		// set of rows.
		panelContainer.removeAll();
		mockService.getRouteToLiveResponses().forEach(this::addItemPanel);
		outPanel.revalidate();
		outPanel.repaint();
		panelContainer.revalidate();
		panelContainer.repaint();
	}

	@Override
	public void setManageDialogListener(ManageDialogListener manageDialogListener) {
		this.manageDialogListener = manageDialogListener;
	}
}
