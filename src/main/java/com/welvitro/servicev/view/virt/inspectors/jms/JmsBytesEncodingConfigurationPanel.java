/*
 * Shows a label and a combo box listing charset names, and writes the chosen one into the mock
 * operation's byte data encoding. The constructor stores the operation, builds the combo box, and
 * only then selects the operation's current encoding and attaches the listener. Because the
 * listener is added after the initial selection, showing the stored value does not write it back
 * to the operation.
 */
package com.welvitro.servicev.view.virt.inspectors.jms;

import com.welvitro.servicev.core.model.impl.jms.JmsMockOperation;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JmsBytesEncodingConfigurationPanel extends JPanel {
    private static final String DESCRIPTION = "Byte data encoding: ";
    private static final String ENCODING_COMBOBOX_NAME = "bytes-encoding-combobox";
    private ComboBox encodingsComboBox;
    private JmsMockOperation jmsMockOperation;

    // Empty choice first, then UTF-8, then every other available charset
    private Vector<String> getPossibleEncodings() {
        Vector<String> result = new Vector<String>();
        // The empty entry comes first; JmsBytesMessageTextView treats an empty encoding as
        // JMSUtils.DEFAULT_BYTES_ENCODING.
        result.add("");
        result.add(StandardCharsets.UTF_8.name());
        for (Map.Entry<String, Charset> entry : Charset.availableCharsets().entrySet()) {
            // UTF-8 was already added at the top of the list, so it is skipped here to avoid
            // listing it twice.
            if (!StandardCharsets.UTF_8.name().equals(entry.getKey())) {
                result.addElement(entry.getValue().name());
            }
        }
        return result;
    }

    protected void buildUI() {
        Vector<String> possibleEncodings = getPossibleEncodings();
        encodingsComboBox = ComboBoxFactory.createDataTypeCombobox(
                ENCODING_COMBOBOX_NAME, new DefaultComboBoxModel<String>(possibleEncodings));

        setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));

        setLayout(new BorderLayout());
        add(new JLabel(DESCRIPTION), BorderLayout.WEST);
        add(encodingsComboBox);
    }

    protected void initialize() {
        String byteDataEncoding = jmsMockOperation.getByteDataEncoding();
        // The current encoding is selected before the listener exists, so this call does not reach
        // setByteDataEncoding.
        encodingsComboBox.setSelectedItem(byteDataEncoding);
        encodingsComboBox.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent actionEvent) {
                        // The model holds only Strings, so this cast holds for any selection made
                        // from the list.
                        String selectedItem = (String) encodingsComboBox.getSelectedItem();
                        jmsMockOperation.setByteDataEncoding(selectedItem);

                    }
                }
        );
    }

    public JmsBytesEncodingConfigurationPanel(JmsMockOperation jmsMockOperation) {
        this.jmsMockOperation = jmsMockOperation;
        buildUI();
        initialize();
    }
}
