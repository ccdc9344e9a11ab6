/*
 * Binds a Groovy script editor to a virt's start script, reading and writing it on the mock
 * service itself with no copy held here.
 */
package com.welvitro.servicev.core.model.editor;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.ready.virt.SvpMockService;

import javax.swing.Action;

/**
 * Edits the script run when the virt starts of a virt's mock service.
 */
public class StartScriptGroovyEditorModel extends AbstractGroovyEditorModel {
    /**
     * Typed as SvpMockService so the accessors can reach its start-script methods.
     */
    private final SvpMockService mockService;

    public StartScriptGroovyEditorModel(SvpMockService mockService) {
        super(mockService, "Start Script");
        this.mockService = mockService;
    }

    @Override
    public String getScript() {
        return mockService.getStartScript();
    }

    @Override
    public void setScript(String script) {
        mockService.setStartScript(script);
    }

    @Override
    public Action createRunAction() {
        return null;
    }
}
