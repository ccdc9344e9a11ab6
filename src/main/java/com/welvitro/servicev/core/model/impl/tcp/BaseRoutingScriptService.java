/*
 * Runs TCP routing scripts through one engine. Both entry points build a variable map from the
 * context, and the operation-level one also adds the matched request bytes. A common step then
 * skips blank scripts and reads the engine's result as a yes or no.
 */
package com.welvitro.servicev.core.model.impl.tcp;

import com.eviware.soapui.support.scripting.ScriptException;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.welvitro.servicev.core.model.impl.tcp.context.GlobalRoutingScriptContext;
import com.welvitro.servicev.core.model.impl.tcp.context.RequestRoutingScriptContext;
import com.welvitro.servicev.core.model.impl.tcp.interfaces.RoutingScriptService;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the script loaded in the engine with the context's values (context, mockRunner, data and, for
 * an operation, matchedRequest); an empty script routes nothing.
 */
public class BaseRoutingScriptService implements RoutingScriptService {
    /**
     * run passes only the variables to this engine. The context's script text is used just to
     * decide whether to run at all.
     */
    private final SoapUIScriptEngine engine;

    public BaseRoutingScriptService(SoapUIScriptEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean runRoutingScript(GlobalRoutingScriptContext context) throws ScriptException {
        return run(context, variables(context));
    }

    @Override
    public boolean runRoutingScriptWithContext(RequestRoutingScriptContext context) throws ScriptException {
        Map<String, Object> variables = variables(context);
        variables.put("matchedRequest", context.getMatchedRequest());
        return run(context, variables);
    }

    private static Map<String, Object> variables(GlobalRoutingScriptContext context) {
        Map<String, Object> variables = new HashMap<>();
        variables.put("context", context.getContext());
        variables.put("mockRunner", context.getMockRunner());
        variables.put("data", context.getData());
        return variables;
    }

    private boolean run(GlobalRoutingScriptContext context, Map<String, Object> variables) throws ScriptException {
        if (context.getScript() == null || context.getScript().trim().isEmpty()) {
            return false;
        }
        // Only a result equal to Boolean.TRUE counts as a match. A script returning null, the
        // string "true" or 1 routes nothing.
        return Boolean.TRUE.equals(engine.run(variables));
    }
}
