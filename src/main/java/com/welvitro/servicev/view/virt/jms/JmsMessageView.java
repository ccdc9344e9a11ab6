package com.welvitro.servicev.view.virt.jms;

import com.welvitro.servicev.core.model.jms.MessageWrapper;

import java.awt.BorderLayout;
import java.util.HexFormat;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Read-only view of a JMS message body: the text of a text message, the bytes of a byte message in
 * hex, and nothing for other kinds.
 */
public class JmsMessageView extends JPanel {
    public JmsMessageView(MessageWrapper messageWrapper) {
        super(new BorderLayout());
        String content = "";
        // Text wins over bytes. When there is neither, the area stays empty.
        if (messageWrapper.getText() != null) {
            content = messageWrapper.getText();
        } else if (messageWrapper.getBytes() != null) {
            // Shows the bytes as space-separated lowercase hex pairs: the bytes 1 and 255 give "01
            // ff".
            content = HexFormat.ofDelimiter(" ").formatHex(messageWrapper.getBytes());
        }
        JTextArea body = new JTextArea(content);
        body.setEditable(false);
        add(body, BorderLayout.CENTER);
    }
}
