/*
 * Binds a Groovy script editor to a virt's after-request script. Every read and write goes
 * straight to the mock service, and no copy of the text is kept here.
 */
package com.welvitro.servicev.core.model.editor;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.ready.virt.SvpMockService;

import javax.swing.Action;

/**
 * Edits the script run after each request is dispatched of a virt's mock service.
 */
public class AfterRequestScriptGroovyEditorModel extends AbstractGroovyEditorModel {
    /**
     * Typed as SvpMockService so the accessors can reach its after-request script methods.
     */
    private final SvpMockService mockService;

    public AfterRequestScriptGroovyEditorModel(SvpMockService mockService) {
        super(mockService, "AfterRequest Script");
        this.mockService = mockService;
    }

    @Override
    public String getScript() {
        return mockService.getAfterRequestScript();
    }

    @Override
    public void setScript(String script) {
        mockService.setAfterRequestScript(script);
    }

    @Override
    public Action createRunAction() {
        return null;
    }
}
