/*
 * Models a TCP virtual service that keeps its settings as named properties in its config, builds
 * request and response framing decoders from those properties, and matches incoming byte payloads
 * to its operations. Matching is either byte-exact (hash-based for very large payloads) or
 * delegated to a routing script, chosen per operation from its settings. Global and per-operation
 * routing scripts all run on the one script engine created in the constructor, so each run first
 * loads its script into that engine and then runs it through the routing script service.
 * beforeSave writes the decoders back to the properties that the constructor reads, so they
 * survive a save and reload.
 */
package com.welvitro.servicev.core.model.impl.tcp;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.events.mock.MockOperationAddedMessage;
import com.eviware.soapui.impl.support.TcpMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.scripting.ScriptException;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.google.common.hash.Hashing;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.SegmentForwardingStrategy;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.TcpDelimitersRegistry;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.TcpVirtDecoder;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.TcpVirtStrategyFactory;
import com.welvitro.servicev.core.model.impl.AbstractCustomMockService;
import com.welvitro.servicev.core.model.impl.tcp.context.GlobalRoutingScriptContext;
import com.welvitro.servicev.core.model.impl.tcp.context.RequestRoutingScriptContext;
import com.welvitro.servicev.core.model.impl.tcp.interfaces.RoutingScriptService;
import com.welvitro.servicev.core.ui.enums.MatchingStrategy;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.ArrayUtils;

public class TcpVirtMockService extends AbstractCustomMockService<TcpMockDispatcher, TcpMockOperation> implements TcpMockService {

    public static final String ICON_NAME = "/tcp_virt.png";
    public static final String ROUTING_SCRIPT = "routingScript";
    public static final String SCRIPT_EXECUTION_ERROR_KEY = "TcpVirtMockService.ScriptException";

    /**
     * Property keys under which settings are kept in the service config; the delimiter keys are
     * written by beforeSave and read back by loadDelimitersFromConfig.
     */
    private static final String PORT = "tcpMockService.port";
    private static final String ROUTE_UNMATCHED_OPERATION = "tcpMockService.routeUnmatchedOperation";
    private static final String ROUTE_MODE_ENABLED = "tcpMockService.routeModeEnabled";
    private static final String ADD_UNMATCHED_OPERATION = "tcpMockService.addUnmatchedOperation";
    private static final String TARGET_SOCKET = "tcpMockService.targetSocket";
    private static final String USE_SSL = "tcpMockService.useSSL";
    private static final String REQUEST_DELIMITER_TYPE = "tcpMockService.requestDelimiterType";
    private static final String REQUEST_DELIMITER_PARAMS = "tcpMockService.requestDelimiterParams";
    private static final String RESPONSE_DELIMITER_TYPE = "tcpMockService.responseDelimiterType";
    private static final String RESPONSE_DELIMITER_PARAMS = "tcpMockService.responseDelimiterParams";
    private static final String HOST = "localhost";
    private static final String EMPTY_SCRIPT = "";

    /**
     * Payloads of at least this many bytes (ten million) are compared by murmur3_32 hash instead
     * of byte by byte.
     */
    private static final int HASH_COMPARISION_THRESHOLD = 10000000;

    private static final MessageSupport messages = MessageSupport.getMessages(TcpVirtMockService.class);

    /**
     * Wraps routingScriptEngine, so every script the service runs goes through this single engine
     * and replaces whatever script it held before.
     */
    private final RoutingScriptService routingScriptService;
    private final SoapUIScriptEngine routingScriptEngine;

    /**
     * Framing decoders for each direction; after construction each holds either a configured
     * decoder or a SegmentForwardingStrategy fallback.
     */
    private TcpVirtDecoder requestDelimiterStrategy;
    private TcpVirtDecoder responseDelimiterStrategy;
    /**
     * Cached copy of the global routing script; it is never null because setRoutingScript maps
     * null to the empty script.
     */
    private String routingScript = EMPTY_SCRIPT;

    public TcpVirtMockService(final CustomMockServiceConfig mockServiceConfig, final ModelItem parent) {
        super(mockServiceConfig, parent, ICON_NAME);
        // Runs after super so getConfig already returns the stored config, and before the engine
        // exists because decoders do not need it.
        loadDelimitersFromConfig();
        routingScriptEngine = SoapUIScriptEngineRegistry.create(this,true);
        routingScriptService = new BaseRoutingScriptService(routingScriptEngine);
    }

    @Override
    public MockRunner start(final WsdlTestRunContext wsdlTestRunContext) throws Exception {
        // Returns the runner the base class already holds; the test run context is not used.
        return getMockRunner();
    }

    @Override
    public TcpMockOperation createNewMockOperation(String name) {
        // The config element is appended to the service config first, so the operation's config is
        // already in the custom operation list that canMockOperationBeAdded checks.
        TcpMockOperation operation = new TcpMockOperation(((CustomMockServiceConfig) getConfig()).addNewCustomOperation(), name, this);
        addMockOperation(operation);
        fireMockOperationAdded(operation);
        // Local listeners were told synchronously just above; this posts the same addition to the
        // event bus without waiting.
        EventBus.getEventBus().postAsync(new MockOperationAddedMessage(this, operation));
        return operation;
    }

    @Override
    public void beforeSave() {
        super.beforeSave();
        // Stores each decoder's name and parameter string so that a later construction can find
        // the factory by name and reapply the parameters.
        setStringProperty(REQUEST_DELIMITER_TYPE, requestDelimiterStrategy.getName());
        setStringProperty(REQUEST_DELIMITER_PARAMS, requestDelimiterStrategy.getParamsAsString());
        setStringProperty(RESPONSE_DELIMITER_TYPE, responseDelimiterStrategy.getName());
        setStringProperty(RESPONSE_DELIMITER_PARAMS, responseDelimiterStrategy.getParamsAsString());
    }

    @Override
    public void release() {
        super.release();
        // The engine is only killed when a global script had been set; in every case the cached
        // script is cleared and the engine released.
        if (!EMPTY_SCRIPT.equals(routingScript)) {
            routingScriptEngine.kill();
        }
        routingScript = EMPTY_SCRIPT;
        routingScriptEngine.release();
    }

    @Override
    public String getMockServiceType() {
        return "TCP";
    }

    @Override
    public String getHelpUrl() {
        return null;
    }

    @Override
    public String getHost() {
        return HOST;
    }

    public String getRoutingScript() {
        return routingScript;
    }

    public void setRoutingScript(String routingScript) {
        String oldScript = this.routingScript;
        // A null script is stored as the empty string, which the rest of the class treats as no
        // global script.
        this.routingScript = Optional.ofNullable(routingScript).orElse(EMPTY_SCRIPT);
        // Creates the routing script element on first use so the value can be written into the
        // config.
        if (!((CustomMockServiceConfig) getConfig()).isSetRoutingScript()) {
            ((CustomMockServiceConfig) getConfig()).addNewRoutingScript();
        }
        ((CustomMockServiceConfig)getConfig()).getRoutingScript().setStringValue(this.routingScript);
        notifyPropertyChanged(ROUTING_SCRIPT, oldScript, this.routingScript);
    }

    /**
     * This only hands the script to the engine; the stored global routing script is left as it is.
     */
    public void loadRoutingScriptIntoEngine(String script) {
        routingScriptEngine.setScript(script);
    }

    @Override
    public TcpMockDispatcher createDispatcher(WsdlMockRunContext wsdlMockRunContext) {
        return null;
    }

    @Override
    public String getAssertablePath() {
        return null;
    }

    @Override
    public String getAssertableContent() {
        return null;
    }

    @Override
    public String getIconName() {
        return ICON_NAME;
    }

    public void setPort(int port) {
        setIntProperty(PORT, port);
    }

    @Override
    public int getPort() {
        // Falls back to 9897 when no port has been stored.
        return getIntProperty(PORT, 9897);
    }

    public Optional<TcpMockOperation> findOperation(byte[] data) {
        // Operations are tried in list order and the first that matches wins, so an earlier
        // operation shadows later ones that would also match.
        return getMockOperationList()
                .stream()
                .filter(mockOperation -> matchOperation(mockOperation, data))
                .findFirst();
    }

    public boolean responseAlreadyExists(TcpMockOperation operation, byte[] data) {
        // Below the threshold every response's bytes are compared with the data, e.g. a 2,000-byte
        // payload; a 20,000,000-byte payload is instead hashed once and checked against each
        // response's stored hash.
        if (data.length < HASH_COMPARISION_THRESHOLD) {
            return operation.getMockResponses().stream()
                    .anyMatch(tcpMockResponse -> Arrays.equals(tcpMockResponse.getBinaryData(), data));
        }

        String dataHash = hashBytes(data);
        for (TcpMockResponse mockResponse: operation.getMockResponses()) {
            if (ArrayUtils.isNotEmpty(mockResponse.getBinaryData())) {
                // Requiring equal lengths as well as equal hashes cuts false matches from the
                // 32-bit hash; responses with empty data are skipped.
                if (mockResponse.getBinaryData().length == data.length && mockResponse.getHash().equals(dataHash)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRouteModeEnabled() {
        return getBooleanProperty(ROUTE_MODE_ENABLED, false);
    }

    public void setRouteModeEnabled(boolean routeModeEnabled) {
        setBooleanProperty(ROUTE_MODE_ENABLED, routeModeEnabled);
    }

    public boolean isAddUnmatchedOperation() {
        return getBooleanProperty(ADD_UNMATCHED_OPERATION, false);
    }

    public void setAddUnmatchedOperation(boolean addUnmatchedOperation) {
        setBooleanProperty(ADD_UNMATCHED_OPERATION, addUnmatchedOperation);
    }

    public boolean isUseSSL() {
        return getBooleanProperty(USE_SSL, false);
    }

    public void setUseSSL(boolean useSSL) {
        setBooleanProperty(USE_SSL, useSSL);
    }

    public boolean isRouteUnmatchedOperation() {
        return getBooleanProperty(ROUTE_UNMATCHED_OPERATION, false);
    }

    public void setRouteUnmatchedOperation(boolean routeUnmatchedOperation) {
        setBooleanProperty(ROUTE_UNMATCHED_OPERATION, routeUnmatchedOperation);
    }


    public String getTargetSocket() {
        return getStringProperty(TARGET_SOCKET, "");
    }

    public void setTargetSocket(String targetSocket) {
        setStringProperty(TARGET_SOCKET, targetSocket);
    }

    public TcpVirtDecoder getRequestDelimiterStrategy() {
        return requestDelimiterStrategy;
    }

    public void setRequestDelimiterStrategy(TcpVirtDecoder requestDelimiterStrategy) {
        this.requestDelimiterStrategy = requestDelimiterStrategy;
    }

    public TcpVirtDecoder getResponseDelimiterStrategy() {
        return responseDelimiterStrategy;
    }

    public void setResponseDelimiterStrategy(TcpVirtDecoder responseDelimiterStrategy) {
        this.responseDelimiterStrategy = responseDelimiterStrategy;
    }

    public boolean runRoutingScript(final byte[] data) throws ScriptException {
        MockRunner mockRunner = getMockRunner();
        MockRunContext context = mockRunner == null? null : mockRunner.getMockContext();
        // Re-reads the script from the config on every call, so an edit saved to the config takes
        // effect on the next run.
        String currentRoutingScript = loadRoutingScriptFromConfig();
        // Updates the cache (and fires a property change) before the context is built, so
        // getRoutingScript below returns the freshly read script.
        setRoutingScript(currentRoutingScript);
        loadRoutingScriptIntoEngine(currentRoutingScript);
        // The global context carries the received data, the script text and the service name.
        GlobalRoutingScriptContext globalRoutingScriptContext = new GlobalRoutingScriptContext(context, mockRunner, data, getRoutingScript(), getName());
        return routingScriptService.runRoutingScript(globalRoutingScriptContext);
    }

    public boolean runRoutingScriptWithContext(final byte[] matchedRequest,
                                               final TcpMockOperation operation,
                                               final byte[] data)
            throws ScriptException {
        MockRunner mockRunner = getMockRunner();
        MockRunContext context = mockRunner == null? null : mockRunner.getMockContext();
        // Swaps the operation's own script into the shared engine, replacing any global script
        // loaded earlier.
        loadRoutingScriptIntoEngine(operation.getRouteScript());
        // Unlike the global run, this context also carries the request the operation was matched
        // against.
        RequestRoutingScriptContext requestRoutingScriptContext = new RequestRoutingScriptContext(context, mockRunner, data, matchedRequest, operation.getRouteScript(), operation.getName());
        return routingScriptService.runRoutingScriptWithContext(requestRoutingScriptContext);
    }

    @Override
    protected TcpMockOperation buildCustomMockOperation(CustomOperationConfig customOperationConfig) {
        String operationName = customOperationConfig.getName();
        // Operations saved without a name get one generated from "Request" and the current
        // operation list.
        return new TcpMockOperation(customOperationConfig, operationName == null ?
                ModelItemNamer.createName("Request", getMockOperationList()) : operationName, this);
    }

    @Override
    protected boolean canMockOperationBeAdded(TcpMockOperation operation) {
        // Only operations whose config element already sits in this service's custom operation
        // list are accepted.
        return ((CustomMockServiceConfig) getConfig()).getCustomOperationList().contains(operation.getConfig());
    }

    private String loadRoutingScriptFromConfig() {
        if (((CustomMockServiceConfig) getConfig()).isSetRoutingScript()) {
            // A present but empty routing script element yields the empty script rather than null.
            return Optional.ofNullable(((CustomMockServiceConfig) getConfig()).getRoutingScript().getStringValue()).orElse(EMPTY_SCRIPT);
        } else {
            return EMPTY_SCRIPT;
        }
    }

    private void loadDelimitersFromConfig() {
        // Without a properties section both decoders fall through to the fallback below.
        if (((CustomMockServiceConfig)getConfig()).isSetProperties()) {
            List<PropertyConfig> propertyConfigs = ((CustomMockServiceConfig)getConfig()).getProperties().getPropertyList();
            // First lets init delimiters
            for (PropertyConfig propertyConfig: propertyConfigs) {
                if (propertyConfig.getName().equals(REQUEST_DELIMITER_TYPE)) {
                    TcpVirtStrategyFactory factory = TcpDelimitersRegistry.getFactoryForType(propertyConfig.getValue());
                    // An unknown type name yields no factory and leaves the decoder null, and its
                    // params are then ignored.
                    if (factory != null) {
                        requestDelimiterStrategy = factory.createDecoder(this);
                    }
                } else if (propertyConfig.getName().equals(RESPONSE_DELIMITER_TYPE)) {
                    TcpVirtStrategyFactory factory = TcpDelimitersRegistry.getFactoryForType(propertyConfig.getValue());
                    if (factory != null) {
                        responseDelimiterStrategy = factory.createDecoder(this);
                    }
                }
            }
            // Then lets apply their params
            for (PropertyConfig propertyConfig: propertyConfigs) {
                if (propertyConfig.getName().equals(REQUEST_DELIMITER_PARAMS)) {
                    if (requestDelimiterStrategy != null) {
                        requestDelimiterStrategy.parseParamsFromString(propertyConfig.getValue());
                    }
                } else if (propertyConfig.getName().equals(RESPONSE_DELIMITER_PARAMS)) {
                    if (responseDelimiterStrategy != null) {
                        responseDelimiterStrategy.parseParamsFromString(propertyConfig.getValue());
                    }
                }
            }
        }
        // Any direction with no usable configured decoder gets a SegmentForwardingStrategy, so the
        // getters and beforeSave never see null after construction.
        if (requestDelimiterStrategy == null) {
            requestDelimiterStrategy = new SegmentForwardingStrategy(this);
        }
        if (responseDelimiterStrategy == null) {
            responseDelimiterStrategy = new SegmentForwardingStrategy(this);
        }
    }

    private boolean matchOperation(TcpMockOperation tcpMockOperation, byte[] data) {
        if (tcpMockOperation == null) {
            return false;
        }

        // Only SCRIPT chooses script matching; EXACT, and any unrecognised setting, falls back to
        // exact matching.
        MatchingStrategy matchingStrategy = getMatchingStrategy(tcpMockOperation);
        if (MatchingStrategy.SCRIPT.equals(matchingStrategy)) {
            return matchOperationWithScript(tcpMockOperation, data);
        } else {
            return matchOperationExactly(tcpMockOperation, data);
        }
    }

    private boolean matchOperationWithScript(TcpMockOperation tcpMockOperation, byte[] data) {
        try {
            boolean shouldUseGlobalRoutingScript = shouldUseGlobalRoutingScript(tcpMockOperation);
            // The context gets the script that was loaded, the global one or the operation's.
            String scriptToRun = shouldUseGlobalRoutingScript ? getRoutingScript() : tcpMockOperation.getRouteScript();
            loadRoutingScriptIntoEngine(scriptToRun);
            MockRunner mockRunner = getMockRunner();
            MockRunContext context = mockRunner == null ? null : mockRunner.getMockContext();
            RequestRoutingScriptContext requestRoutingScriptContext = new RequestRoutingScriptContext(context,
                    mockRunner, data, tcpMockOperation.getBinaryData(), scriptToRun, tcpMockOperation.getName());
            return routingScriptService.runRoutingScriptWithContext(requestRoutingScriptContext);
        } catch (ScriptException ex) {
            // A script failure is logged with the operation name and counted as no match, so
            // findOperation moves on to the next operation; other exceptions are not caught here.
            Logging.logError(ex, messages.get(SCRIPT_EXECUTION_ERROR_KEY, tcpMockOperation.getName(), ex.getMessage()));
        }
        return false;
    }

    private boolean matchOperationExactly(TcpMockOperation tcpMockOperation, byte[] data) {
        // Small payloads must equal the operation's bytes exactly; large ones are compared only by
        // hash against the operation's stored hash, with no length check.
        if (data.length < HASH_COMPARISION_THRESHOLD) {
            return Arrays.equals(data, tcpMockOperation.getBinaryData());
        } else {
            // An operation with no binary data never matches a large payload.
            if (ArrayUtils.isNotEmpty(tcpMockOperation.getBinaryData())) {
                return hashBytes(data).equals(tcpMockOperation.getHash());
            }
            return false;
        }
    }

    private boolean shouldUseGlobalRoutingScript(TcpMockOperation tcpMockOperation) {
        // Reads the operation's flag for using the service-wide script instead of its own; false
        // when unset.
        return tcpMockOperation
                .getSettings().getBoolean("HexEditorUseGlobalRoutingScript", false);
    }

    private MatchingStrategy getMatchingStrategy(TcpMockOperation tcpMockOperation) {
        // The strategy is stored by its string form; a missing setting defaults to EXACT.
        String matchingStrategyName = tcpMockOperation
                .getSettings()
                .getString("HexEditorMatchingStrategy", MatchingStrategy.EXACT.toString());
        // Compares the stored text with each enum value's toString and falls back to EXACT when
        // none is equal.
        return EnumSet.allOf(MatchingStrategy.class).stream()
                .filter(v -> v.toString().equals(matchingStrategyName))
                .findFirst()
                .orElse(MatchingStrategy.EXACT);
    }

    private String hashBytes(byte[] data) {
        // Guava's HashCode.toString renders the 32-bit hash as a lowercase hex string, which is
        // the form compared with the stored hashes.
        return Hashing.murmur3_32().hashBytes(data).toString();
    }
}
