/*
 * Swing panel that lets the user pick the JMS server for a JmsConfigurationHolder and edit the
 * send destination JNDI name, plus the receive one when showInputDestination is true. The combo
 * box lists the container's resource names for an environment. Its action listener writes each
 * real selection into the holder, clears the server name on "<None>", and starts server creation
 * on "<Create New>". The list is rebuilt when its popup opens and when the project switches
 * environment. The isRepopulating flag keeps that rebuild from reaching the holder. Text fields
 * push every edit into the holder's manual JMS configuration.
 */
package com.welvitro.servicev.view.virt.jms;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultJmsServerContainer;
import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.ready.jms.JmsConnectionConfiguration;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.ui.scrollpane.SwingBuilderExtended;
import com.welvitro.servicev.core.model.impl.jms.JmsConfigurationHolder;
import com.welvitro.servicev.view.GroupPanel;

import groovy.lang.Closure;

import java.util.Arrays;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.miginfocom.swing.MigLayout;

public class JmsDestinationConfigurationPanel extends GroupPanel {

    final WsdlProjectPro project;
    
    private final JmsConfigurationHolder jmsConfigurationHolder;
    /**
     * When false, build() leaves out the receive destination label and field, so only the send
     * destination can be edited.
     */
    private final boolean showInputDestination;
    private final SwingBuilderExtended builder = new SwingBuilderExtended();
    private JComboBox jmsServerSelector;
    /**
     * Set only while repopulateComboBox rebuilds the items, so the action listener can ignore the
     * selection events that rebuild fires.
     */
    private boolean isRepopulating;


    /**
     * build() runs before the project listener exists, so the first combo contents always come
     * from the active environment.
     */
    JmsDestinationConfigurationPanel(WsdlProjectPro project, JmsConfigurationHolder jmsConfigurationHolder,
                                     boolean showInputDestination) {
        this.project = project;
        this.jmsConfigurationHolder = jmsConfigurationHolder;
        this.showInputDestination = showInputDestination;
        setBorder(new TitledBorder(JMS_DESTINATION));
        add(build());
        // The listener repopulates with the environment being switched to, taken from the event.
        projectListener = new ProjectListenerAdapter() {
            @Override
            public void environmentSwitched(Environment environment) {
                repopulateComboBox(environment);
            }
        };
        project.addProjectListener(projectListener);
    }

    /**
     * Looked up on every call, so each edit goes to whatever manual configuration the holder
     * returns at that moment.
     */
    private JmsConnectionConfiguration getConfiguration() {
        return jmsConfigurationHolder.getManualJmsConfiguration();
    }

    protected JComponent build() {
        final GroupPanel panel = new GroupPanel();

        panel.setLayout(new MigLayout("wrap 1", "0[]0"));
        panel.add(new JLabel(JMS_SERVER));
        jmsServerSelector = new JComboBox(
                DefaultJmsServerContainer.getInstance(project).getResourceNames(project.getActiveEnvironment()));
        // The stored server name is kept without an environment, so it is decorated with the
        // active environment name to match the combo entries; a null name selects "<None>".
        jmsServerSelector.setSelectedItem(Objects.isNull(jmsConfigurationHolder.getJmsServerName()) ? "<None>" :
                                                  AbstractResourceContainer
                                                          .createEnvironmentResourceName(jmsConfigurationHolder.getJmsServerName(),
                                                                                        project.getActiveEnvironmentName()));
        jmsServerSelector.addActionListener(event -> {
            // Without this guard, removeAllItems and addItem during a rebuild would write passing
            // selections into the holder.
            if (isRepopulating) return;
            if ("<Create New>".equals(jmsServerSelector.getSelectedItem())) {
                // Creation is deferred until the current combo event has finished.
                SwingUtilities.invokeLater(this::createNewJmsServer);
            } else if (!"<None>".equals(jmsServerSelector.getSelectedItem())) {
                // The environment part is stripped so the holder stores a name that does not
                // depend on the active environment.
                jmsConfigurationHolder.setJmsServerConfiguration(AbstractResourceContainer
                        .removeEnvironmentFromResourceName((String) jmsServerSelector.getSelectedItem()));
            } else {
                jmsConfigurationHolder.setJmsServerName(null);
            }
        });
        // Opening the popup refreshes the entries from the container, so servers added since the
        // last rebuild appear.
        jmsServerSelector.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                repopulateComboBox(project.getActiveEnvironment());
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        panel.add(jmsServerSelector);
        if (showInputDestination) {
            panel.add(new JLabel(RECEIVE_DESTINATION_JNDI_NAME));
            final JTextField field = new JTextField(getConfiguration().getReceiveDestinationJndiName(), COLUMN_COUNT);
            // The closure is handed to the document listener adapter, and its doCall stores the
            // given string as the receive destination JNDI name.
            final Closure update = new Closure(this) {
                public void doCall(String jndiName) {
                    getConfiguration().setReceiveDestinationJndiName(jndiName);
                }
            };
            field.getDocument().addDocumentListener(DocumentListenerAdapter.withUpdateClosure(update));
            panel.add(field);
        }
        panel.add(new JLabel(SEND_DESTINATION_JNDI_NAME));
        final JTextField field = new JTextField(getConfiguration().getSendDestinationJndiName(), COLUMN_COUNT);
        final Closure update = new Closure(this) {
            public void doCall(String jndiName) {
                getConfiguration().setSendDestinationJndiName(jndiName);
            }
        };
        field.getDocument().addDocumentListener(DocumentListenerAdapter.withUpdateClosure(update));
        panel.add(field);

        return panel;
    }

    /**
     * Reads the current selection and strips its environment, then rebuilds the items from the
     * given environment. It re-decorates the bare name with that environment's name, so the same
     * server stays selected across a switch. If the selection has no content, no item is
     * explicitly selected.
     */
    private void repopulateComboBox(Environment environment) {
        isRepopulating = true;
        String[] currentResources = DefaultJmsServerContainer.getInstance(project).getResourceNames(environment);
        String selectedItem =
                AbstractResourceContainer
                        .removeEnvironmentFromResourceName((String) jmsServerSelector.getSelectedItem());
        jmsServerSelector.removeAllItems();
        Arrays.asList(currentResources).forEach(jmsServerSelector::addItem);
        if (StringUtils.hasContent(selectedItem)) {
            jmsServerSelector
                    .setSelectedItem(AbstractResourceContainer.createEnvironmentResourceName(selectedItem,
                                                                                            environment.getName()));
        }
        isRepopulating = false;
    }

    /**
     * A null result from createNewResource sends the combo back to "<None>".
     */
    private void createNewJmsServer() {
        JmsServer createdServer = DefaultJmsServerContainer.getInstance(project).createNewResource();
        if (Objects.nonNull(createdServer)) {
            // Selecting the new name fires the action listener, which stores it through
            // setJmsServerConfiguration before the next line also sets the server name.
            jmsServerSelector.addItem(createdServer.getName());
            jmsServerSelector.setSelectedItem(createdServer.getName());
            jmsConfigurationHolder.setJmsServerName(createdServer.getName());
        } else {
            cancelNewJmsServerCreation();
        }
    }

    private void cancelNewJmsServerCreation() {
        // If the combo holds "<None>", this selection fires the action listener, which clears the
        // holder's server name.
        jmsServerSelector.setSelectedItem("<None>");
    }

    /**
     * Width used for both JNDI name fields.
     */
    private static final int COLUMN_COUNT = 25;

    private static final String JMS_DESTINATION = "JMS Destination";
    private static final String JMS_SERVER = "JMS Server: ";
    private static final String RECEIVE_DESTINATION_JNDI_NAME = "Receive Destination JNDI Name:";
    private static final String SEND_DESTINATION_JNDI_NAME = "Send Destination JNDI Name:";
    /**
     * Assigned in the constructor after build(), and registered with the project there.
     */
    private final ProjectListener projectListener;

}
