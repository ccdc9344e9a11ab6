/*
 * Binds a Groovy script editor to a virt's stop script, reading and writing it on the mock service
 * itself with no copy held here.
 */
package com.welvitro.servicev.core.model.editor;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.ready.virt.SvpMockService;

import javax.swing.Action;

/**
 * Edits the script run when the virt stops of a virt's mock service.
 */
public class StopScriptGroovyEditorModel extends AbstractGroovyEditorModel {
    /**
     * Typed as SvpMockService so the accessors can reach its stop-script methods.
     */
    private final SvpMockService mockService;

    public StopScriptGroovyEditorModel(SvpMockService mockService) {
        super(mockService, "Stop Script");
        this.mockService = mockService;
    }

    @Override
    public String getScript() {
        return mockService.getStopScript();
    }

    @Override
    public void setScript(String script) {
        mockService.setStopScript(script);
    }

    @Override
    public Action createRunAction() {
        return null;
    }
}
