/*
 * Runs the trial sign-up web page for one product in a resizable BaseWebDialog with a Close
 * button, and keeps the token the page returns. DialogRunner takes the product id and creates and
 * shows the dialog. After showModal returns, the runner exposes the token, or null if none was
 * sent. The product id picks the page URL, and the page calls signIn through
 * DefaultStartTrialDialogCallback to store the token and close the dialog.
 */
package com.welvitro.ready.slm.ui;

import com.welvitro.ready.license.ui.swing.CustomButtonBuilder;
import com.welvitro.ready.license.ui.views.LicenseStyles;
import com.welvitro.ready.slm.SlmProduct;
import com.welvitro.ready.slm.SlmUrls;
import com.welvitro.ready.ui.swing.JButtonBuilder;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;
import com.teamdev.jxbrowser.js.JsAccessible;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StartTrialDialog extends BaseWebDialog {
    private static final int DIALOG_WIDTH = 1000;
    private static final int DIALOG_HEIGHT = 900;
    private static final int HEADER_HEIGHT = 45;

    private final JPanelBuilder panelBuilder = new JPanelBuilder();
    private final JButtonBuilder buttonBuilder = new CustomButtonBuilder();
    private final int trialProduct;
    private String authToken;

    private StartTrialDialog(int product) {
        super("ReadyAPI: Start trial", DIALOG_WIDTH, DIALOG_HEIGHT);

        final JPanel buttonsPanel = (JPanel) this.panelBuilder
                .withPanelStyle(new LicenseStyles.RightButtonsPanelStyle())
                .addTo(this, BorderLayout.SOUTH);

        JButton closeButton = (JButton) buttonBuilder.withButtonStyle(ButtonStyle.MODAL_DIALOG)
                .withText("Close")
                .withActionListener(e -> close())
                .addTo(buttonsPanel);

        // Unlike the login dialog, this one can be resized by the user.
        setResizable(true);

        // Assigned after the super call but read only later, when showModal builds the browser and
        // asks getContentEndpoint for the URL.
        trialProduct = product;
    }

    @Override
    protected BaseWebDialogCallback createWebBrowserCallback() {
        return new DefaultStartTrialDialogCallback(this);
    }

    @Override
    protected String getContentEndpoint() {
        // The bundle id selects the general trial page. Any other id is passed to the
        // product-specific endpoint.
        if (trialProduct == SlmProduct.Bundle.getId()) {
            return SlmUrls.getStartUiTrialEndpoint();
        }

        return SlmUrls.getStartUiTrialEndpoint(trialProduct);
    }

    public String getAuthToken() {
        return authToken;
    }

    private void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public static class DialogRunner implements Runnable {
        private final int product;
        private StartTrialDialog dialog;

        public DialogRunner(int product) {
            this.product = product;
        }

        @Override
        public void run() {
            // showModal blocks until the dialog is hidden, so getAuthToken is meaningful once run
            // returns.
            dialog = new StartTrialDialog(product);
            dialog.showModal();
        }

        public String getAuthToken() {
            if (dialog != null) {
                return dialog.getAuthToken();
            }
            return null;
        }
    }

    public static class DefaultStartTrialDialogCallback extends DefaultWebDialogCallback
            implements StartTrialDialogCallback {
        private final StartTrialDialog dialog;

        DefaultStartTrialDialogCallback(StartTrialDialog dialog) {
            super(dialog);
            this.dialog = dialog;
            // Makes the dialog decorated again, overriding setupWindow's undecorated setting,
            // because this callback is created after it.
            this.dialog.setUndecorated(false);
        }

        @Override
        @JsAccessible
        public void setPreferredSize(int width, int height) {
            if (SwingUtilities.isEventDispatchThread()) {
                dialog.setSize(width, height);
            } else {
                // Off the event thread, HEADER_HEIGHT is added, so a page request of 1000x855
                // becomes 1000x900 before clamping.
                SwingUtilities.invokeLater(() -> dialog.setSize(width, height + HEADER_HEIGHT));
            }
        }

        @Override
        @JsAccessible
        public void signIn(String token) {
            dialog.setAuthToken(token);
            // Unlike the login flow, no attention request follows the close.
            dialog.close();
        }
    }
}
