// Stand-in for the host desktop tool's type of a virt that holds assertions.
package com.eviware.soapui.ready.virt;

public interface VirtAssertable {
}
