/*
 * Error popup that shows a message body in a read-only, scrollable text area under a fixed
 * heading, with a Copy action that puts the same body on the system clipboard. It fills in
 * SimpleDialog's hooks: buildContent supplies the panel, modifyButtons relabels OK as Close,
 * buildActions puts Copy first in the action list, and handleOk does no extra work.
 */
package com.welvitro.ready.license.ui;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.support.action.swing.ActionList;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.swing.JLabelBuilder;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.ready.ui.swing.JScrollPaneBuilder;
import com.welvitro.ready.ui.swing.JTextAreaBuilder;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class EmailClientErrorPopupDialog extends SimpleDialog {
    private final JPanelBuilder panelBuilder = new JPanelBuilder();
    private final JLabelBuilder labelBuilder = new JLabelBuilder();
    private final JTextAreaBuilder textAreaBuilder = new JTextAreaBuilder();
    private final JScrollPaneBuilder scrollPaneBuilder = new JScrollPaneBuilder();

    /**
     * Text shown in the text area and copied by the Copy action.
     */
    private final String messageBody;

    public EmailClientErrorPopupDialog(String messageBody) {
        super("Error", null, null, false);
        setLayout(GlobalStyles.growFillLayout());
        setResizable(false);
        this.messageBody = messageBody;
    }

    @Override
    protected Component buildContent() {
        // Outer panel with one growing column and 8px margins; the first row grows to hold the
        // content, followed by an 8px gap and a second row.
        JPanel panel = panelBuilder.withLayout(new MigLayout("wrap", "8[grow, fill]8", "8[grow, fill]8[]8")).build();

        // A fixed 500px-wide column with a centered heading row, an 8px gap, and then a fixed
        // 200px-high row, so a long message scrolls inside the area instead of enlarging the
        // non-resizable dialog.
        JPanel textPanel = panelBuilder.withLayout(new MigLayout("wrap", "0[500!, fill]0", "0[center]8[200!, fill]0")).addTo(panel);

        labelBuilder.withText("Unable to open email client").addTo(textPanel);
        JScrollPane scrollPane = scrollPaneBuilder.addTo(textPanel);

        // Read-only, so the user can select and copy the text but not change it.
        textAreaBuilder.withText(messageBody).withEditable(false)
                .withBorder(BorderFactory.createLineBorder(GlobalStyles.getDefaultBorderColor())).addTo(scrollPane);

        return add(panel);
    }

    @Override
    protected void modifyButtons() {
        setOkButtonLabel("Close");
        // The empty border is 0 top, 0 left, 8 bottom and 8 right, which matches the button row to
        // the 8px inset of the content panel.
        buttons.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 8));
    }

    @Override
    public ActionList buildActions(String title, boolean outlineIcon) {
        var actionList = super.buildActions(title, outlineIcon);
        // Index 0 places Copy ahead of every action the superclass built.
        actionList.insertAction(new CopyToClipboardAction(), 0);
        return actionList;
    }

    @Override
    protected boolean handleOk() {
        // Performs no checks and returns true every time.
        return true;
    }

    class CopyToClipboardAction extends AbstractAction {
        public CopyToClipboardAction() {
            putValue(Action.NAME, "Copy");
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // Copies the stored messageBody rather than reading the text area; a null owner means
            // no callback when the clipboard contents are later replaced.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(messageBody), null);
        }
    }
}
