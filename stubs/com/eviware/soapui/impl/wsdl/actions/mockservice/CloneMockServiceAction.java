// Stand-in for the host desktop tool's action that clones a mock service (the virt config model's
// helper; it copies nothing here).
package com.eviware.soapui.impl.wsdl.actions.mockservice;

public class CloneMockServiceAction {
}
