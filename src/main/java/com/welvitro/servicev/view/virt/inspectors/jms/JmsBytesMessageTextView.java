/*
 * Shows a byte array as read-only text, decoded with a charset, and shows the charset's name in a
 * header label. The charset comes from the JMS mock operation behind a MessageRoute container, or
 * falls back to JMSUtils.DEFAULT_BYTES_ENCODING. When the charset is resolved, a property listener
 * is registered on that operation so the text is decoded again whenever ByteDataEncoding changes.
 * release() removes that listener. buildUI must run before initialize, because setupCharset writes
 * into the label and text area that buildUI creates.
 */
package com.welvitro.servicev.view.virt.inspectors.jms;

import com.eviware.soapui.impl.wsdl.submit.transports.jms.util.JMSUtils;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.MessageContainer;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.core.model.impl.jms.JmsMockOperation;
import com.welvitro.servicev.core.model.impl.jms.MessageRoute;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.BorderLayout;
import java.nio.charset.Charset;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class JmsBytesMessageTextView extends JPanel implements Releasable {
    private static final Logger log = LogManager.getLogger(JmsBytesMessageTextView.class);
    private static final String ENCODING_TITLE = "Encoding: ";

    /**
     * Raw message bytes, decoded again in full on every charset change; must be non-null, since
     * setupCharset reads its length.
     */
    private byte[] bytesDataArray;
    private MessageContainer messageContainer;
    private JLabel encodingValueLabel;
    private RSyntaxTextArea syntaxTextArea;
    /**
     * Set only once the listener has been registered; release() uses it to know whether there is
     * anything to remove.
     */
    private JmsMockOperation listenedOperation;
    private TestPropertyListenerAdapter encodingListener;

    private JPanel buildTopPanel() {
        encodingValueLabel = LabelFactory.createDefaultLabel("");
        Border emptyBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
        // A one-pixel bottom line under the header, with 8 pixels of padding inside it.
        MatteBorder bottomBorder = BorderFactory.createMatteBorder(
                0, 0 , 1 , 0 , GlobalStyles.Borders.DEFAULT_COLOR);
        Border compoundBorder = BorderFactory.createCompoundBorder(bottomBorder, emptyBorder);
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(compoundBorder);
        topPanel.add(LabelFactory.createSemiboldLabel(ENCODING_TITLE) , BorderLayout.WEST);
        topPanel.add(encodingValueLabel);
        return topPanel;
    }

    private JComponent buildTextComponent() {
        syntaxTextArea = SyntaxEditorUtil.createDefaultTextSyntaxTextArea();
        // Read-only, because the text is derived from the bytes and is rebuilt on every charset
        // change.
        syntaxTextArea.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(syntaxTextArea);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        return scrollPane;
    }

    private void buildUI() {
        setLayout(new BorderLayout());
        add(buildTopPanel(), BorderLayout.NORTH);
        add(buildTextComponent());
    }

    /**
     * Only a MessageRoute container leads to an operation; any other container gets the default
     * encoding and no listener.
     */
    private String getCharsetName() {
        if (messageContainer instanceof MessageRoute) {
            MessageRoute messageRoute = (MessageRoute) messageContainer;
            try {
                // Any exception along this getter chain is caught below, and the default encoding
                // is returned instead.
                JmsMockOperation jmsMockOperation = messageRoute.getVirtResponse().getVirtRequest().getMockOperation();
                // Re-decode the bytes whenever the operation's encoding setting changes
                encodingListener = new TestPropertyListenerAdapter() {
                    @Override
                    public void propertyValueChanged(String name, String oldValue, String newValue) {
                        if ("ByteDataEncoding".equals(name)) {
                            // Clearing the setting, for example picking the empty combo entry,
                            // goes back to the default encoding.
                            String charsetName = StringUtils.defaultIfEmpty(newValue, JMSUtils.DEFAULT_BYTES_ENCODING);
                            setupCharset(charsetName);
                        }
                    }
                };
                jmsMockOperation.addOperationPropertyListener(encodingListener);
                listenedOperation = jmsMockOperation;
                // An empty or unset encoding on the operation also resolves to the default.
                return StringUtils.defaultIfEmpty(jmsMockOperation.getByteDataEncoding(), JMSUtils.DEFAULT_BYTES_ENCODING);
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }
        return JMSUtils.DEFAULT_BYTES_ENCODING;
    }

    private void setupCharset(String charsetName) {
        // Arrays of up to 200,000 bytes are decoded; a 200,001-byte array shows the placeholder
        // instead. Charset.forName throws on a name it does not support, so charsetName must be
        // valid.
        String text = bytesDataArray.length <= 200_000 ? new String(bytesDataArray, Charset.forName(charsetName)) : "Message too large to display";
        encodingValueLabel.setText(charsetName);
        syntaxTextArea.setText(text);
    }

    private void initialize() {
        // getCharsetName also registers the change listener as a side effect, so this should run
        // only once for each view.
        setupCharset(getCharsetName());
    }

    public JmsBytesMessageTextView(MessageContainer messageContainer, byte[] bytesDataArray) {
        this.messageContainer = messageContainer;
        this.bytesDataArray = bytesDataArray;
        buildUI();
        initialize();
    }

    @Override
    public void release() {
        if (listenedOperation != null) {
            listenedOperation.removeOperationPropertyListener(encodingListener);
            // Clearing the field makes a second release() call do nothing.
            listenedOperation = null;
        }
    }
}
