/*
 * Extends the hex editor panel for TCP mock operations by adding a matching-strategy combo, a
 * use-global-routing-script checkbox and a collapsible Groovy routing script editor to its
 * inspector. The extras are added only when the base panel provides an inspector panel and the
 * holder is a TcpMockOperation. The combo and checkbox are bound to the operation's settings
 * through TcpHexEditorBuilder. The combo's selection drives visibility: the checkbox, its label
 * and the script inspector are shown only while the SCRIPT strategy is selected.
 */
package com.welvitro.servicev.core.ui;

import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.RequestJInspectorPanelPro;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;
import com.welvitro.ready.util.ui.LazyInitialization;
import com.welvitro.servicev.core.model.editor.ActionRoutingScriptGroovyEditorModel;
import com.welvitro.servicev.core.model.impl.tcp.TcpDataHolder;
import com.welvitro.servicev.core.model.impl.tcp.TcpMockOperation;
import com.welvitro.servicev.core.ui.editors.GroovyRoutingScriptEditorComponent;
import com.welvitro.servicev.core.ui.enums.MatchingStrategy;
import com.welvitro.soapui.ui.common.GridBagConstraintsHelper;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.EnumSet;
import java.util.Optional;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class TcpHexEditorOperationPanel extends TcpHexEditorPanel {

    /**
     * Passed to the routing script editor component as its help target.
     */
    public static final String ROUTING_SCRIPT_HELP_URL =
            "https://support.example/docs/virtualization/configure/scripting.html";

    public static final String ROUTING_SCRIPT_DESCRIPTION = "A Groovy script to run when matching request to VirtAction";
    public static final String REQUEST_ROUTING_SCRIPT = "Request Routing Script";

    private JLabel matchingStrategyLabel;
    /**
     * Null for holders that are not a TcpMockOperation; the binding methods read it, so they must
     * run only after it is created.
     */
    private JComboBox<MatchingStrategy> matchingStrategySelector;

    private JLabel useGlobalRoutingScriptLabel;
    private JCheckBox useGlobalRoutingScript;


    public TcpHexEditorOperationPanel(TcpMockOperation operation, boolean editable) {
        super(operation, editable);
    }

    @Override
    protected void initInspector() {
        super.initInspector();

        getInspectorPanel().ifPresent(cli -> {
            matchingStrategyLabel = LabelFactory.createDefaultLabel(messageSupport.get("TcpHexEditorPanel.MatchingStrategy"));
            useGlobalRoutingScriptLabel = LabelFactory.createDefaultLabel(messageSupport.get("TcpHexEditorPanel.UseGlobalRoutingScript"));

            TcpMockOperation operation;
            TcpDataHolder holder = getHolder();
            // Only the instanceof test decides; the second clause merely binds operation. Other
            // holders get none of the extra controls.
            if ((holder instanceof TcpMockOperation) && ((operation = (TcpMockOperation) holder) == (TcpMockOperation) holder)) {
                matchingStrategySelector = TcpHexEditorBuilder.createMatchingStrategyComboBox(operation.getSettings());
                useGlobalRoutingScript = TcpHexEditorBuilder.createUseGlobalRoutingScriptCheckBox(operation.getSettings());
                // The combo and checkbox must exist before this call and the binding below, since
                // both read or toggle them.
                RequestJInspectorPanelPro expandablePanelInspector = buildExpandablePanelInspector(operation);
                bindUseGlobalRoutingScriptCheckBoxVisibilityToComboBoxSelectedValue();

                // Reuses the base panel's constraints helper so these rows continue below the base
                // rows; without one, a fresh helper starts at the grid origin.
                GridBagConstraintsHelper gc = getConstraintsHelper().orElseGet(GridBagConstraintsHelper::new);
                gc.nextRow();
                cli.add(this.matchingStrategyLabel, gc);
                gc.nextCell().setWeights(1, 0).fillHorizontally();
                cli.add(this.matchingStrategySelector, gc);
                gc.nextCell();
                cli.add(useGlobalRoutingScriptLabel, gc);
                gc.nextCell().fillHorizontally().setWeights(1, 0);
                // Overrides the horizontal fill set just above, so the checkbox keeps its natural
                // size while its cell still takes the spare weight.
                gc.fill = GridBagConstraints.NONE;
                cli.add(useGlobalRoutingScript, gc);

                getInspectorWrapperPanel().ifPresent(inspectorWrapperPanel -> inspectorWrapperPanel.add(expandablePanelInspector));
            }
        });
    }

    private RequestJInspectorPanelPro buildExpandablePanelInspector(TcpMockOperation operation) {
        RequestJInspectorPanelPro inspector = new RequestJInspectorPanelPro(null, false);
        // A local preferred size for the collapsible script panel.
        Dimension DEFAULT_EXPANDABLE_PANEL_SIZE = new Dimension(300, 300);
        inspector.addInspector(buildGroovyEditorInspector(operation));
        inspector.setPreferredSize(DEFAULT_EXPANDABLE_PANEL_SIZE);
        bindInspectorVisibilityToComboBoxSelectedValue(inspector);
        return inspector;
    }

    private GroovyEditorInspector buildGroovyEditorInspector(TcpMockOperation mockOperation) {
        // The script editor is built inside initialize() of this LazyInitialization rather than
        // when the inspector is created.
        LazyInitialization<GroovyEditorComponent> lazyComponent = new LazyInitialization<GroovyEditorComponent>() {
            @Override
            protected GroovyEditorComponent initialize() {
                return buildRoutingScriptPanel(mockOperation);
            }
        };
        return new GroovyEditorInspector(lazyComponent, REQUEST_ROUTING_SCRIPT, ROUTING_SCRIPT_DESCRIPTION);
    }

    private GroovyEditorComponent buildRoutingScriptPanel(TcpMockOperation operation) {
        ActionRoutingScriptGroovyEditorModel model = new ActionRoutingScriptGroovyEditorModel(operation);
        // Given the operation's default route script content along with the help target.
        GroovyEditorComponent editorComponent = new GroovyRoutingScriptEditorComponent(model, ROUTING_SCRIPT_HELP_URL, operation.getDefaultRouteScriptContent());
        // Lets property expansions be inserted into the script editor in the context of this
        // operation.
        PropertyExpansionPopupListener.enable(editorComponent.getEditor(), operation);
        editorComponent.setPreferredSize(ReadyApiUiConstants.INSPECTOR_EDITOR_PREFERRED_SIZE);
        return editorComponent;
    }

    private void bindInspectorVisibilityToComboBoxSelectedValue(RequestJInspectorPanelPro inspector) {
        // Applies the current selection once, then the listener below repeats the same check on
        // each combo action. A selection that matches no strategy hides the inspector.
        toMatchingStrategy(String.valueOf(matchingStrategySelector.getSelectedItem()))
                .ifPresentOrElse(strategy -> changeInspectorVisibility(inspector, strategy),
                        () -> inspector.setVisible(false)
                );

        matchingStrategySelector.addActionListener(e ->
                toMatchingStrategy(String.valueOf(matchingStrategySelector.getSelectedItem()))
                        .ifPresentOrElse(strategy -> changeInspectorVisibility(inspector, strategy),
                                () -> inspector.setVisible(false)
                        )
        );
    }


    private void bindUseGlobalRoutingScriptCheckBoxVisibilityToComboBoxSelectedValue() {
        // Same pattern as the inspector binding, but it toggles the checkbox and its label
        // together, and an unmatched selection also hides them.
        toMatchingStrategy(String.valueOf(matchingStrategySelector.getSelectedItem()))
                .ifPresentOrElse(strategy -> changeGlobalRoutingVisibility(MatchingStrategy.SCRIPT.equals(strategy)),
                        () -> changeGlobalRoutingVisibility(false)
                );

        matchingStrategySelector.addActionListener(e ->
                toMatchingStrategy(String.valueOf(matchingStrategySelector.getSelectedItem()))
                        .ifPresentOrElse(strategy -> changeGlobalRoutingVisibility(MatchingStrategy.SCRIPT.equals(strategy)),
                                () -> changeGlobalRoutingVisibility(false)
                        )
        );
    }

    private Optional<MatchingStrategy> toMatchingStrategy(String name) {
        // Matches on toString() rather than name(), so the result depends on how MatchingStrategy
        // prints. A null selection arrives as the text "null" from String.valueOf. An unmatched
        // text yields empty, and callers then hide the script controls.
        return EnumSet.allOf(MatchingStrategy.class).stream().filter(strategy -> strategy.toString().equals(name)).findAny();

    }

    private void changeInspectorVisibility(RequestJInspectorPanelPro inspector, MatchingStrategy strategy) {
        inspector.setVisible(MatchingStrategy.SCRIPT.equals(strategy));
    }

    private void changeGlobalRoutingVisibility(boolean scriptSelected) {
        useGlobalRoutingScriptLabel.setVisible(scriptSelected);
        useGlobalRoutingScript.setVisible(scriptSelected);
    }


}
