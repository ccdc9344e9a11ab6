package com.welvitro.servicev.core.model.impl.tcp.context;

import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;

/**
 * What a TCP virt's routing script sees: the run context and runner, the received bytes, the script
 * and the name of the virt.
 */
public class GlobalRoutingScriptContext {
    private final MockRunContext context;
    private final MockRunner mockRunner;
    private final byte[] data;
    /**
     * Only checked for being empty before the engine runs its own loaded script.
     */
    private final String script;
    /**
     * The virt's name here; in RequestRoutingScriptContext, the operation's.
     */
    private final String name;

    public GlobalRoutingScriptContext(MockRunContext context, MockRunner mockRunner, byte[] data, String script, String name) {
        this.context = context;
        this.mockRunner = mockRunner;
        // Kept as given, not copied, so changes to the array by the caller or a script show
        // through getData.
        this.data = data;
        this.script = script;
        this.name = name;
    }

    public MockRunContext getContext() {
        return context;
    }

    public MockRunner getMockRunner() {
        return mockRunner;
    }

    public byte[] getData() {
        return data;
    }

    public String getScript() {
        return script;
    }

    public String getName() {
        return name;
    }
}
