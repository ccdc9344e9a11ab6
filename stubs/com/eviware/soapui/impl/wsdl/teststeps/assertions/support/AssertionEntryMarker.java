// Stand-in for the host desktop tool's marker of what assertion entries are added to.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

public interface AssertionEntryMarker {
}
