// Stand-in for the host desktop tool's data source test step type.
package com.eviware.soapui.impl.wsdl.teststeps;

public class WsdlDataSourceTestStep {
}
