// Stand-in for the third-party protection library's RMI floating licence provider: no licensing
// server ever answers, so connecting is refused.
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import java.rmi.RemoteException;
import java.util.Map;

public abstract class RmiLicensingServiceProvider extends LicensingServiceProvider {

	protected RemoteLicensingServer getRemoteLicensingServer() {
		throw new IllegalStateException("The licensing server " + fAddress + " refused the connection.");
	}

	public static class LicensingServiceImpl implements LicensingService {
		private final RemoteLicensingService remoteService;

		public LicensingServiceImpl(RemoteLicensingService remoteService) {
			this.remoteService = remoteService;
		}

		@Override
		public LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map attributes) {
			try {
				return remoteService.getLicense(request, attributes);
			} catch (RemoteException e) {
				return new LicensingServiceResult.LicenseResult(e.getMessage());
			}
		}
	}
}
