/*
 * Opens a Groovy editor on a routing-script model. When the model's script is null or empty, it
 * fills the editor with the caller's default content instead.
 */
package com.welvitro.servicev.core.ui.editors;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.GroovyEditorComponent;

/**
 * Routing script editor; an empty script starts with the default content given.
 */
public class GroovyRoutingScriptEditorComponent extends GroovyEditorComponent {
    public GroovyRoutingScriptEditorComponent(AbstractGroovyEditorModel model, String helpUrl, String defaultContent) {
        super(model, helpUrl, true);
        if (StringUtils.isNullOrEmpty(model.getScript())) {
            // Only the editor's text changes here, not the model's script.
            getEditor().setText(defaultContent);
        }
    }
}
