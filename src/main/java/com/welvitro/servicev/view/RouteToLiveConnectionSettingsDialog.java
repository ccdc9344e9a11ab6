/*
 * Shows a modal form for creating or editing an HttpClientConfiguration: name, target server URI,
 * port, optional keystore path and password, two timeouts and a retry count. Passing an existing
 * configuration puts the dialog in edit mode, which prefills the fields, locks the name and marks
 * the prefilled fields as valid. Each field is validated when it loses focus and again once typing
 * pauses for the delay, through a shared java.util.Timer that each key press cancels. Results go
 * into validFields, and Save is enabled only while every entry there is true. Save builds a new
 * configuration that callers read through getConfiguration, while Cancel disposes the dialog and
 * leaves the passed value in place.
 */
package com.welvitro.servicev.view;

import com.eviware.soapui.impl.HttpClientConfiguration;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.ThemeUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.servicev.VirtSetupViewStyles;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FileTextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

import org.apache.groovy.parser.antlr4.util.StringUtils;

/**
 * The dialog is modal over the main frame, so a caller's setVisible(true) blocks until Save hides
 * it, Cancel disposes it or the window is closed.
 */
public class RouteToLiveConnectionSettingsDialog extends JDialog {

    /**
     * Only the dialog size is scaled for the screen; BUTTON_SIZE and the 480 by 20 field sizes are
     * fixed pixel values.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(ScreenHelper.getScaledValue(400), ScreenHelper.getScaledValue(470));
    private static final Dimension BUTTON_SIZE = new Dimension(100, 26);
    private static final EmptyBorder PANEL_PADDING = new EmptyBorder(10, 10, 10, 10);
    private static final EmptyBorder BUTTONS_PADDING = new EmptyBorder(10, 0, 10, 10);
    private static final EmptyBorder FIELD_PADDING = new EmptyBorder(3, 3, 3, 3);
    /**
     * Validation swaps between these two borders, and both keep the same 3-pixel inner padding, so
     * a field does not shift when it turns red.
     */
    private static final CompoundBorder ERROR_TEXT_FIELD_BORDER = new CompoundBorder(new LineBorder(Color.RED, 1), FIELD_PADDING);
    private static final CompoundBorder VALID_TEXT_FIELD_BORDER = new CompoundBorder(new LineBorder(Color.LIGHT_GRAY, 1), FIELD_PADDING);
    private static final String FIELD_CANNOT_BE_EMPTY_ERROR_MESSAGE = "Field cannot be empty";
    private static final String FIELD_MUST_BE_A_NUMBER_ERROR_MESSAGE = "Field must be a number";
    private static final String FIELD_MUST_BE_A_POSITIVE_NUMBER_ERROR_MESSAGE = "Field must be a positive number";
    private static final String FIELD_CANNOT_BE_EMPTY_PASSWORD_SET_ERROR_MESSAGE = "Field cannot be empty if password is set";
    private static final String KEYSTORE_MIGHT_BE_REQUIRED_FOR_HTTPS_WARNING_MESSAGE = "Keystore might be required for SSL/HTTPS server";
    private static final String URI_MUST_START_WITH_PROTOCOL_ERROR_MESSAGE = "URI must include 'http://' or 'https://' prefix";
    private static final String NAME_ALREADY_EXISTS_ERROR_MESSAGE = "Name already exists";
    private static final String HTTPS_PREFIX = "https://";
    private static final String HTTP_PREFIX = "http://";
    /**
     * These are the two echo characters the eye button toggles between; 0 makes JPasswordField
     * show the typed text, and the other is the star set as the initial echo char.
     */
    private static final int STAR_CHAR_CODE = 42;
    private static final int NULL_CHAR_CODE = 0;

    /**
     * These existing configurations are used only for the case-insensitive duplicate-name check.
     */
    private List<HttpClientConfiguration> configurations;
    /**
     * Null in create mode; in edit mode it is the configuration being edited, used to prefill
     * fields and to allow its own name. Save replaces it with the newly built instance.
     */
    private HttpClientConfiguration configuration;
    private JTextField nameField;
    private JButton errorNameButton;
    private JTextField targetServerField;
    private JButton errorTargetServerButton;
    private JTextField portField;
    private JButton errorPortButton;
    private FileTextField keystoreLocationField;
    private JComponent keystoreLocationPanel;
    private JButton errorKeystoreLocationButton;
    private JLabel keystoreLocationHintLabel;
    private JPasswordField keystorePasswordField;
    private JTextField connectionTimeoutField;
    private JButton errorConnectionTimeoutButton;
    private JTextField maxRetriesField;
    private JButton errorMaxRetriesButton;
    private JTextField socketTimeoutField;
    private JButton errorSocketTimeoutButton;
    private JButton saveButton;
    /**
     * Maps each field's component name to its latest validation result; Save is enabled only while
     * every entry is true.
     */
    private Map<String, Boolean> validFields;
    /**
     * A debounce timer that each reset replaces with a fresh Timer, because a cancelled
     * java.util.Timer cannot schedule again. It is set to null once the dialog closes.
     */
    private Timer timer;
    /**
     * Milliseconds a field waits after the last key release before it is validated.
     */
    private long delay = 500;

    /**
     * Edit-mode constructor: configuration must be non-null, because the fields are prefilled from
     * it.
     */
    public RouteToLiveConnectionSettingsDialog(List<HttpClientConfiguration> configurations, HttpClientConfiguration configuration) {
        super(UISupport.getMainFrame(), "Connection settings", true);
        setSize(DIALOG_SIZE);
        this.configurations = configurations;
        this.configuration = configuration;
        this.timer = new Timer();
        // Closing through the window frame bypasses both buttons, so the timer thread is cancelled
        // here as well.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                releaseTimer();
            }
        });
        setContentPane(buildContent());
    }

    /**
     * Create-mode constructor: fields start empty and the required ones start invalid, so Save
     * stays disabled until each is filled correctly.
     */
    public RouteToLiveConnectionSettingsDialog(List<HttpClientConfiguration> configurations) {
        super(UISupport.getMainFrame(), "Connection settings", true);
        setSize(DIALOG_SIZE);
        this.configurations = configurations;
        this.configuration = null;
        this.timer = new Timer();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                releaseTimer();
            }
        });
        setContentPane(buildContent());
    }

    /**
     * init must run before the panels are built, because buildMainPanel and buildBottomPanel
     * attach listeners to the fields it creates.
     */
    private JPanel buildContent() {
        init();
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(buildMainPanel(), BorderLayout.CENTER);
        mainPanel.add(buildBottomPanel(), BorderLayout.SOUTH);
        return mainPanel;
    }

    /**
     * Each field's setName value doubles as its key in validFields, so the names must stay unique.
     */
    private void init() {
        nameField = new JTextField();
        nameField.setName("nameField");
        nameField.setEnabled(!isEditMode());
        errorNameButton = new JButton();
        targetServerField = new JTextField();
        targetServerField.setName("targetServerField");
        errorTargetServerButton = new JButton();
        portField = new JTextField();
        portField.setName("portField");
        errorPortButton = new JButton();
        keystoreLocationField = TextFieldFactory.createFileTextField();
        keystoreLocationField.setName("keystoreLocationField");
        errorKeystoreLocationButton = new JButton();
        keystoreLocationHintLabel = new JLabel();
        keystorePasswordField = new JPasswordField();
        keystorePasswordField.setName("keystorePasswordField");
        connectionTimeoutField = new JTextField();
        connectionTimeoutField.setName("connectionTimeoutField");
        errorConnectionTimeoutButton = new JButton();
        maxRetriesField = new JTextField();
        maxRetriesField.setName("maxRetriesField");
        errorMaxRetriesButton = new JButton();
        socketTimeoutField = new JTextField();
        socketTimeoutField.setName("socketTimeoutField");
        errorSocketTimeoutButton = new JButton();

        validFields = new HashMap<>();
        // In edit mode the prefilled fields start valid; in create mode the empty required fields
        // start invalid.
        validFields.put(nameField.getName(), isEditMode());
        validFields.put(targetServerField.getName(), isEditMode());
        validFields.put(portField.getName(), isEditMode());
        // The keystore path and password are optional, so both start valid in either mode.
        validFields.put(keystoreLocationField.getName(), true);
        validFields.put(keystorePasswordField.getName(), true);
        validFields.put(connectionTimeoutField.getName(), isEditMode());
        validFields.put(maxRetriesField.getName(), isEditMode());
        validFields.put(socketTimeoutField.getName(), isEditMode());
    }

    // Runs the task after the delay unless the timer is reset before
    public void startCounting(Runnable task) {
        // The java.util.Timer thread only waits out the delay; the task itself runs on the Swing event thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SwingUtilities.invokeLater(task);
            }
        }, delay);
    }

    /**
     * Cancels any pending validation and creates a new Timer, since java.util.Timer refuses new
     * tasks after cancel. It runs on every key press and after every validation result, so a
     * focus-loss validation also drops a keystroke validation that is still waiting.
     */
    private void resetTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
    }

    /**
     * Cancels the timer thread for good when the dialog is finished; unlike resetTimer it leaves
     * no Timer behind.
     */
    private void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private JPanel buildMainPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        // Two equal growing columns and twelve row constraints. Rows 0 to 10 hold the full-width
        // label and field pairs, row 11 holds the two side-by-side labels and row 12 holds their
        // fields.
        mainPanel.setLayout(new MigLayout("wrap 2",
                "0" + "[fill, grow]5" + "[fill, grow]0",
                "0" + "[]5" + "[]5" + "[]5" + "[]5" + "[]5" + "[]5" + "[]5" + "[]5" + "[]5" + "[]5" + "[]5" + "[]0"));

        JLabel nameLabel = new JLabel("Name");
        // The field text is set here, before any listener is attached, so prefilling does not
        // trigger validation.
        JComponent namePanel = createTextFieldPanel(nameField, errorNameButton, isEditMode() ? configuration.getName() : "");
        nameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                validateNameField(namePanel);
            }
        });
        // A key press cancels the pending check and a key release schedules a new one, so only the
        // last release within the 500 ms delay leads to validation.
        nameField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                resetTimer();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                startCounting(() -> validateNameField(namePanel));
            }
        });

        JLabel targetServerLabel = new JLabel("Target Server");
        JComponent targetServerPanel = createTextFieldPanel(targetServerField, errorTargetServerButton,
                isEditMode() ? configuration.getOrInitializeHttpScheme() + "://" + configuration.getHost() : "");
        targetServerField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                validateServerField(targetServerPanel);
            }
        });
        targetServerField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                resetTimer();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                startCounting(() -> validateServerField(targetServerPanel));
            }
        });

        JLabel portLabel = new JLabel("Target port");
        JComponent portPanel = createTextFieldPanel(portField, errorPortButton, isEditMode() ? String.valueOf(configuration.getPort()) : "");
        portField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                validatePortField(portPanel);
            }
        });
        portField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                resetTimer();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                startCounting(() -> validatePortField(portPanel));
            }
        });

        JLabel keystoreLocationLabel = new JLabel("Keystore Location");
        keystoreLocationPanel = createTextFileFieldPanel(keystoreLocationField, errorKeystoreLocationButton,
                isEditMode() ? configuration.getKeystorePath() : "");
        // The listeners go on the inner JTextField of the FileTextField, since that is where the
        // typed text and focus live.
        keystoreLocationField.getTextField().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                validateKeystoreLocationField();
            }
        });
        keystoreLocationField.getTextField().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                resetTimer();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                startCounting(() -> validateKeystoreLocationField());
            }
        });
        // Any document change also validates at once, without the delay, which covers text set by
        // code rather than typed.
        keystoreLocationField.getTextField().getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                validateKeystoreLocationField();
            }
        });

        JLabel keystorePasswordLabel = new JLabel("Keystore Password");
        // The password field gets its listeners inside createPasswordField.
        JComponent keystorePasswordPanel = createPasswordField();

        JLabel connectionTimeoutLabel = new JLabel("Connection Timeout (ms)");
        JComponent connectionTimeoutPanel = createTextFieldPanel(connectionTimeoutField, errorConnectionTimeoutButton,
                isEditMode() ? String.valueOf(configuration.getConnectionTimeout()) : "");
        connectionTimeoutField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                validateIntegerField(connectionTimeoutField, connectionTimeoutPanel, errorConnectionTimeoutButton);
            }
        });
        connectionTimeoutField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                resetTimer();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                startCounting(() -> validateIntegerField(connectionTimeoutField, connectionTimeoutPanel, errorConnectionTimeoutButton));
            }
        });

        JLabel maxRetriesLabel = new JLabel("Max Retries");
        JComponent maxRetriesPanel = createTextFieldPanel(maxRetriesField, errorMaxRetriesButton,
                isEditMode() ? String.valueOf(configuration.getMaxRetries()) : "");
        maxRetriesField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                validateIntegerField(maxRetriesField, maxRetriesPanel, errorMaxRetriesButton);
            }
        });
        maxRetriesField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                resetTimer();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                startCounting(() -> validateIntegerField(maxRetriesField, maxRetriesPanel, errorMaxRetriesButton));
            }
        });

        JLabel socketTimeoutLabel = new JLabel("Socket Timeout (ms)");
        JComponent socketTimeoutPanel = createTextFieldPanel(socketTimeoutField, errorSocketTimeoutButton,
                isEditMode() ? String.valueOf(configuration.getSocketTimeout()) : "");
        socketTimeoutField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                validateIntegerField(socketTimeoutField, socketTimeoutPanel, errorSocketTimeoutButton);
            }
        });
        socketTimeoutField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                resetTimer();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                startCounting(() -> validateIntegerField(socketTimeoutField, socketTimeoutPanel, errorSocketTimeoutButton));
            }
        });

        mainPanel.setBorder(PANEL_PADDING);

        mainPanel.add(nameLabel, "span 2");
        mainPanel.add(namePanel, "span 2");
        mainPanel.add(targetServerLabel, "span 2");
        mainPanel.add(targetServerPanel, "span 2");
        mainPanel.add(portLabel, "span 2");
        mainPanel.add(portPanel, "span 2");
        mainPanel.add(keystoreLocationLabel, "span 2");
        mainPanel.add(keystoreLocationPanel, "span 2");
        mainPanel.add(keystoreLocationHintLabel, "span 2");
        mainPanel.add(keystorePasswordLabel, "span 2");
        mainPanel.add(keystorePasswordPanel, "span 2");
        // Without span these four fill the two columns: the two labels share row 11 and their
        // fields share row 12.
        mainPanel.add(connectionTimeoutLabel);
        mainPanel.add(maxRetriesLabel);
        mainPanel.add(connectionTimeoutPanel);
        mainPanel.add(maxRetriesPanel);
        // Explicit cells put the socket timeout label and field in column 0 of rows 13 and 14,
        // under the connection timeout, leaving column 1 empty.
        mainPanel.add(socketTimeoutLabel, "cell 0 13");
        mainPanel.add(socketTimeoutPanel, "cell 0 14");

        mainPanel.setBackground(VirtSetupViewStyles.CONFIGURATION_PANEL_BACKGROUND_COLOR);
        return mainPanel;
    }

    /**
     * An empty name fails first. Otherwise a name that matches another configuration, ignoring
     * case, fails, so 'Default' clashes with an existing 'default'.
     */
    private void validateNameField(JComponent component) {
        String name = nameField.getText();
        if (name.isEmpty()) {
            handleError(nameField, component, errorNameButton, FIELD_CANNOT_BE_EMPTY_ERROR_MESSAGE);
        } else if (nameAlreadyExists(name)) {
            handleError(nameField, component, errorNameButton, NAME_ALREADY_EXISTS_ERROR_MESSAGE);
        } else {
            handlePass(nameField, component, errorNameButton);
        }
    }

    private void validateServerField(JComponent component) {
        String server = targetServerField.getText();
        if (server.isEmpty()) {
            handleError(targetServerField, component, errorTargetServerButton, FIELD_CANNOT_BE_EMPTY_ERROR_MESSAGE);
        } else if (isHttpsUri(server)) {
            setJLabelWarningText(keystoreLocationHintLabel, KEYSTORE_MIGHT_BE_REQUIRED_FOR_HTTPS_WARNING_MESSAGE);
            handlePass(targetServerField, component, errorTargetServerButton);
        } else if (isHttpUri(server)) {
            keystoreLocationHintLabel.setText("");
            handlePass(targetServerField, component, errorTargetServerButton);
        } else {
            keystoreLocationHintLabel.setText("");
            handleError(targetServerField, component, errorTargetServerButton, URI_MUST_START_WITH_PROTOCOL_ERROR_MESSAGE);
        }
    }

    /**
     * Requires one or more digits. Unlike the timeout fields there is no lower bound, so '0'
     * passes, while '-1' or '80a' fails as not a number.
     */
    private void validatePortField(JComponent component) {
        String port = portField.getText();
        if (port.isEmpty()) {
            handleError(portField, component, errorPortButton, FIELD_CANNOT_BE_EMPTY_ERROR_MESSAGE);
        } else if (!port.matches("\\d+")) {
            handleError(portField, component, errorPortButton, FIELD_MUST_BE_A_NUMBER_ERROR_MESSAGE);
        } else {
            handlePass(portField, component, errorPortButton);
        }
    }

    /**
     * The location is required only when a password is typed, so an empty location with an empty
     * password passes. The border here goes on the inner text field rather than on a wrapping
     * panel.
     */
    private void validateKeystoreLocationField() {
        if (keystoreLocationField.getText().isEmpty() && !keystorePasswordField.getText().isEmpty()) {
            handleError(keystoreLocationField.getTextField(), keystoreLocationField.getTextField(),
                    errorKeystoreLocationButton, FIELD_CANNOT_BE_EMPTY_PASSWORD_SET_ERROR_MESSAGE);
        } else {
            handlePass(keystoreLocationField.getTextField(), keystoreLocationField.getTextField(),
                    errorKeystoreLocationButton);
        }
    }

    /**
     * Reports its result against the keystore location entry, so the password's own validFields
     * entry keeps its initial true. A non-empty password with a non-empty location leaves the
     * current state as it is; changes to the location are judged by validateKeystoreLocationField.
     */
    private void validateKeystorePasswordField() {
        String password = new String(keystorePasswordField.getPassword());
        if (!password.isEmpty() && keystoreLocationField.getText().isEmpty()) {
            handleError(keystoreLocationField.getTextField(), keystoreLocationField.getTextField(),
                    errorKeystoreLocationButton, FIELD_CANNOT_BE_EMPTY_PASSWORD_SET_ERROR_MESSAGE);
        } else if (password.isEmpty()) {
            handlePass(keystoreLocationField.getTextField(), keystoreLocationField.getTextField(),
                    errorKeystoreLocationButton);
        }
    }

    /**
     * Shared by connection timeout, max retries and socket timeout. '250' passes, '' fails as
     * empty, '2.5' fails as not a number and '0' fails as not positive.
     */
    private void validateIntegerField(JTextField field, JComponent component, JButton errorButton) {
        String value = field.getText();
        if (value.isEmpty()) {
            handleError(field, component, errorButton, FIELD_CANNOT_BE_EMPTY_ERROR_MESSAGE);
        } else if (!value.matches("\\d+")) {
            handleError(field, component, errorButton, FIELD_MUST_BE_A_NUMBER_ERROR_MESSAGE);
        } else if (Integer.parseInt(value) < 1) {
            handleError(field, component, errorButton, FIELD_MUST_BE_A_POSITIVE_NUMBER_ERROR_MESSAGE);
        } else {
            handlePass(field, component, errorButton);
        }
    }

    /**
     * In edit mode the edited configuration's own name, in any letter case, never counts as a
     * clash. Any other name is checked against every configuration in the list.
     */
    private boolean nameAlreadyExists(String name) {
        if (isEditMode() && configuration.getName().equalsIgnoreCase(name)) {
            return false;
        } else {
            return configurations.stream()
                    .anyMatch(configuration -> configuration.getName().equalsIgnoreCase(name));
        }
    }

    private boolean isEditMode() {
        if (configuration != null) {
            return true;
        }
        return false;
    }

    /**
     * Read after the modal dialog returns. It gives a new configuration after Save, or the
     * constructor's value (null in create mode) after Cancel or a window close.
     */
    public HttpClientConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Shows the error icon with the message as its tooltip, marks the field invalid under its
     * component name and re-evaluates Save. The border goes on component, which is the surrounding
     * panel for plain fields but the text field itself for the keystore location.
     */
    private void handleError(JTextField field, JComponent component, JButton errorButton, String errorMessage) {
        errorButton.setVisible(true);
        errorButton.setToolTipText(errorMessage);
        component.setBorder(ERROR_TEXT_FIELD_BORDER);
        validFields.put(field.getName(), false);
        refreshSaveButton();
        resetTimer();
    }

    /**
     * Counterpart of handleError: it hides the icon, restores the grey border and marks the field
     * valid. Both methods also reset the timer, dropping any validation still pending.
     */
    private void handlePass(JTextField field, JComponent component, JButton errorButton) {
        errorButton.setVisible(false);
        component.setBorder(VALID_TEXT_FIELD_BORDER);
        validFields.put(field.getName(), true);
        refreshSaveButton();
        resetTimer();
    }

    /**
     * Wraps a field and its error icon in a panel that carries the border, since
     * configureTextField strips the field's own border.
     */
    private JComponent createTextFieldPanel(JTextField field, JButton errorButton, String text) {
        configureTextField(field, text);
        configureErrorButton(errorButton);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(field, BorderLayout.CENTER);
        panel.add(errorButton, BorderLayout.EAST);
        panel.setBorder(VALID_TEXT_FIELD_BORDER);
        return panel;
    }

    /**
     * No border is set on this panel; keystore validation draws its border on the inner text field
     * instead.
     */
    private JPanel createTextFileFieldPanel(FileTextField field, JButton errorButton, String text) {
        configureTextField(field.getTextField(), text);
        configureErrorButton(errorButton);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(field, BorderLayout.CENTER);
        panel.add(errorButton, BorderLayout.EAST);
        return panel;
    }

    /**
     * Sets the initial text, and runs before the listeners in buildMainPanel are attached.
     */
    private void configureTextField(JTextField field, String text) {
        field.setPreferredSize(new Dimension(480, 20));
        field.setBorder(new EmptyBorder(0, 0, 0, 0));
        field.setText(text);
    }

    /**
     * Scales the icon to 11 pixels high, with width -1 keeping its aspect ratio, and hides it with
     * an empty tooltip until a validation fails.
     */
    private void configureErrorButton(JButton errorButton) {
        Image image = UISupport.createImageIcon("/invalid_types_scan.png", 1.3).getImage();
        Image resizedImage = image.getScaledInstance(-1, 11, Image.SCALE_SMOOTH);
        ImageIcon resizedIcon = new ImageIcon(resizedImage);
        errorButton.setIcon(resizedIcon);
        errorButton.setBorderPainted(false);
        errorButton.setContentAreaFilled(false);
        errorButton.setFocusPainted(false);
        errorButton.setOpaque(false);
        errorButton.setToolTipText("");
        errorButton.setVisible(false);
    }

    /**
     * Builds the password row with a show/hide toggle. Its listeners validate the keystore pair
     * from the password side.
     */
    private JComponent createPasswordField() {
        keystorePasswordField.setPreferredSize(new Dimension(480, 20));
        keystorePasswordField.setBorder(new EmptyBorder(0, 0, 0, 0));
        keystorePasswordField.setEchoChar('*');
        keystorePasswordField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                validateKeystorePasswordField();
            }
        });
        keystorePasswordField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                resetTimer();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                startCounting(() -> validateKeystorePasswordField());
            }
        });
        // The prefill comes after the listeners are added, but setText fires no key or focus
        // events, so no validation runs.
        if (configuration != null) {
            keystorePasswordField.setText(configuration.getKeystorePassword());
        }
        // Picks the dark or light eye icon to match the theme, scaled to 15 pixels high.
        Image image = UISupport
                .createImageIcon(ThemeUtils.isLightTheme() ? "/eye.svg" : "/white_eye.svg", 1.3).getImage();
        Image resizedImage = image.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
        ImageIcon scaledIcon = new ImageIcon(resizedImage);
        JButton eyeToggleButton = new JButton(scaledIcon);
        eyeToggleButton.setBorderPainted(false);
        eyeToggleButton.setContentAreaFilled(false);
        eyeToggleButton.setFocusPainted(false);
        eyeToggleButton.setOpaque(false);
        // An echo char of 0 makes JPasswordField show the plain text; the button flips between
        // that and the star.
        eyeToggleButton.addActionListener(e -> {
            if (keystorePasswordField.getEchoChar() == NULL_CHAR_CODE) {
                keystorePasswordField.setEchoChar((char) STAR_CHAR_CODE);
            } else {
                keystorePasswordField.setEchoChar((char) NULL_CHAR_CODE);
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(keystorePasswordField, BorderLayout.CENTER);
        panel.add(eyeToggleButton, BorderLayout.EAST);
        panel.setBorder(new CompoundBorder((new LineBorder(Color.LIGHT_GRAY, 1)), new EmptyBorder(0, 3, 0, 0)));
        return panel;
    }

    /**
     * Save is enabled only when every entry in validFields is true; with eight entries, a single
     * false keeps it disabled.
     */
    private void refreshSaveButton() {
        boolean validateSettings = validFields.values().stream()
                .allMatch(value -> value);
        saveButton.setEnabled(validateSettings);
    }

    private JPanel buildBottomPanel() {
        // Save starts disabled and only refreshSaveButton enables it, so even in edit mode, where
        // every entry starts true, it stays disabled until some field has been validated.
        saveButton = ButtonFactory.createModalDialogButton(true);
        saveButton.setText("Save");
        saveButton.setPreferredSize(BUTTON_SIZE);
        saveButton.setEnabled(false);
        saveButton.addActionListener(e -> {
            // The integer fields are parsed directly. Save is enabled only when validFields is all
            // true, which for these fields means they matched the digit checks.
            String keystorePassword = new String(keystorePasswordField.getPassword());
            String keystoreLocation = keystoreLocationField.getText();
            String scheme = "";
            String host = "";
            try {
                URI targetUri = new URI(targetServerField.getText());
                scheme = targetUri.getScheme();
                host = targetUri.getHost();
            } catch (URISyntaxException ex) {
                Logging.logError(ex);
            }
            // The name is taken as typed, and an empty keystore path or password is stored as null
            // rather than as an empty string.
            configuration = new HttpClientConfiguration.Builder()
                    .name(nameField.getText())
                    .host(host)
                    .httpScheme(scheme)
                    .port(Integer.parseInt(portField.getText()))
                    .keystorePath((StringUtils.isEmpty(keystoreLocation)) ? null : keystoreLocation)
                    .keystorePassword((StringUtils.isEmpty(keystorePassword)) ? null : keystorePassword)
                    .connectionTimeout(Integer.parseInt(connectionTimeoutField.getText()))
                    .maxRetries(Integer.parseInt(maxRetriesField.getText()))
                    .socketTimeout(Integer.parseInt(socketTimeoutField.getText()))
                    .build();
            // Save hides the dialog while Cancel disposes it; both release the timer first, which
            // cancels any validation still pending.
            releaseTimer();
            setVisible(false);
        });
        JButton cancelButton = ButtonFactory.createModalDialogButton(false);
        cancelButton.setText("Cancel");
        cancelButton.setPreferredSize(BUTTON_SIZE);
        cancelButton.addActionListener(e -> {
            releaseTimer();
            dispose();
        });
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.add(saveButton);
        buttonsPanel.add(cancelButton);
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(buttonsPanel, BorderLayout.EAST);
        // A grey top line separates the buttons from the form.
        mainPanel.setBorder(new CompoundBorder(new MatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY), BUTTONS_PADDING));
        return mainPanel;
    }

    private boolean isHttpsUri(String uri) {
        return uri.startsWith(HTTPS_PREFIX);
    }

    private boolean isHttpUri(String uri) {
        return uri.startsWith(HTTP_PREFIX);
    }

    /**
     * Switches the label to a bold version of its current font; clearing the text later keeps the
     * bold font.
     */
    private void setJLabelWarningText(JLabel label, String text) {
        Font labelFont = label.getFont();
        label.setFont(new Font(labelFont.getName(), Font.BOLD, labelFont.getSize()));
        label.setText(text);
    }
}
