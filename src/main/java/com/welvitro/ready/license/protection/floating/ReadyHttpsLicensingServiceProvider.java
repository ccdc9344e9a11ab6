/*
 * Supplies the HTTP licensing service for a floating license server, registered with the provider
 * factory from a launcher's connection config. When a service is needed,
 * createLicensingServiceImpl merges the stored attributes with the call's parameters and connects.
 * In a graphical environment it connects under a progress dialog, and otherwise on the calling
 * thread. The service object is built once and kept in fHttpLicensingService, with the address
 * stripped of trailing slashes and scheme. Before each license request it posts the server address
 * and product on the event bus.
 */
package com.welvitro.ready.license.protection.floating;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.ProgressDialogWithResult;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.jp.protection.pub.launch.LicensingServerConnectionConfig;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;
import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceProviderFactory;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.http.HttpLicensingService;
import com.jp.protection.pub.pro.lserver.http.HttpLicensingServiceProvider;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;

import dev.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ReadyHttpsLicensingServiceProvider extends HttpLicensingServiceProvider {
    private static final MessageSupport messages = MessageSupport.getMessages(ReadyHttpsLicensingServiceProvider.class);

    /**
     * Static, so it is shared by all instances. It holds the config picked by the last
     * registerProvider call that found one, and keeps that value when a later call finds none.
     */
    private static LicensingServerConnectionConfig connectionConfig;

    public ReadyHttpsLicensingServiceProvider() {
        super();
    }

    /**
     * Reuses or builds the cached service, then has it create its connection from params.
     * Exceptions propagate here, and in the dialog path the worker turns them into its return
     * value instead.
     */
    private HttpLicensingService initLicensingService(Map params) throws Exception {
        HttpLicensingService tmp = getHttpLicensingService();
        tmp.createLicensingService(params);
        return tmp;
    }

    private HttpLicensingService connectWithProgress(Map params) throws Exception {
        if (!RuntimeEnvironment.usingGraphicalEnvironment()) {
            return initLicensingService(params);
        }

        // The label shows the configured address. The worker returns either the connected service
        // or the exception it caught, so the result is tested for Exception and rethrown on this
        // side with its original type.
        ProgressDialogWithResult progressDialogWithResult = new ProgressDialogWithResult(
                messages.get("ReadyHttpsLicensingServiceProvider.ConnectingToLicensingServer.Title"),
                messages.get("ReadyHttpsLicensingServiceProvider.ConnectingToLicensingServer.Label", fAddress), 0, "");
        progressDialogWithResult.run(new ConnectToLicensingServerWorker(params));
        Object ret = progressDialogWithResult.getResult();
        if (ret instanceof Exception) {
            throw (Exception) ret;
        }

        return (HttpLicensingService) ret;
    }

    /**
     * Reached through the provider machinery whenever a licensing service is requested for this
     * provider's registration.
     */
    protected LicensingService createLicensingServiceImpl(Map params) {
        try {
            // An address with no value is rejected before any connection attempt; the exception is
            // then wrapped by the catch below like any other failure.
            if (StringUtils.noValue(fAddress)) {
                throw new IllegalStateException("Licensing Server address is not specified");
            }

            // Parameters passed in are put after the stored attributes, so on a shared key the
            // caller's value wins; a null params map just means the attributes alone are used.
            Map tmpParams = new HashMap();
            tmpParams.putAll(fAttributes);
            if (params != null) {
                tmpParams.putAll(params);
            }
            return connectWithProgress(tmpParams);
        } catch (Exception x) {
            // Every failure, including a missing address or an exception rethrown from the dialog,
            // reaches the caller as an unchecked RuntimeException carrying the cause.
            throw new RuntimeException("Failed to create HTTPS service for floating license server.", x);
        }
    }

    /**
     * Runs the connection for the progress dialog and returns any exception as its value rather
     * than throwing it, so connectWithProgress can rethrow it.
     */
    private class ConnectToLicensingServerWorker extends Worker.WorkerAdapter {
        private final Map parameters;

        public ConnectToLicensingServerWorker(Map parameters) {
            this.parameters = parameters;
        }

        public Object construct(XProgressMonitor monitor) {
            try {
                return initLicensingService(parameters);
            } catch (Exception e) {
                return e;
            }
        }
    }

    /**
     * Only the first connection config is used; if the array is null or empty and no earlier call
     * stored one, nothing is registered.
     */
    public static void registerProvider(ProtectionLauncherConfig config) {
        LicensingServerConnectionConfig[] lscc = config.getLicensingServerConnectionConfigs();
        if (lscc != null && lscc.length > 0) {
            connectionConfig = lscc[0];
        }

        if (connectionConfig == null) {
            return;
        }

        LicensingServiceProviderFactory lspf = LicensingServiceProviderFactory.getInstance();
        // Registers this class rather than an instance, so the factory creates providers as
        // needed, each of which builds its own service.
        lspf.registerProvider(connectionConfig.getName(), ReadyHttpsLicensingServiceProvider.class,
                connectionConfig.getAddress(), connectionConfig.getLogin(), connectionConfig.getPassword(),
                connectionConfig.isDefault());
    }

    /**
     * Service that remembers the address it was built with, so it can report that address for each
     * license request.
     */
    public static class ReadyLicensingServiceImpl extends HttpLicensingService {
        private String address;

        public ReadyLicensingServiceImpl(String address) {
            super(address);
            this.address = address;
        }

        @Override
        public LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map params) {
            // Posted before delegating, so listeners learn the address and product even when the
            // request then fails.
            EventBus.getEventBus().post(new LicenseServerAddressMessage(address, request.getProduct()));
            return super.getLicense(request, params);
        }
    }

    public HttpLicensingService getHttpLicensingService() {
        if (fHttpLicensingService == null) {
            String readyAddress = fAddress;
            while (readyAddress.endsWith("/")) {
                readyAddress = readyAddress.substring(0, readyAddress.length() - 1);
            }
            readyAddress = readyAddress.replaceAll("https://", "");
            readyAddress = readyAddress.replaceAll("http://", "");
            fHttpLicensingService = new ReadyLicensingServiceImpl(readyAddress);
        }

        return fHttpLicensingService;
    }
}
