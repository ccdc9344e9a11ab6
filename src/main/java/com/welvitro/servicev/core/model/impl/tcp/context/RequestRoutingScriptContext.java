package com.welvitro.servicev.core.model.impl.tcp.context;

import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;

/**
 * What an operation's routing script sees: as the virt's, plus the request bytes the operation
 * matches; the name is the operation's.
 */
public class RequestRoutingScriptContext extends GlobalRoutingScriptContext {
    private final byte[] matchedRequest;

    /**
     * data comes before matchedRequest; both are byte arrays, so swapping them still compiles.
     */
    public RequestRoutingScriptContext(MockRunContext context, MockRunner mockRunner, byte[] data, byte[] matchedRequest,
            String script, String name) {
        super(context, mockRunner, data, script, name);
        // Kept as given, not copied; scripts see it as matchedRequest.
        this.matchedRequest = matchedRequest;
    }

    public byte[] getMatchedRequest() {
        return matchedRequest;
    }
}
