/*
 * Builds a fixed-size, application-modal license dialog with a description header,
 * subclass-supplied content and a row of Ok and Cancel buttons, and reports which button closed
 * it. A subclass constructor must call doBuild after setting its own fields. build then adds the
 * header, calls buildContent and adds the buttons, in that order. Ok and Cancel both set
 * isCanceled and then dispose the dialog, and showModal turns that flag into its return value.
 */
package com.welvitro.ready.slm.ui;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.license.ui.LicenseManagerDialog;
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
     * Loaded once for the class and shared by every dialog as the header image.
     */
    public static final Icon LICENSE_KEY_ICON = SVGCollectionManager.getOrCreateImage("/key_icon.svg", SVGIconState.DEFAULT);
    /**
     * These builders are shared fields, so a subclass reuses the same instances for each component
     * it adds in buildContent.
     */
    protected final JPanelBuilder panelBuilder = new JPanelBuilder();
    protected final JLabelBuilder labelBuilder = new JLabelBuilder();
    protected final JButtonBuilder buttonBuilder = new CustomButtonBuilder();
    protected final JTextAreaBuilder textAreaBuilder = new JTextAreaBuilder();
    protected final JScrollPaneBuilder scrollPaneBuilder = new JScrollPaneBuilder();
    protected final JCheckBoxBuilder checkBoxBuilder = new JCheckBoxBuilder();
    private final String description;

    protected JButton okButton;
    /**
     * Starts true, so a dialog closed any way other than the Ok button reports cancellation.
     */
    protected boolean isCanceled = true;

    public BaseLicenseKeyDialog(Window owner, String title, String description) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        this.description = description;

        setLayout(LicenseStyles.dialogWithHeaderLayout());
        setMinimumSize(LicenseManagerDialog.DIALOG_DIMENSION);
        setResizable(false);
    }

    protected abstract void buildContent();

    /**
     * Kept out of the constructor because build calls the abstract buildContent, which would
     * otherwise run before the subclass's own fields are assigned. pack then sizes the dialog
     * around the finished content.
     */
    protected void doBuild() {
        build();
        pack();
    }

    protected void build() {
        JPanel descriptivePanel = (JPanel) panelBuilder
                .withPanelStyle(new LicenseStyles.DescriptionPanelStyle())
                .addTo(this);

        labelBuilder
                .withText(String.format("<html><div style=\"font-size: 9px\">%s</div></html>", description))
                .withBorder(BorderFactory.createEmptyBorder())
                .addTo(descriptivePanel);

        labelBuilder.withIcon(LICENSE_KEY_ICON).addTo(descriptivePanel);

        // Subclass content lands between the header and the buttons because components are added
        // to the dialog in call order.
        buildContent();

        final JPanel buttonsPanel = (JPanel) panelBuilder
                .withPanelStyle(new LicenseStyles.RightButtonsPanelStyle())
                .addTo(this);

        addOkButton(buttonsPanel);
        addCancelButton(buttonsPanel);
    }

    protected void addOkButton(JPanel panel) {
        okButton = (JButton) buttonBuilder
                .withButtonStyle(ButtonStyle.MODAL_DIALOG_PRIMARY)
                .withText("Ok")
                .withActionListener(e -> handleOk())
                .withMinimalWidth(72)
                .addTo(panel);
    }

    protected void addCancelButton(JPanel panel) {
        buttonBuilder.withButtonStyle(ButtonStyle.MODAL_DIALOG)
                .withText("Cancel")
                .withActionListener(e -> handleCancel())
                .withMinimalWidth(72)
                .addTo(panel);
    }

    protected void handleCancel() {
        isCanceled = true;
        dispose();
    }

    /**
     * Clearing the flag before dispose is what makes showModal return true.
     */
    protected void handleOk() {
        isCanceled = false;
        dispose();
    }

    /**
     * Returns the inverse of isCanceled as read after UISupport.showDialog returns, so true means
     * handleOk ran.
     */
    public boolean showModal() {
        UISupport.showDialog(this);
        return !isCanceled;
    }
}
