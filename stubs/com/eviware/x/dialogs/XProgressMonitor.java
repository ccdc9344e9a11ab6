// Stand-in for the host desktop tool's progress monitor.
package com.eviware.x.dialogs;

public interface XProgressMonitor {
}
