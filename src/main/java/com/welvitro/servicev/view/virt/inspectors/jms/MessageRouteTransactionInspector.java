/*
 * Shows one JMS message exchange of a virtualized service as a stack of expandable sections:
 * destination, content, JMS headers, JMS properties and, for requests, assertions. The constructor
 * takes either a MessageRoute or a SerializableMockResultMessageExchange. The showRequest flag
 * chooses whether the incoming or the outgoing message is shown. The constructor copies what the
 * view needs into fields (label, header and property rows, content view, raw bytes, destination
 * settings) and then calls doBuild. The section builders reached from build read only those fields
 * and the container, so every field is filled before doBuild runs. Where a message or facade is
 * null, the constructor falls back to a "<No Message>" label, empty tables and a placeholder view.
 */
package com.welvitro.servicev.view.virt.inspectors.jms;

import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.eviware.soapui.model.iface.MessageContainer;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.ready.jms.JmsConnectionConfiguration;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.ExpandablePanelInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.core.model.http.impl.SerializableMockResultMessageExchange;
import com.welvitro.servicev.core.model.impl.SerializableMockResultFacade;
import com.welvitro.servicev.core.model.impl.jms.JmsMockOperation;
import com.welvitro.servicev.core.model.impl.jms.JmsMockRequest;
import com.welvitro.servicev.core.model.impl.jms.JmsMockResponse;
import com.welvitro.servicev.core.model.impl.jms.JmsVirtRequest;
import com.welvitro.servicev.core.model.impl.jms.JmsVirtResponse;
import com.welvitro.servicev.core.model.impl.jms.MessageRoute;
import com.welvitro.servicev.core.model.jms.BindableJmsMockResponse;
import com.welvitro.servicev.core.model.jms.JmsMessageWrapperFactory;
import com.welvitro.servicev.core.model.jms.JmsMockRequestFacade;
import com.welvitro.servicev.core.model.jms.JmsMockResponseFacade;
import com.welvitro.servicev.core.model.jms.JmsMockResultFacade;
import com.welvitro.servicev.core.model.jms.MessageWrapper;
import com.welvitro.servicev.view.ServiceVInspectorFactory;
import com.welvitro.servicev.view.virt.jms.JmsMessageView;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.PropertiesTable;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import jakarta.jms.JMSException;
import jakarta.jms.Message;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MessageRouteTransactionInspector extends ReadyApiModulePanel implements InspectorPanel {
    private static final String DEFAULT_TAB_TITLE = "Default";
    private static final String TEXT_REPRESENTATION_TAB_TITLE = "Text";

    private static final Logger log = LogManager.getLogger(MessageRouteTransactionInspector.class);
    /**
     * True shows the incoming request and false the outgoing response. It selects what the
     * constructor reads, which destination panel is built, and whether the Text tab and the
     * assertion section can appear.
     */
    private final boolean showRequest;
    private final ServiceVInspectorFactory inspectorFactory;
    private final MessageContainer messageContainer;
    /**
     * Bindable form of the route's mock response. It stays null when the route has no mock
     * response or the container is an exchange, and then the route response side shows
     * placeholders.
     */
    private @Nullable BindableJmsMockResponse mockResponse;
    /**
     * Raw body bytes of the request message, filled only on the request side. A non-null value
     * adds the Text tab in contentInspector.
     */
    private byte[] bytesDataArray;
    private List<PropertyTableItem> headers;
    private List<PropertyTableItem> props;
    /**
     * Viewer for the message body, or a "No message to show" placeholder when no message wrapper
     * is available.
     */
    private JComponent messageContentView;
    /**
     * Caption for this inspector. It is set once in the constructor, because setLabel ignores its
     * argument.
     */
    private String label;
    /**
     * Set only for a route request whose operation has a non-blank byte data encoding, and it
     * makes the Text tab open selected. Exchange-based requests leave it false, so the Default tab
     * stays selected.
     */
    private boolean showTextRepresentationForBytes;
    /**
     * Send settings of the route's mock response, read by responseInspectorContents when the
     * response has no bound JMSEndpoint.
     */
    private JmsConnectionConfiguration sendDestinationConfiguration;

    public MessageRouteTransactionInspector(MessageContainer messageContainer, boolean showRequest, ServiceVInspectorFactory inspectorFactory) {
        super();
        setLayout(new MigLayout("", "0[fill,grow]0", "8[grow,fill]8"));

        this.showRequest = showRequest;
        showTextRepresentationForBytes = false;
        this.inspectorFactory = inspectorFactory;
        this.messageContainer = messageContainer;

        // In the route branch the response settings come from the route's own mock result, while
        // the messages shown come from the virt response's mock result.
        if (messageContainer instanceof MessageRoute) {
            MessageRoute messageRoute = (MessageRoute) messageContainer;
            JmsMockResponse originalMockResponse = messageRoute.getMockResult().getMockResponse();
            if (originalMockResponse != null) {
                mockResponse = originalMockResponse.asBindable();
                sendDestinationConfiguration = originalMockResponse.getSendDestinationConfiguration();
            }
            // Request side: the label is the bound virt operation's name, and the tables and body
            // come from the incoming JMS message.
            if (showRequest) {
                JmsMockOperation virtBoundOperation = messageRoute.getVirtResponse().getVirtRequest().getMockOperation();
                label = virtBoundOperation.getName();
                Message jmsMessage = messageRoute.getVirtResponse().getMockResult().getIncomingMessage();
                headers = JmsTools.headersFromMessage(jmsMessage);
                props = propertiesFromMessage(jmsMessage);
                MessageWrapper messageWrapper = JmsMessageWrapperFactory.createWrapperFor(jmsMessage);
                bytesDataArray = JmsTools.exportBytesData(messageWrapper);
                // Only exported bytes can get a text view, so the encoding is checked only when
                // the export returned data.
                if (bytesDataArray != null) {
                    String byteDataEncoding = virtBoundOperation.getByteDataEncoding();
                    showTextRepresentationForBytes = StringUtils.hasContent(byteDataEncoding);
                }
                messageContentView = new JmsMessageView(messageWrapper);
            } else {
                // The outgoing message is read only when the route has a mock response. Otherwise
                // null inputs are passed, so the tables are built through the same helpers, and
                // propertiesFromMessage returns an empty list.
                if (mockResponse != null) {
                    JmsMockResponse mockResultMockResponse = messageRoute.getVirtResponse().getMockResult().getMockResponse();
                    Message responseMessage = messageRoute.getVirtResponse().getMockResult().getOutgoingMessage();
                    label = mockResultMockResponse.getName();
                    headers = JmsTools.headersFromMessage(responseMessage);
                    props = propertiesFromMessage(responseMessage);
                    MessageWrapper messageWrapper = JmsMessageWrapperFactory.createWrapperFor(responseMessage);
                    messageContentView = new JmsMessageView(messageWrapper);
                } else {
                    label = "<No Message>";
                    headers = JmsTools.headersFromMessage(null);
                    props = propertiesFromMessage(null);
                    messageContentView = GlobalStyles.createEmptyMessage("No message to show");
                }
            }
        } else if (messageContainer instanceof SerializableMockResultMessageExchange) {
            // The exchange's stored result is cast to the JMS facade and may be null, so each step
            // below checks it before use.
            @Nullable
            JmsMockResultFacade mockResultFacade = (JmsMockResultFacade) ((SerializableMockResultMessageExchange) messageContainer).getMockResult();
            if (showRequest) {
                label = mockResultFacade != null ? mockResultFacade.getMockOperation().getName() : "<No Message>";
                headers = JmsTools.headersFromMap(messageContainer != null ? ((SerializableMockResultMessageExchange) messageContainer).getRequestHeaders() : null);
                // The properties start empty and are replaced only when both the request facade
                // and its message wrapper exist.
                props = propertiesFromMap(null);
                MessageWrapper messageWrapper = null;
                if (mockResultFacade != null) {
                    JmsMockRequestFacade nullableJmsRequestFacade = mockResultFacade.getMockRequestFacade();
                    if (nullableJmsRequestFacade != null) {
                        messageWrapper = nullableJmsRequestFacade.getMessageWrapper();
                        if (messageWrapper != null) {
                            props = propertiesFromMap(messageWrapper.getMessageProperties());
                        }
                    }
                }
                // Bytes are exported only when a wrapper exists. In this branch
                // showTextRepresentationForBytes is never set, so a Text tab, if added, is not
                // preselected.
                if (messageWrapper != null) {
                    bytesDataArray = JmsTools.exportBytesData(messageWrapper);
                }
                messageContentView = messageWrapper != null ? new JmsMessageView(messageWrapper) : GlobalStyles.createEmptyMessage("No message to show");
            } else {
                // The response side needs both the result facade and its response facade. A blank
                // response name is shown as "<No Message>".
                if (mockResultFacade != null && mockResultFacade.getMockResponseFacade() != null) {
                    JmsMockResponseFacade mockResponseFacade = mockResultFacade.getMockResponseFacade();
                    label = StringUtils.hasContent(mockResponseFacade.getName()) ? mockResponseFacade.getName() : "<No Message>";
                    headers = JmsTools.headersFromMap(((SerializableMockResultMessageExchange) messageContainer).getResponseHeaders());
                    MessageWrapper messageWrapper = null;
                    if (mockResponseFacade != null) {
                        messageWrapper = mockResponseFacade.getMessageWrapper();
                    }
                    props = propertiesFromMap(messageWrapper != null ? messageWrapper.getMessageProperties() : null);
                    messageContentView = messageWrapper != null ? new JmsMessageView(messageWrapper) : GlobalStyles.createEmptyMessage("No message to show");
                } else {
                    label = "<No Message>";
                    headers = JmsTools.headersFromMap(null);
                    props = propertiesFromMap(null);
                    messageContentView = GlobalStyles.createEmptyMessage("No message to show");
                }
            }
        }
        // Runs last, after every field that the section builders read has been assigned.
        doBuild();
    }


    public String getLabel() {
        return label;
    }

    /**
     * Adds the sections in display order: destination, content, headers, properties. The assertion
     * section is added only for requests. It receives the virt response's mock result for a route,
     * or null when the route has no virt response, and the stored mock result for an exchange.
     */
    private ExpandablePanelInspector createInspectorPanelComponent() {
        ExpandablePanelInspector inspector = new ExpandablePanelInspector();
        inspector.setMinimumSize(new Dimension(200, 400));
        inspector.setPreferredSize(new Dimension(400, 400));
        inspector.addInspector(destinationInspector());
        inspector.addInspector(contentInspector());
        inspector.addInspector(headerInspector());
        inspector.addInspector(propertyInspector());
        if (showRequest) {
            if (messageContainer instanceof MessageRoute) {
                JmsVirtResponse virtResponse = ((MessageRoute) messageContainer).getVirtResponse();
                inspector.addInspector(inspectorFactory.createVirtAssertionInspector(virtResponse != null ? (MockResult) virtResponse.getMockResult() : null));
            } else {
                SerializableMockResultFacade mockResult = ((SerializableMockResultMessageExchange) messageContainer).getMockResult();
                inspector.addInspector(inspectorFactory.createVirtAssertionInspector((MockResult) mockResult));
            }
        }
        return inspector;
    }


    /**
     * Converts a property map into table rows. Anything that is not a StringToStringMap returns an
     * immutable empty list, and that includes null because instanceof is false for null. Each key
     * gets one row, and the second argument to get supplies "" as the value's fallback.
     */
    private static List<PropertyTableItem> propertiesFromMap(Map map) {
        if (!(map instanceof StringToStringMap)) {
            return Collections.emptyList();
        }
        if (map == null) {
            return Collections.emptyList();
        }
        List<PropertyTableItem> props = new ArrayList<>();
        StringToStringMap requestHeaders = (StringToStringMap) map;
        for (String k : requestHeaders.getKeys()) {
            props.add(new PropertyTableItem(k, requestHeaders.get(k, "")));
        }
        return props;
    }

    /**
     * Lists every property name of the message and reads each value through getStringProperty,
     * which under JMS conversion rules turns, for example, an int property 5 into "5". A null
     * message gives an immutable empty list; otherwise the returned list is a new ArrayList.
     */
    private static List<PropertyTableItem> propertiesFromMessage(Message message) {
        if (message == null) {
            return Collections.emptyList();
        }
        List<PropertyTableItem> props = new ArrayList<>();
        try {
            Enumeration properties = message.getPropertyNames();

            while (properties.hasMoreElements()) {
                String k = (String) properties.nextElement();
                props.add(new PropertyTableItem(k, message.getStringProperty(k)));
            }
        } catch (JMSException e) {
            // Unreadable property names / values shouldn't block the user; log and keep what was read
            log.error(e.getMessage());
        }
        return props;
    }

    /**
     * The title carries the row count, so three properties give "JMS Message Properties (3)". The
     * same table model class serves both headers and properties.
     */
    private JComponentInspector propertyInspector() {
        JmsHeadersTableModel propertiesModel = new JmsHeadersTableModel(props);
        PropertiesTable table = new PropertiesTable(propertiesModel);
        JScrollPane propScrollPane = new JScrollPane(table);
        return new JComponentInspector(propScrollPane, "JMS Message Properties (" + props.size() + ")", "Response headers", true);
    }

    private JComponentInspector headerInspector() {
        JmsHeadersTableModel headersModel = new JmsHeadersTableModel(headers);
        // Only the header table renames its first column. The property table keeps the model's
        // default name.
        headersModel.setFirstColumnName("Header Name");
        PropertiesTable table = new PropertiesTable(headersModel);
        JScrollPane headerScrollPane = new JScrollPane(table);
        return new JComponentInspector(headerScrollPane, "JMS Headers (" + headers.size() + ")", "Response headers", true);
    }

    /**
     * Chooses the incoming or the outgoing destination panel according to showRequest.
     */
    private JComponentInspector destinationInspector() {
        JComponent destinationComponent = showRequest ? requestInspectorContents() : responseInspectorContents();
        return new JComponentInspector(destinationComponent, "JMS Destination", "Edit JMS Destination", true);
    }

    /**
     * For a route, this walks request, virt request, mock operation and endpoint, stopping at the
     * first null. A bound endpoint shows its session and its receive destination, captioned with
     * the receive type's readable name. Without one, the operation's manual configuration is shown
     * instead. Any other container gets a single label holding the exchange's endpoint string, or
     * "" for other types.
     */
    private JComponent requestInspectorContents() {
        String endpoint = "";
        if (messageContainer instanceof MessageRoute) {
            MessageRoute messageRoute = (MessageRoute) messageContainer;
            JmsMockOperation jmsMockOperation = null;
            JMSEndpoint jmsEndpoint = null;
            JmsMockRequest jmsMockRequest = messageRoute.getRequest();
            if (jmsMockRequest != null) {
                JmsVirtRequest jmsRequest = jmsMockRequest.getVirtRequest();
                if (jmsRequest != null) {
                    jmsMockOperation = jmsRequest.getMockOperation();
                    if (jmsMockOperation != null) {
                        jmsEndpoint = jmsMockOperation.getEndpoint();
                    }
                }
            }
            JPanel contents = new JPanel();
            contents.setOpaque(false);
            // "wrap 2" turns each caption and value pair into one row.
            contents.setLayout(new MigLayout("wrap 2", "8[]8[]8", "8[]8"));
            if (jmsEndpoint != null) {
                // Configured in SoapUI endpoint
                JLabel contextFactoryClassLabelCaption = LabelFactory.createDefaultLabel("Session: ");
                JLabel contextFactoryClassLabel = LabelFactory.createDefaultLabel(jmsEndpoint.getSessionName());
                JLabel brokerUrlLabelCaption = LabelFactory.createDefaultLabel(jmsEndpoint.getReceiveType().getReadableName() + ":");
                JLabel brokerUrlLabel = LabelFactory.createDefaultLabel(jmsEndpoint.getReceive());
                contents.add(contextFactoryClassLabelCaption);
                contents.add(contextFactoryClassLabel);
                contents.add(brokerUrlLabelCaption);
                contents.add(brokerUrlLabel);
            } else if (jmsMockOperation.getManualJmsConfiguration() != null) {
                JmsConnectionConfiguration config = jmsMockOperation.getManualJmsConfiguration();
                String connectorName = config.getConnectorLabel();
                // Only one identifying row is shown: the connector label when it has content,
                // otherwise the initial context factory class.
                if (StringUtils.hasContent(connectorName)) {
                    JLabel contextFactoryClassLabelCaption = LabelFactory.createDefaultLabel("Connector: ");
                    JLabel contextFactoryClassLabel = LabelFactory.createDefaultLabel(connectorName);
                    contents.add(contextFactoryClassLabelCaption);
                    contents.add(contextFactoryClassLabel);
                } else {
                    JLabel contextFactoryClassLabelCaption = LabelFactory.createDefaultLabel("Initial context class: ");
                    JLabel contextFactoryClassLabel = LabelFactory.createDefaultLabel(config.getInitialContextFactoryClass());
                    contents.add(contextFactoryClassLabelCaption);
                    contents.add(contextFactoryClassLabel);
                }

                contents.add(LabelFactory.createDefaultLabel("Broker URL: "));
                contents.add(LabelFactory.createDefaultLabel(config.getProviderUrl()));

                contents.add(LabelFactory.createDefaultLabel("Destination: "));
                contents.add(LabelFactory.createDefaultLabel(config.getReceiveDestinationJndiName()));
            }
            return contents;
        } else {
            if (messageContainer instanceof SerializableMockResultMessageExchange) {
                endpoint = ((SerializableMockResultMessageExchange) messageContainer).getEndpoint();
            }

            JLabel label = new JLabel(endpoint);
            JPanel contents = new JPanel();
            contents.setOpaque(false);
            contents.setLayout(new MigLayout("wrap 2", "8[]8[]8", "8[]8"));
            contents.add(label);
            return contents;
        }
    }

    /**
     * For an exchange, this shows one label with the response facade's JMS destination, or "" when
     * there is none. For a route without a mock response, it shows a placeholder. A bound endpoint
     * shows the send side, then the manual send configuration is tried, and last a ReplyTo note.
     */
    private JComponent responseInspectorContents() {
        if (messageContainer instanceof SerializableMockResultMessageExchange) {
            JPanel contents = new JPanel();
            contents.setOpaque(false);
            contents.setLayout(new MigLayout("wrap 2", "8[]8[]8", "8[]8"));
            String responseDestination = "";
            if (messageContainer instanceof SerializableMockResultMessageExchange &&
                    ((SerializableMockResultMessageExchange) messageContainer).getMockResult() instanceof JmsMockResultFacade) {
                @Nullable
                JmsMockResponseFacade mockResponseFacade = ((JmsMockResultFacade) ((SerializableMockResultMessageExchange) messageContainer).getMockResult()).getMockResponseFacade();
                if (mockResponseFacade != null) {
                    responseDestination = mockResponseFacade.getJmsDestination();
                }
            }

            contents.add(LabelFactory.createDefaultLabel(responseDestination));
            return contents;
        }
        if (mockResponse == null) {
            return GlobalStyles.createEmptyMessage("No destination found");
        }
        JPanel contents = new JPanel();
        contents.setOpaque(false);
        contents.setLayout(new MigLayout("wrap 2", "8[]8[]8", "8[]8"));

        // Under "wrap 2", the "Session: " caption and the session name fill the first row, and the
        // send type name and send destination share the second row without a caption. Blank values
        // show as "-", so an endpoint with no session name gives "Session: -".
        if (mockResponse.getDestination() != null) {
            contents.add(LabelFactory.createDefaultLabel("Session: "));
            String sessionName = "";
            String sendTypeName = "";
            String endPointName = "";
            JMSEndpoint endpoint = mockResponse.getDestination();
            if (endpoint != null) {
                sessionName = StringUtils.emptyIfNull(endpoint.getSessionName());

                JMSEndpoint.DestinationType type = endpoint.getSendType();
                if (type != null) {
                    sendTypeName = StringUtils.emptyIfNull(type.getReadableName());
                }
                endPointName = StringUtils.emptyIfNull(endpoint.getSend());
            }

            contents.add(LabelFactory.createDefaultLabel(StringUtils.hasContent(sessionName) ? sessionName : "-"));
            contents.add(LabelFactory.createDefaultLabel(StringUtils.hasContent(sendTypeName) ? sendTypeName : "-"));
            contents.add(LabelFactory.createDefaultLabel(StringUtils.hasContent(endPointName) ? endPointName : "-"));
        } else {
            // Without a bound endpoint, the send configuration is shown like the request side, but
            // with the provider URL and the send destination JNDI name.
            if (sendDestinationConfiguration != null) {
                if (StringUtils.hasContent(sendDestinationConfiguration.getConnectorLabel())) {
                    contents.add(LabelFactory.createDefaultLabel("Connector: "));
                    contents.add(LabelFactory.createDefaultLabel(sendDestinationConfiguration.getConnectorLabel()));
                } else {
                    contents.add(LabelFactory.createDefaultLabel("Initial context class: "));
                    contents.add(LabelFactory.createDefaultLabel(sendDestinationConfiguration.getInitialContextFactoryClass()));
                }

                contents.add(LabelFactory.createDefaultLabel("Provider URL: "));
                contents.add(LabelFactory.createDefaultLabel(sendDestinationConfiguration.getProviderUrl()));

                contents.add(LabelFactory.createDefaultLabel("Destination:"));
                contents.add(LabelFactory.createDefaultLabel(sendDestinationConfiguration.getSendDestinationJndiName()));
            } else {
                // With neither a bound endpoint nor a send configuration, the panel only states
                // that the incoming message's ReplyTo header is used.
                contents.add(LabelFactory.createDefaultLabel("Use incoming message ReplyTo header"));
            }
        }

        return contents;
    }

    private JComponent buildDefaultContentView() {
        JScrollPane scrollPane = new JScrollPane(messageContentView);
        // A zero minimum width with a 100 pixel minimum height keeps the body visible while the
        // sections are resized.
        scrollPane.setMinimumSize(new Dimension(0, 100));
        return scrollPane;
    }

    private JComponent buildTextContentView() {
        // The text view gets the container and the raw request bytes exported in the constructor.
        return new JmsBytesMessageTextView(messageContainer, bytesDataArray);
    }

    /**
     * Response content, or a request without exported bytes, is shown as a single scroll pane.
     * Otherwise the scroll pane is placed in a tab pane, with Default at index 0 and Text at index
     * 1. Text is selected when showTextRepresentationForBytes is true.
     */
    private JComponentInspector contentInspector() {
        JComponent resultComponent = buildDefaultContentView();
        if (showRequest && bytesDataArray != null) {
            resultComponent.setBorder(BorderFactory.createEmptyBorder());
            JComponent textComponent = buildTextContentView();

            TabbedPane contentTabbedPane = new TabbedPane();
            contentTabbedPane.insertTab(DEFAULT_TAB_TITLE, null, resultComponent, "", 0);
            contentTabbedPane.insertTab(TEXT_REPRESENTATION_TAB_TITLE, null, textComponent, "", 1);
            if (showTextRepresentationForBytes) {
                contentTabbedPane.setSelectedIndex(1);
            }
            resultComponent = contentTabbedPane;
        }

        return new JComponentInspector(resultComponent, "Content", "Response Content", true);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Does nothing, so the label stays as the constructor set it, matching isLabelEditable
     * returning false.
     */
    public void setLabel(String title) {
    }

    public boolean isLabelEditable() {
        return false;
    }

    public Color getBackgroundColor() {
        return null;
    }

    /**
     * Drops the child components. The fields still hold their references to the messages and
     * views.
     */
    public void release() {
        removeAll();
    }

    public Object getSource() {
        return null;
    }

    /**
     * Builds the section stack and puts it in a zero-inset grid panel. Spanning both columns with
     * grow and fill lets the sections take the full width and height.
     */
    @Override
    protected Component build() {
        final ExpandablePanelInspector inspector = createInspectorPanelComponent();
        inspector.setCurrentInspector("Info");
        JPanel wrappingPanel = new JPanel();
        wrappingPanel.setLayout(new MigLayout("wrap 2", "0[grow,fill]0", "0[grow,fill]0"));
        wrappingPanel.add(inspector.getComponent(), "span 2");
        return wrappingPanel;
    }
}
