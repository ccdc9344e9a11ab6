/*
 * Builds a modal dialog over the main frame that lists the merge's change strings under the action
 * name. The result flag chooses the mode: a preview with Cancel and Accept, or a result view with
 * only Close. Once setVisible(true) returns, the caller reads isPreviewAccepted, which is true
 * only when Accept was pressed in preview mode.
 */
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.support.UISupport;
import com.welvitro.servicev.model.virt.merge.MergeInfo;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog that lists the changes of a conditional-match merge into one virt action. As a
 * preview it asks to accept or cancel the merge; as a result it only closes.
 */
public class ConditionalMatchMergeInfo extends JDialog {
    /**
     * Stays false on Cancel, when the window is closed, and in result mode.
     */
    private boolean previewAccepted = false;

    public ConditionalMatchMergeInfo(String title, MergeInfo mergeInfo, String actionName, boolean result) {
        super(UISupport.getMainFrame(), title, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.add(new JLabel("Changes to " + actionName + ":"), BorderLayout.NORTH);
        content.add(new JScrollPane(new JList<>(mergeInfo.getChanges().toArray(String[]::new))), BorderLayout.CENTER);

        JPanel buttons = new JPanel(new VirtConfigView.ButtonsPanelStyle().layout);
        // Cancel appears only in a preview; it closes the dialog without touching the flag.
        if (!result) {
            Button cancelButton = ButtonFactory.createModalDialogButton(false).withText("Cancel");
            cancelButton.addActionListener(e -> dispose());
            buttons.add(cancelButton);
        }
        Button okButton = ButtonFactory.createModalDialogButton(true).withText(result ? "Close" : "Accept");
        okButton.addActionListener(e -> {
            // True only in preview mode; with result true the button reads Close and the flag
            // stays false.
            previewAccepted = !result;
            dispose();
        });
        buttons.add(okButton);
        content.add(buttons, BorderLayout.SOUTH);
        add(content);
        setSize(500, 300);
        setLocationRelativeTo(UISupport.getMainFrame());
    }

    public boolean isPreviewAccepted() {
        return previewAccepted;
    }
}
