/*
 * Collects a server name and a server URL from two text fields under a description header, and
 * records whether the user confirmed with OK. buildContent assembles the header, the grid of
 * labelled fields and the OK and Cancel buttons; it creates the text fields, so it must run before
 * OK can be pressed. onOk copies both fields' text into serverName and serverHost, sets okClick
 * and disposes the dialog, while Cancel and the window's close box clear okClick instead. Callers
 * read isOkClick and the two getters once the dialog is gone.
 */
package com.welvitro.servicev.controller.virt.dialog;

import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.common.GridBagConstraintsHelper;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class CreateVirtServerDialog extends ReadyApiBaseDialog {
    private static final String DIALOG_TITLE = "New VirtServer";
    private static final String DESCRIPTION = "Add a connection to remote VirtServer";
    private static final String SERVER_NAME_TEXT = "Server Name:";
    private static final String SERVER_NAME_HINT_TEXT = "Choose a server name";
    private static final String SERVER_URL_TEXT = "Server URL:";
    private static final String SERVER_URL_HINT_TEXT = "Enter the complete server URL (e.g. https://myserver.com:9090)";
    private static final String OK_BUTTON_TEXT = "OK";
    private static final int EDIT_FIELD_HEIGHT = 24;
    private static final int BORDER_GAP = 10;
    private static final int SEPARATE_LINE_THICK = 1;
    private static final int DEFAULT_DIALOG_WIDTH = 520;
    private static final int DEFAULT_DIALOG_HEIGHT = 210;

    /**
     * The only record of confirmation; it starts false, so a dialog that is dismissed without OK
     * reads as cancelled.
     */
    private boolean okClick = false;

    private String serverName;
    /**
     * Holds the whole text of the URL field, scheme and port included, and not just a host name.
     */
    private String serverHost;
    private TextField serverNameTextField;
    private TextField serverUrlTextField;

    public CreateVirtServerDialog() {
        super(DIALOG_TITLE, new Dimension(DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT));
        // Closing from the title bar takes the same path as Cancel and leaves okClick false.
        super.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                okClick = false;
                super.windowClosing(e);
            }
        });
    }

    /**
     * Draws a line only along the bottom edge, SEPARATE_LINE_THICK thick, outside padding of 10 px
     * top and bottom and 20 px left and right (BORDER_GAP and twice BORDER_GAP).
     */
    private Border createCompoundBorder(Color separatorColor) {
        final Border emptyBorder = BorderFactory.createEmptyBorder(BORDER_GAP, BORDER_GAP * 2, BORDER_GAP, BORDER_GAP * 2);
        return BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, SEPARATE_LINE_THICK, 0, separatorColor), emptyBorder);
    }

    private JPanel buildHeaderPanel() {
        final JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.setOpaque(true);
        headerPanel.setBackground(GlobalStyles.DescriptionPanel.BACKGROUND_COLOR);

        final JLabel label = LabelFactory.createDefaultLabel(DESCRIPTION);
        headerPanel.add(label, BorderLayout.WEST);

        headerPanel.setBorder(createCompoundBorder(GlobalStyles.DescriptionPanel.BORDER_COLOR));

        return headerPanel;
    }

    /**
     * The hint text also serves as the tooltip; a preferred width of 0 with a fixed height of 24
     * px leaves the width to the grid's horizontal fill.
     */
    private static TextField buildTextField(final String hintText) {
        final TextField textField = TextFieldFactory.createTextField().withHint(hintText).withStyle(new VirtServerTextFieldStyle());
        textField.setToolTipText(hintText);
        textField.setPreferredSize(new Dimension(0, EDIT_FIELD_HEIGHT));
        return textField;
    }

    private JPanel buildContentPanel() {
        final JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        final GridBagConstraintsHelper constraintsHelper = new GridBagConstraintsHelper();

        // Label column: weight 0 with a 10 px gap on its right; the field in the next cell gets
        // weight 1, so it takes all spare width, and its right offset is set back to 0.
        constraintsHelper.setWeights(0, 0).setRightOffset(BORDER_GAP).fillHorizontally();
        final JLabel serverNameLabel = new JLabel(SERVER_NAME_TEXT);
        contentPanel.add(serverNameLabel, constraintsHelper);
        serverNameTextField = buildTextField(SERVER_NAME_HINT_TEXT);
        constraintsHelper.nextCell().setWeights(1, 0).setRightOffset(0);
        contentPanel.add(serverNameTextField, constraintsHelper);

        // Puts a 10 px empty row between the name row and the URL row.
        constraintsHelper.insertEmptyRow(contentPanel, BORDER_GAP);

        final JLabel serverUrlLabel = new JLabel(SERVER_URL_TEXT);
        constraintsHelper.nextRow().setWeights(0, 0).setRightOffset(BORDER_GAP);
        contentPanel.add(serverUrlLabel, constraintsHelper);
        serverUrlTextField = buildTextField(SERVER_URL_HINT_TEXT);
        constraintsHelper.nextCell().setWeights(1, 0).setRightOffset(0);
        contentPanel.add(serverUrlTextField, constraintsHelper);

        JPanel wrapperPanel = new JPanel(new BorderLayout());
        wrapperPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        // Placing the grid at NORTH keeps it at its preferred height at the top instead of
        // stretching it when the dialog is taller.
        wrapperPanel.add(contentPanel, BorderLayout.NORTH);
        wrapperPanel.setBorder(BorderFactory.createEmptyBorder(12, 20, 0, 20));
        return wrapperPanel;
    }

    /**
     * Also adds the buttons, so OK and Cancel exist only after this has run.
     */
    public JComponent buildContent() {
        final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        contentPanel.add(buildHeaderPanel(), BorderLayout.NORTH);
        // Added with no constraint, so it goes to BorderLayout's CENTER and fills the space below
        // the header.
        contentPanel.add(buildContentPanel());
        buildButtons();
        return contentPanel;
    }

    /**
     * The field text is stored exactly as typed, with no trimming or validation; empty strings are
     * accepted.
     */
    private void onOk() {
        this.serverName = serverNameTextField.getText();
        this.serverHost = serverUrlTextField.getText();
        this.okClick = true;
        dispose();
    }

    private ActionListener buildContinueButtonActionListener() {
        return e -> onOk();
    }

    private ActionListener buildCancelButtonActionListener() {
        return e -> onCancel();
    }

    private void onCancel() {
        okClick = false;
        dispose();
    }

    private void buildButtons() {
        JButton okButton = addDefaultButton();
        okButton.addActionListener(buildContinueButtonActionListener());
        okButton.setText(OK_BUTTON_TEXT);

        addCancelButton();
        // cancelButton is the inherited field that addCancelButton sets, so this line has to
        // follow that call.
        cancelButton.addActionListener(buildCancelButtonActionListener());

        // Gives OK the cancel button's preferred width and height, so both buttons show at the
        // same size.
        okButton.setPreferredSize(new Dimension(cancelButton.getPreferredSize().width, cancelButton.getPreferredSize().height));
    }

    public boolean isOkClick() {
        return okClick;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerHost() {
        return serverHost;
    }

    /**
     * Values set here are overwritten by onOk when the user presses OK.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }
}
