/*
 * Runs the sign-in web page in a BaseWebDialog with a Close button and keeps the token the page
 * hands back. DialogRunner creates and shows the dialog. Because showModal blocks until the dialog
 * is hidden, the runner's getAuthToken afterwards yields the token, or null if the user closed the
 * dialog without signing in. The page calls signIn through DefaultLoginDialogCallback, which
 * stores the token, closes the dialog and asks for the user's attention.
 */
package com.welvitro.ready.slm.ui;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.ui.swing.CustomButtonBuilder;
import com.welvitro.ready.license.ui.views.LicenseStyles;
import com.welvitro.ready.slm.SlmUrls;
import com.welvitro.ready.ui.swing.JButtonBuilder;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.ready.util.ReadyTools;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;
import com.teamdev.jxbrowser.js.JsAccessible;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class LoginDialog extends BaseWebDialog {
    private static final int DIALOG_WIDTH = 590;
    private static final int DIALOG_HEIGHT = 550;
    private static final int HEADER_HEIGHT = 45;

    private final JPanelBuilder panelBuilder = new JPanelBuilder();
    private final JButtonBuilder buttonBuilder = new CustomButtonBuilder();
    private String authToken;

    private LoginDialog() {
        super("Enter your SmartBear ID", DIALOG_WIDTH, DIALOG_HEIGHT);

        // The button row is added at BorderLayout.SOUTH so the browser component that showModal
        // adds later fills the rest.
        final JPanel buttonsPanel = (JPanel) this.panelBuilder
                .withPanelStyle(new LicenseStyles.RightButtonsPanelStyle())
                .addTo(this, BorderLayout.SOUTH);

        JButton closeButton = (JButton) buttonBuilder.withButtonStyle(ButtonStyle.MODAL_DIALOG)
                .withText("Close")
                .withActionListener(e -> close())
                .addTo(buttonsPanel);
    }

    @Override
    protected BaseWebDialogCallback createWebBrowserCallback() {
        return new DefaultLoginDialogCallback(this);
    }

    @Override
    protected String getContentEndpoint() {
        return SlmUrls.getUiAuthEndpoint();
    }

    public String getAuthToken() {
        return authToken;
    }

    private void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public static class DialogRunner implements Runnable {
        private LoginDialog dialog;

        @Override
        public void run() {
            // Refuses to run without a main window, so this dialog is never owned by a
            // TaskBarFrame.
            if (UISupport.getMainFrame() == null) {
                throw new IllegalStateException("The main window is not initialized.");
            }
            dialog = new LoginDialog();
            dialog.showModal();
        }

        public String getAuthToken() {
            if (dialog != null) {
                return dialog.getAuthToken();
            }
            // Stays null until run has been called.
            return null;
        }
    }

    public static class DefaultLoginDialogCallback extends DefaultWebDialogCallback implements LoginDialogCallback {
        private final LoginDialog dialog;

        DefaultLoginDialogCallback(LoginDialog dialog) {
            super(dialog);
            this.dialog = dialog;
            // Runs while showModal is building the browser, after setupWindow has made the dialog
            // undecorated, so the login dialog ends up with a normal title bar.
            this.dialog.setUndecorated(false);
        }

        @Override
        @JsAccessible
        public void setPreferredSize(int width, int height) {
            if (SwingUtilities.isEventDispatchThread()) {
                dialog.setSize(width, height);
            } else {
                // Off the Swing event thread, HEADER_HEIGHT is added to the height. A request of
                // 590x500 becomes setSize(590, 545) before screen clamping.
                SwingUtilities.invokeLater(() -> dialog.setSize(width, height + HEADER_HEIGHT));
            }
        }

        @Override
        @JsAccessible
        public void signIn(String token) {
            dialog.setAuthToken(token);
            dialog.close();
            // Starts taskbar flashing after sign-in. BaseWebDialog's focus listener stops it when
            // the owner window regains focus.
            requestUserAttention();
        }

        @Override
        @JsAccessible
        public void performExternalAuthorization(String url) {
            // Hands the URL to an external browser through ReadyTools.openURL.
            ReadyTools.openURL(url);
        }
    }
}
