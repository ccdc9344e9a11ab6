/*
 * Abstract modal dialog that stacks a license-key form in three parts: a header with the
 * description text and key icon, a body that the subclass supplies through buildContent, and an
 * Ok/Cancel row. Subclasses call doBuild once their own state is ready, and doBuild runs build and
 * then pack. Ok and Cancel both dispose the window and differ only in the isCanceled flag, whose
 * negation showModal returns once UISupport.showDialog returns.
 */
package com.welvitro.ready.license.ui;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.license.ui.swing.CustomButtonBuilder;
import com.welvitro.ready.license.ui.views.LicenseStyles;
import com.welvitro.ready.ui.swing.JButtonBuilder;
import com.welvitro.ready.ui.swing.JCheckBoxBuilder;
import com.welvitro.ready.ui.swing.JLabelBuilder;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.ready.ui.swing.JScrollPaneBuilder;
import com.welvitro.ready.ui.swing.JTextAreaBuilder;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class BaseLicenseKeyDialog extends JDialog {
    protected static final String COPY_TEXT_BUTTON = "Copy Text to Clipboard";

    /**
     * Public and static, so the icon is loaded once when the class initializes and other code can
     * reuse it.
     */
    public static final Icon LICENSE_KEY_ICON = SVGCollectionManager.getOrCreateImage( "/key_icon.svg", SVGIconState.DEFAULT);

    /**
     * One builder per component kind, shared by build and by the subclass's buildContent.
     */
    protected final JPanelBuilder panelBuilder = new JPanelBuilder();
    protected final JLabelBuilder labelBuilder = new JLabelBuilder();
    protected final JButtonBuilder buttonBuilder = new CustomButtonBuilder();
    protected final JTextAreaBuilder textAreaBuilder = new JTextAreaBuilder();
    protected final JScrollPaneBuilder scrollPaneBuilder = new JScrollPaneBuilder();
    protected final JCheckBoxBuilder checkBoxBuilder = new JCheckBoxBuilder();

    /**
     * Assigned by addOkButton during build and null before that; protected so subclasses can reach
     * the Ok button.
     */
    protected JButton okButton;

    private final String dialogDescription;
    /**
     * Starts true, so any close other than Ok, such as the title-bar close, reports a cancel.
     */
    protected boolean isCanceled = true;

    /**
     * The constructor does not build the UI, because calling the abstract buildContent here would
     * run subclass code before the subclass's field initializers; subclasses call doBuild
     * themselves.
     */
    public BaseLicenseKeyDialog(Window parent, String title, String dialogDescription) {
        super(parent, title, ModalityType.APPLICATION_MODAL);
        this.dialogDescription = dialogDescription;
        setLayout(LicenseStyles.dialogWithHeaderLayout());
        // Uses the same minimum size as LicenseManagerDialog, so both license dialogs open at a
        // matching size.
        setMinimumSize(LicenseManagerDialog.DIALOG_DIMENSION);
        setResizable( false );
    }

    protected abstract void buildContent();

    protected void doBuild() {
        build();
        // Packing after build sizes the window to the added components, never below the minimum
        // size.
        pack();
    }

    /**
     * Components are added in this order, so the header comes first, the subclass content second
     * and the button row last.
     */
    protected void build() {
        JPanel descriptionPanel = panelBuilder.withPanelStyle(new LicenseStyles.DescriptionPanelStyle()).addTo(this);
        // The HTML wrapper lets the label render the description at a 9px font size.
        labelBuilder.withText(String.format( "<html><div style=\"font-size: 9px\">%s</div></html>", dialogDescription )).withBorder(BorderFactory.createEmptyBorder()).addTo(descriptionPanel);
        labelBuilder.withIcon(LICENSE_KEY_ICON).addTo(descriptionPanel);
       buildContent();

        JPanel buttonsPanel = panelBuilder.withPanelStyle(new LicenseStyles.RightButtonsPanelStyle()).addTo(this);
        // Ok is added before Cancel, and addOkButton stores the button in okButton as a side
        // effect.
        addOkButton(buttonsPanel);
        addCancelButton(buttonsPanel);
    }

    protected void addOkButton(JPanel panel) {
        // A minimal width of 72 keeps a short label such as "Ok" from giving a narrow button.
        okButton = buttonBuilder.withButtonStyle(ButtonStyle.MODAL_DIALOG_PRIMARY).withText("Ok").
                withActionListener(event -> handleOk()).withMinimalWidth(72).addTo(panel);
    }

    protected void addCancelButton(JPanel panel) {
        buttonBuilder.withButtonStyle(ButtonStyle.MODAL_DIALOG).withText("Cancel").
                withActionListener(event -> handleCancel()).withMinimalWidth(72).addTo(panel);
    }

    /**
     * The default implementation for Cancel button. It is recommended to finalize a child dialog using dispose()
     * instead of setVisible(false)
     */
    protected void handleCancel() {
        isCanceled = true;
        dispose();
    }

    protected void handleOk() {
        // Cleared before dispose so that showModal reports success.
        isCanceled = false;
        dispose();
    }

    /**
     * Returns true only when Ok closed the dialog; Cancel or any other close gives false.
     */
    public boolean showModal() {
        UISupport.showDialog(this);
        return !isCanceled;
    }
}
