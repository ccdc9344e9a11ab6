package com.welvitro.servicev.core.model.impl.tcp.interfaces;

import com.eviware.soapui.support.scripting.ScriptException;
import com.welvitro.servicev.core.model.impl.tcp.context.GlobalRoutingScriptContext;
import com.welvitro.servicev.core.model.impl.tcp.context.RequestRoutingScriptContext;

/**
 * Runs routing scripts; true means the script routes or matches the data.
 */
public interface RoutingScriptService {
    /**
     * Returns false when the script is empty, as well as when it does not route.
     */
    boolean runRoutingScript(GlobalRoutingScriptContext context) throws ScriptException;

    /**
     * As runRoutingScript, for one operation; the context also holds the matched request bytes.
     */
    boolean runRoutingScriptWithContext(RequestRoutingScriptContext context) throws ScriptException;
}
