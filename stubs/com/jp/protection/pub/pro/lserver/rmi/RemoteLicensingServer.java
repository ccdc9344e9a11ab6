// Stand-in for the third-party protection library's remote floating licence server.
package com.jp.protection.pub.pro.lserver.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface RemoteLicensingServer extends Remote {
	RemoteLicensingService createLicensingService(Map attributes) throws RemoteException;
}
