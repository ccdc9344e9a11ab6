/*
 * Connects the application to a floating licensing server over RMI, and wraps the resulting
 * licensing service so that each license request first announces the server address on the event
 * bus. registerProvider takes the first configured server connection, keeps it in a static field
 * and registers this class with the provider factory under that server's name, address,
 * credentials and default flag. When a service is created, the base and caller attributes are
 * merged and the server is reached either directly when headless or through a progress dialog
 * running a worker. A RuntimeException the worker returned is then rethrown on the caller's
 * thread.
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
import com.jp.protection.pub.pro.lserver.rmi.RemoteLicensingServer;
import com.jp.protection.pub.pro.lserver.rmi.RemoteLicensingService;
import com.jp.protection.pub.pro.lserver.rmi.RmiLicensingServiceProvider;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;

import dev.util.StringUtils;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class ReadyRmiLicensingServiceProvider extends RmiLicensingServiceProvider {

    private final static MessageSupport messages = MessageSupport.getMessages(ReadyRmiLicensingServiceProvider.class);
    /**
     * Shared by all instances; it is only assigned when the configuration lists servers, so a
     * later call with an empty list keeps and re-registers the earlier server.
     */
    private static LicensingServerConnectionConfig serverConfig;

    public static void registerProvider(ProtectionLauncherConfig cfg) {
        LicensingServerConnectionConfig[] servers = cfg.getLicensingServerConnectionConfigs();
        if (servers != null && servers.length > 0) {
            serverConfig = servers[0];
        }
        // With no servers configured now or before, nothing is registered.
        if (serverConfig == null) {
            return;
        }
        LicensingServiceProviderFactory.getInstance().registerProvider(serverConfig.getName(), ReadyRmiLicensingServiceProvider.class, serverConfig.getAddress(), serverConfig.getLogin(), serverConfig.getPassword(), serverConfig.isDefault());
    }

    public static class ReadyLicensingServiceImpl extends RmiLicensingServiceProvider.LicensingServiceImpl {
        private String serverAddress;

        public ReadyLicensingServiceImpl(String serverAddress, RemoteLicensingService remoteService) {
            super(remoteService);
            this.serverAddress = serverAddress;
        }

        @Override
        public LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map testerAttributes) {
            // Posted before delegating, so listeners learn which server and product were asked for
            // even when the license call then fails.
            LicenseServerAddressMessage message = new LicenseServerAddressMessage(serverAddress, request.getProduct());
            EventBus.getEventBus().post(message);
            return super.getLicense(request, testerAttributes);
        }
    }

    private Object connectToLicensingServer() {
        // Headless runs show no dialog and connect on the calling thread, so any exception
        // propagates directly.
        if (RuntimeEnvironment.isHeadless()) {
            return getRemoteLicensingServer();
        }
        ProgressDialogWithResult dialogWithResult = new ProgressDialogWithResult(messages.get("ReadyRmiLicensingServiceProvider.ConnectingToLicensingServer.Title"),
                messages.get("ReadyRmiLicensingServiceProvider.ConnectingToLicensingServer.Label", new Object[]{fAddress}), 0, "");
        dialogWithResult.run(new ConnectToLicensingServerWorker());
        // Holds either the remote server or the RuntimeException the worker caught instead of
        // throwing.
        return dialogWithResult.getResult();
    }


    @Override
    protected LicensingService createLicensingServiceImpl(Map attributes) {
        try {
            if (StringUtils.noValue(fAddress)) {
                throw new IllegalStateException("Licensing Server address is not specified");
            }
            // A fresh map keeps the provider's own attributes unchanged, and caller attributes put
            // second override any shared keys.
            Map attrs = new HashMap();
            attrs.putAll(fAttributes);
            if (attributes != null) {
                attrs.putAll(attributes);
            }
            Object result = connectToLicensingServer();
            if (result instanceof RuntimeException) {
                throw ((RuntimeException) result);
            }
            return new ReadyLicensingServiceImpl(fAddress, ((RemoteLicensingServer) result).createLicensingService(attrs));
        } catch (RemoteException ex) {
            throw new RuntimeException("Failed to create RMI service for floating license server.", ex);
        }
    }


    private class ConnectToLicensingServerWorker extends Worker.WorkerAdapter {
        // A failure is returned as the result so the caller can rethrow it on its own thread
        @Override
        public Object construct(XProgressMonitor monitor) {
            try {
                return getRemoteLicensingServer();
            } catch (RuntimeException ex) {
                return ex;
            }
        }
    }
}
