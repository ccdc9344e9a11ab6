// Stand-in for the host desktop tool's test run context.
package com.eviware.soapui.impl.wsdl.testcase;

public class WsdlTestRunContext {
}
