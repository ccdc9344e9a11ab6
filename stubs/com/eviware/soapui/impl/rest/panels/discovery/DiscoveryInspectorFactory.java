// Stand-in for the host desktop tool's inspectors of discovered transactions.
package com.eviware.soapui.impl.rest.panels.discovery;

public interface DiscoveryInspectorFactory {
}
