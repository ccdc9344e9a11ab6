// Stand-in for the host desktop tool's assertable made of a source item's property.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.model.testsuite.Assertable;

public interface AssertionEntrySource extends Assertable {
}
