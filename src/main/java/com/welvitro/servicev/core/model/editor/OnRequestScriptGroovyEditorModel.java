/*
 * Binds a Groovy script editor to a virt's on-request script. Reads and writes pass straight to
 * the mock service, and no copy of the text is kept here.
 */
package com.welvitro.servicev.core.model.editor;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.ready.virt.SvpMockService;

import javax.swing.Action;

/**
 * Edits the script run on each request before it is dispatched of a virt's mock service.
 */
public class OnRequestScriptGroovyEditorModel extends AbstractGroovyEditorModel {
    /**
     * Typed as SvpMockService so the accessors can reach its on-request script methods.
     */
    private final SvpMockService mockService;

    public OnRequestScriptGroovyEditorModel(SvpMockService mockService) {
        super(mockService, "OnRequest Script");
        this.mockService = mockService;
    }

    @Override
    public String getScript() {
        return mockService.getOnRequestScript();
    }

    @Override
    public void setScript(String script) {
        mockService.setOnRequestScript(script);
    }

    @Override
    public Action createRunAction() {
        return null;
    }
}
