/*
 * A base dialog for the Git screens that adds a single dismiss button and supplies an empty
 * content panel with a bottom rule. Subclasses choose the button's caption through
 * getCloseButtonType. Both captions run the same cancel handling.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class GitBaseDialog extends ReadyApiBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(GitBaseDialog.class);

    public GitBaseDialog(String title, @Nullable Dimension size) {
        super(title, size);
    }

    @Override
    public JComponent buildContent() {
        // Both branches add one white button. They differ only in caption, because CloseAction
        // inherits CancelAction's handler.
        if (getCloseButtonType() == CloseButtonType.CLOSE) {
            addButton(ButtonFactory.createWhiteButton().withAction(new CloseAction()));
        } else {
            addButton(ButtonFactory.createWhiteButton().withAction(new CancelAction()));
        }
        // Empty placeholder panel. Its only visible effect is the dark background and the 1px
        // bottom line that separates content from the buttons.
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        buttonsPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Common.HORIZONTAL_LINE_COLOR));
        // Gives the base dialog's button row 16px vertical padding and an 8px right margin.
        getButtonsPanel().setBorder(BorderFactory.createEmptyBorder(16, 0, 16, 8));
        return buttonsPanel;
    }

    protected enum CloseButtonType {
        CANCEL,
        CLOSE
    }

    /**
     * Defaults to CANCEL. Subclasses override this to return CLOSE to get the "Close" caption.
     */
    protected CloseButtonType getCloseButtonType() {
        return CloseButtonType.CANCEL;
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            this(messages.get("cancel"));
        }

        public CancelAction(String text) {
            super(text);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Dismisses through the base dialog's cancel path for both the Cancel and Close
            // captions.
            dialogCancelled();
        }
    }

    private class CloseAction extends CancelAction {
        CloseAction() {
            super(messages.get("GitBaseDialog.Close.Button.Caption"));
        }
    }
}
