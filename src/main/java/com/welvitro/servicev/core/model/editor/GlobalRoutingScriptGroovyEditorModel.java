/*
 * Binds a Groovy script editor to a TCP virt's service-wide routing script. It reads and writes
 * the script on the mock service itself and holds no copy here.
 */
package com.welvitro.servicev.core.model.editor;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;

import javax.swing.Action;

/**
 * Edits the routing script of a TCP virt, which matches requests to its actions.
 */
public class GlobalRoutingScriptGroovyEditorModel extends AbstractGroovyEditorModel {
    /**
     * Held with its TCP type, since the routing-script accessors belong to TcpVirtMockService.
     */
    private final TcpVirtMockService mockService;

    public GlobalRoutingScriptGroovyEditorModel(TcpVirtMockService mockService) {
        super(mockService, "Routing Script");
        this.mockService = mockService;
    }

    @Override
    public String getScript() {
        return mockService.getRoutingScript();
    }

    @Override
    public void setScript(String script) {
        mockService.setRoutingScript(script);
    }

    @Override
    public Action createRunAction() {
        return null;
    }
}
