/*
 * Builds the side inspector for a virt item as a scrollable stack of expandable sections. The set
 * of sections depends on whether the item is local or remote and whether it is JDBC, TCP or
 * another kind. For local items, the script editors are created lazily: each build method stores
 * its editor in a field the first time its section opens. release() later frees whichever of these
 * exist and unregisters the listeners. The view also keeps the title in sync two ways: property
 * changes on the item lead to setLabel, which posts a VirtUpdateMessage on the event bus, and
 * onVirtUpdate applies such messages back to the item.
 */
package com.welvitro.servicev.view.virt.inspectors.virtitem;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.ready.virt.SvpMockService;
import com.eviware.soapui.ready.virt.VirtAssertable;
import com.eviware.soapui.ready.virt.event.VirtUpdateMessage;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.ExpandablePanelInspector;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JFocusableComponentInspector;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.ui.InspectorHost;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.ui.SelectedModelItemProvider;
import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;
import com.welvitro.ready.util.ui.LazyInitialization;
import com.welvitro.servicev.core.model.VirtItem;
import com.welvitro.servicev.core.model.editor.AfterRequestScriptGroovyEditorModel;
import com.welvitro.servicev.core.model.editor.GlobalRoutingScriptGroovyEditorModel;
import com.welvitro.servicev.core.model.editor.OnRequestScriptGroovyEditorModel;
import com.welvitro.servicev.core.model.editor.StartScriptGroovyEditorModel;
import com.welvitro.servicev.core.model.editor.StopScriptGroovyEditorModel;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;
import com.welvitro.servicev.core.virt.AbstractVirtItem;
import com.welvitro.servicev.core.virt.LocalVirtItem;
import com.welvitro.servicev.core.virt.RemoteVirtItem;
import com.welvitro.servicev.core.virt.custom.RemoteJdbcVirtItem;
import com.welvitro.servicev.core.virt.custom.RemoteTcpVirtItem;
import com.welvitro.servicev.core.virt.http.RemoteHttpVirtItem;
import com.welvitro.servicev.core.virt.jdbc.LocalJdbcVirtItem;
import com.welvitro.servicev.core.virt.tcp.LocalTcpVirtItem;
import com.welvitro.servicev.server.events.VirtServerDisconnectedMessage;
import com.welvitro.servicev.view.ServiceVInspectorFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import net.engio.mbassy.listener.Handler;

public class VirtItemInspectorView extends ReadyApiModulePanel implements Releasable, InspectorPanel, PropertyChangeListener {
    private static final String TITLE_PROP_NAME = "title";

    private static final String DESCRIPTION_TITLE = "Description";
    private static final String DESCRIPTION_DESCRIPTION = "A description for this Virt";
    private static final String PROPERTIES_TITLE = "Properties";
    private static final String PROPERTIES_DESCRIPTION = "Properties for this Virt";
    private static final String START_SCRIPT_DESCRIPTION = "A Groovy script to run when starting the Virt";
    private static final String STOP_SCRIPT_DESCRIPTION = "A Groovy script to run when stopping the Virt";
    private static final String ON_REQUEST_SCRIPT_DESCRIPTION = "A Groovy script to run when receiving a request before it is dispatched";
    private static final String AFTER_REQUEST_SCRIPT_DESCRIPTION = "A Groovy script to run after a request has been dispatched";
    private static final String MOCK_SERVICE_PROVIDING_ERROR = "virtItem is not a LocalVirtItem so it does not have a MockService";

    protected VirtItem virtItem;
    private ExpandablePanelInspector inspectorPanel;
    private GroovyEditorComponent startGroovyEditor;
    private GroovyEditorComponent stopGroovyEditor;
    private GroovyEditorComponent onRequestGroovyEditor;
    private GroovyEditorComponent afterRequestGroovyEditor;
    private GroovyEditorComponent routingScriptEditor;
    private PropertyHolderTable propertiesTable;
    protected JUndoableTextArea descriptionArea;
    private final ServiceVInspectorFactory inspectorFactory;
    private final InspectorHost inspectorHost;

    /**
     * The property-change listener and the event bus registration made here are both undone in
     * release(), which must be called to stop this view from receiving updates.
     */
    public VirtItemInspectorView(ServiceVInspectorFactory inspectorFactory, InspectorHost inspectorHost, VirtItem virtItem) {
        this.inspectorHost = inspectorHost;
        this.inspectorFactory = inspectorFactory;
        this.virtItem = virtItem;

        if (virtItem instanceof AbstractVirtItem) {
            ((AbstractVirtItem) virtItem).addPropertyChangeListener(this);
        }

        setLayout(new BorderLayout());
        EventBus.getEventBus().register(this);

        doBuild();
        setPreferredSize(ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE);
    }

    @Override
    protected Component build() {
        // Opens the section named Info first; everything below is wrapped in a borderless scroll
        // pane so tall stacks of sections can scroll.
        ExpandablePanelInspector panelInspector = createInspectorPanelComponent();
        panelInspector.setCurrentInspector("Info");
        CommonJScrollPane scrollPane = new CommonJScrollPane(panelInspector.getComponent());
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        return scrollPane;
    }

    /**
     * Sections are added in display order: details first, then the type-specific sections, then
     * the description, properties and scripts for local items or the tags for remote items, and
     * data sources last for any item that supports them.
     */
    private ExpandablePanelInspector createInspectorPanelComponent() {
        inspectorPanel = new ExpandablePanelInspector();
        inspectorPanel.setMinimumSize(new Dimension(300, 500));
        inspectorPanel.addInspector(inspectorFactory.createVirtDetailsInspector(virtItem));
        if (virtItem instanceof LocalVirtItem) {
            // JDBC and TCP local items get neither assertion sections nor the properties table;
            // other local items must have a mock service that is VirtAssertable for the cast to
            // succeed.
            if (!(virtItem instanceof LocalJdbcVirtItem) && !(virtItem instanceof LocalTcpVirtItem)) {
                inspectorPanel.addInspector(inspectorFactory.createVirtAssertionsInspector((VirtAssertable) ((LocalVirtItem) virtItem).getMockService()));
                inspectorPanel.addInspector(inspectorFactory.createVirtAssertionResultsInspector(virtItem));
            }

            // Two delimiter sections are added: true selects the request side and false the
            // response side.
            if (virtItem instanceof LocalTcpVirtItem) {
                inspectorPanel.addInspector(inspectorFactory.createTcpDelimiterInspector(virtItem, true));
                inspectorPanel.addInspector(inspectorFactory.createTcpDelimiterInspector(virtItem, false));
            }

            // Java evaluates arguments left to right, so buildDescriptionPanel() runs and assigns
            // descriptionArea before the next argument reads it; swapping the two would pass null
            // as the focus target.
            inspectorPanel.addInspector(new JFocusableComponentInspector((JPanel) this.buildDescriptionPanel(), this.descriptionArea, "Description", "A description for this Virt", true));
            if (!(virtItem instanceof LocalJdbcVirtItem) && !(virtItem instanceof LocalTcpVirtItem)) {
                inspectorPanel.addInspector(new JComponentInspector(this.buildPropertiesPanel(), "Properties", "Properties for this Virt", true));
            }

            // These editors are built only when their section is first expanded, so the editor
            // fields stay null until then.
            inspectorPanel.addLazyInspector(new GroovyEditorInspector(new LazyInitialization<GroovyEditorComponent>() {
                @Override
                protected GroovyEditorComponent initialize() {
                    return VirtItemInspectorView.this.buildStartScriptPanel();
                }
            }, "Start Script", "A Groovy script to run when starting the Virt"));
            inspectorPanel.addLazyInspector(new GroovyEditorInspector(new LazyInitialization<GroovyEditorComponent>() {
                @Override
                protected GroovyEditorComponent initialize() {
                    return VirtItemInspectorView.this.buildStopScriptPanel();
                }
            }, "Stop Script", "A Groovy script to run when stopping the Virt"));
            inspectorPanel.addLazyInspector(new GroovyEditorInspector(new LazyInitialization<GroovyEditorComponent>() {
                @Override
                protected GroovyEditorComponent initialize() {
                    return VirtItemInspectorView.this.buildOnRequestScriptPanel();
                }
            }, "OnRequest Script", "A Groovy script to run when receiving a request before it is dispatched"));
            inspectorPanel.addLazyInspector(new GroovyEditorInspector(new LazyInitialization<GroovyEditorComponent>() {
                @Override
                protected GroovyEditorComponent initialize() {
                    return VirtItemInspectorView.this.buildAfterRequestScriptPanel();
                }
            }, "AfterRequest Script", "A Groovy script to run after a request has been dispatched"));

            // This branch is reached only for LocalVirtItem, where getMockService returns instead
            // of throwing. The routing script section exists only when that service is a TCP mock
            // service, which is captured in a final local for the anonymous class.
            SvpMockService mockService;
            if ((mockService = getMockService()) instanceof TcpVirtMockService) {
                final TcpVirtMockService tcpMockService = (TcpVirtMockService) mockService;
                inspectorPanel.addLazyInspector(new GroovyEditorInspector(new LazyInitialization<GroovyEditorComponent>() {
                    @Override
                    protected GroovyEditorComponent initialize() {
                        return VirtItemInspectorView.this.buildRoutingScriptPanel(tcpMockService);
                    }
                }, "Routing Script", "A Groovy script to run when matching request to VirtAction"));
            }

        } else if (virtItem instanceof RemoteVirtItem) {
            // Remote JDBC and TCP items skip assertion results, matching the local rule above.
            if (!(virtItem instanceof RemoteJdbcVirtItem) && !(virtItem instanceof RemoteTcpVirtItem)) {
                inspectorPanel.addInspector(inspectorFactory.createVirtAssertionResultsInspector(virtItem));
            }
            // The project for the tags section is taken from the currently selected model item,
            // not from the virt item itself.
            inspectorPanel.addInspector(inspectorFactory.createVirtTagsInspector((RemoteVirtItem) virtItem, (WsdlProjectPro) ModelSupport.getModelItemProject(SelectedModelItemProvider.getInstance().getSelectedModelItem())));
        }

        if (virtItem.supportsDataSources()) {
            inspectorPanel.addInspector(inspectorFactory.createVirtDataSourceInspector(virtItem));
        }

        return inspectorPanel;
    }

    /**
     * The panel itself is the inspector component; its content comes from build(), which returns
     * the scroll pane.
     */
    public JComponent getComponent() {
        return this;
    }

    public String getLabel() {
        return virtItem.getTitle();
    }

    /**
     * Only editable titles change. The bus message carries an empty old value and the new label;
     * onVirtUpdate on this same view receives it and writes the title property to the item if the
     * item has that property.
     */
    public void setLabel(String label) {
        if (isLabelEditable()) {
            setName(label);
            EventBus.getEventBus().post(new VirtUpdateMessage(virtItem.getVirtID(), TITLE_PROP_NAME, "", label));
        }
    }

    public boolean isLabelEditable() {
        return virtItem.isTitleEditable();
    }

    public Color getBackgroundColor() {
        return null;
    }

    /**
     * Each editor and the properties table is checked for null because lazy sections and
     * type-dependent sections may never have been built.
     */
    public void release() {
        if (inspectorPanel != null) {
            inspectorPanel.release();
        }

        // The routing script editor is released along with the other script editors.
        if (this.startGroovyEditor != null) {
            this.startGroovyEditor.release();
        }

        if (this.routingScriptEditor != null) {
            this.routingScriptEditor.release();
        }

        if (this.stopGroovyEditor != null) {
            this.stopGroovyEditor.release();
        }

        if (this.onRequestGroovyEditor != null) {
            this.onRequestGroovyEditor.release();
        }

        if (this.afterRequestGroovyEditor != null) {
            this.afterRequestGroovyEditor.release();
        }

        if (this.propertiesTable != null) {
            this.propertiesTable.release();
        }

        if (virtItem instanceof AbstractVirtItem) {
            ((AbstractVirtItem) virtItem).removePropertyChangeListener(this);
        }

        EventBus.getEventBus().unregister(this);
    }

    /**
     * Local items expose their mock service, remote items expose themselves, and any other kind
     * yields null.
     */
    public Object getSource() {
        if (virtItem instanceof LocalVirtItem) {
            return ((LocalVirtItem) virtItem).getMockService();
        }

        if (virtItem instanceof RemoteVirtItem) {
            return virtItem;
        }

        return null;
    }

    /**
     * Only LocalVirtItem has a mock service; any other item type gets a RuntimeException, so the
     * panel builders below may only be used for local items.
     */
    public SvpMockService getMockService() {
        if (virtItem instanceof LocalVirtItem) {
            return ((LocalVirtItem) virtItem).getMockService();
        }
        throw new RuntimeException(MOCK_SERVICE_PROVIDING_ERROR);
    }

    protected JComponent buildPropertiesPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // The table is kept in a field so release() can free it.
        this.propertiesTable = new PropertyHolderTable(getMockService());
        this.propertiesTable.setPreferredSize(ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE);
        panel.add(this.propertiesTable, BorderLayout.CENTER);
        return panel;
    }

    protected JComponent buildDescriptionPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE);
        // The text area starts with the mock service's description, but edits are written to the
        // virt item.
        this.descriptionArea = new JUndoableTextArea(getMockService().getDescription());
        // Every insert, removal or change schedules a write of the whole text, deferred until the
        // current event finishes; typing five characters produces five writes of the full string.
        this.descriptionArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        VirtItemInspectorView.this.virtItem.setDescription(VirtItemInspectorView.this.descriptionArea.getText());
                    }
                });
            }
        });
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(new CommonJScrollPane(this.descriptionArea), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Each script editor binds a model over the same mock service and turns on property-expansion
     * popups for that service in its editor.
     */
    protected GroovyEditorComponent buildStartScriptPanel() {
        this.startGroovyEditor = new GroovyEditorComponent(new StartScriptGroovyEditorModel(getMockService()), "/servicev/configure/scripting.html", true);
        PropertyExpansionPopupListener.enable(this.startGroovyEditor.getEditor(), getMockService());
        this.startGroovyEditor.setPreferredSize(ReadyApiUiConstants.INSPECTOR_EDITOR_PREFERRED_SIZE);
        return this.startGroovyEditor;
    }

    protected GroovyEditorComponent buildStopScriptPanel() {
        this.stopGroovyEditor = new GroovyEditorComponent(new StopScriptGroovyEditorModel(getMockService()), "/servicev/configure/scripting.html", true);
        PropertyExpansionPopupListener.enable(this.stopGroovyEditor.getEditor(), getMockService());
        this.stopGroovyEditor.setPreferredSize(ReadyApiUiConstants.INSPECTOR_EDITOR_PREFERRED_SIZE);
        return this.stopGroovyEditor;
    }

    protected GroovyEditorComponent buildOnRequestScriptPanel() {
        this.onRequestGroovyEditor = new GroovyEditorComponent(new OnRequestScriptGroovyEditorModel(getMockService()), "/servicev/configure/scripting.html", true);
        PropertyExpansionPopupListener.enable(this.onRequestGroovyEditor.getEditor(), getMockService());
        this.onRequestGroovyEditor.setPreferredSize(ReadyApiUiConstants.INSPECTOR_EDITOR_PREFERRED_SIZE);
        return this.onRequestGroovyEditor;
    }

    protected GroovyEditorComponent buildAfterRequestScriptPanel() {
        this.afterRequestGroovyEditor = new GroovyEditorComponent(new AfterRequestScriptGroovyEditorModel(getMockService()), "/servicev/configure/scripting.html", true);
        PropertyExpansionPopupListener.enable(this.afterRequestGroovyEditor.getEditor(), getMockService());
        this.afterRequestGroovyEditor.setPreferredSize(ReadyApiUiConstants.INSPECTOR_EDITOR_PREFERRED_SIZE);
        return this.afterRequestGroovyEditor;
    }

    /**
     * Unlike the other script editors, this one takes the TCP service as an argument instead of
     * calling getMockService.
     */
    protected GroovyEditorComponent buildRoutingScriptPanel(TcpVirtMockService routingService) {
        GlobalRoutingScriptGroovyEditorModel routingScriptGroovyEditorModel = new GlobalRoutingScriptGroovyEditorModel(routingService);
        this.routingScriptEditor = new GroovyEditorComponent(routingScriptGroovyEditorModel, "/servicev/configure/scripting.html", true);
        PropertyExpansionPopupListener.enable(this.routingScriptEditor.getEditor(), routingService);
        this.routingScriptEditor.setPreferredSize(ReadyApiUiConstants.INSPECTOR_EDITOR_PREFERRED_SIZE);
        return this.routingScriptEditor;
    }

    /**
     * Only remote HTTP items react: when the disconnected server's URL equals the item's server
     * URL, the host switches to an empty inspector. All other item types ignore the message.
     */
    @Handler
    void onVirtServerDisconnected(VirtServerDisconnectedMessage message) {
        if (this.virtItem instanceof RemoteHttpVirtItem) {
            if (((RemoteHttpVirtItem) this.virtItem).getServerUrl().equals(message.getVirtServerItem().getUrl())) {
                this.inspectorHost.showEmptyInspector();
            }
        }
    }

    /**
     * Any exception from getProperty is treated the same as the property being absent, so a lookup
     * failure never escapes to the event handler.
     */
    private boolean hasProperty(AbstractVirtItem virt, String name) {
        try {
            return virt.getProperty(name) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Messages for other virts are ignored. For a match, the named property is set only if the
     * item already has it, so unknown property names are dropped silently. Example: a message for
     * this virt with name title and value Orders sets the item's title to Orders.
     */
    @Handler
    void onVirtUpdate(VirtUpdateMessage message) {
        if (!message.getVirtID().equals(this.virtItem.getVirtID())) {
            return;
        }
        AbstractVirtItem virt = (AbstractVirtItem) this.virtItem;
        String name = message.getPropertyName();
        if (hasProperty(virt, name)) {
            virt.setProperty(name, message.getNewValue());
        }
    }


    /**
     * Only title changes are handled; the new value is converted with toString, so a null new
     * value would not reach setLabel.
     */
    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        if (propertyChangeEvent.getPropertyName().equals(TITLE_PROP_NAME)) {
            setLabel(propertyChangeEvent.getNewValue().toString());
        }
    }
}
