// Stand-in for the host desktop tool's Pro core; only its class loader is used.
package com.eviware.soapui;

public class SoapUIProCore {
}
