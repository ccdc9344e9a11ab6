/*
 * Editable form bound to a ProxyInformation object that the caller also holds. Four fields for
 * host, port, user and password are created from its current values, with this panel passed to
 * createTextField as the document listener. Every insert, removal or attribute change in a field
 * writes that field's full text back into the same object. Edits therefore reach the caller at
 * once, with no separate save step.
 */
package com.welvitro.ready.license.ui.views;

import com.welvitro.ready.license.ui.swing.CustomBuilderBasedPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.swing.JLabelBuilder;
import com.welvitro.ready.ui.swing.JPanelBuilder;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

public class ProxyInformationPanel extends CustomBuilderBasedPanel implements DocumentListener {
    private final JPanelBuilder panelBuilder = new JPanelBuilder();
    private final JLabelBuilder labelBuilder = new JLabelBuilder();
    /**
     * Mutated in place by every edit; this panel never copies it.
     */
    private final ProxyInformation proxyInformation;
    private JTextField proxyHost;
    private JTextField proxyPort;
    private JTextField proxyUser;
    private JPasswordField proxyUserPassword;

    public ProxyInformationPanel(ProxyInformation proxyInformation) {
        this.proxyInformation = proxyInformation;
        setBorder(BorderFactory.createLineBorder(GlobalStyles.getDefaultBorderColor()));
        // "wrap" with one column puts the title and the parameter grid on separate rows inside
        // 8-pixel insets, and the grid's row grows to fill.
        setLayout(new MigLayout("wrap", "8[grow, fill]8", "8[]8[grow, fill]16"));
        doBuild();
    }

    /**
     * The source field is found by comparing document identity. The password's char array is
     * turned into a String before storing, and an event from any other document changes nothing.
     */
    private void updateProxyInformation(DocumentEvent e) {
        Document document = e.getDocument();
        if (document == proxyHost.getDocument()) {
            proxyInformation.setProxyHost(proxyHost.getText());
        } else if (document == proxyPort.getDocument()) {
            proxyInformation.setProxyPort(proxyPort.getText());
        } else if (document == proxyUser.getDocument()) {
            proxyInformation.setProxyUser(proxyUser.getText());
        } else if (document == proxyUserPassword.getDocument()) {
            proxyInformation.setProxyUserPassword(String.valueOf(proxyUserPassword.getPassword()));
        }
    }

    @Override
    protected void build() {
        setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        labelBuilder.withText("Proxy Configuration").withFont(GlobalStyles.regularBoldFont()).addTo(this);
        JPanel proxyParameters =
                panelBuilder.withLayout(new MigLayout("wrap 2", "8[]16[grow, fill]8", "0[]2")).addTo(this);

        labelBuilder.withText("HTTP Proxy:").addTo(proxyParameters);
        proxyHost = createTextField(proxyInformation.getProxyHost(), this);
        proxyParameters.add(proxyHost);

        labelBuilder.withText("HTTP Port:").addTo(proxyParameters);
        proxyPort = createTextField(proxyInformation.getProxyPort(), this);
        proxyParameters.add(proxyPort);

        labelBuilder.withText("User:").addTo(proxyParameters);
        proxyUser = createTextField(proxyInformation.getProxyUser(), this);
        proxyParameters.add(proxyUser);

        labelBuilder.withText("Password:").addTo(proxyParameters);
        // The extra true argument makes createTextField build a password field, which is why the
        // cast holds.
        proxyUserPassword = (JPasswordField) createTextField(proxyInformation.getProxyUserPassword(), this, true);
        proxyParameters.add(proxyUserPassword);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateProxyInformation(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateProxyInformation(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Attribute changes leave the text unchanged, so this writes the same value again.
        updateProxyInformation(e);
    }
}
