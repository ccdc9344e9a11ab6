/*
 * Binds a Groovy script editor to one TCP operation's route script. getScript and setScript read
 * and write the operation directly, so no copy of the text is held here.
 */
package com.welvitro.servicev.core.model.editor;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.welvitro.servicev.core.model.impl.tcp.TcpMockOperation;

import javax.swing.Action;

/**
 * Edits the routing script of a TCP operation.
 */
public class ActionRoutingScriptGroovyEditorModel extends AbstractGroovyEditorModel {
    /**
     * Held with its TCP type so the accessors can reach the route-script methods that the
     * superclass reference does not offer.
     */
    private final TcpMockOperation operation;

    public ActionRoutingScriptGroovyEditorModel(TcpMockOperation operation) {
        super(operation, "Request Routing Script");
        this.operation = operation;
    }

    @Override
    public String getScript() {
        return operation.getRouteScript();
    }

    @Override
    public void setScript(String script) {
        operation.setRouteScript(script);
    }

    @Override
    public Action createRunAction() {
        return null;
    }
}
