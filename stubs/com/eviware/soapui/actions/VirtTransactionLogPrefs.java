// Stand-in for the host desktop tool's transaction log preference keys.
package com.eviware.soapui.actions;

public interface VirtTransactionLogPrefs {
	String LIMIT = VirtTransactionLogPrefs.class.getSimpleName() + "@limit";
}
