// Stand-in for the host desktop tool's background worker.
package com.eviware.x.dialogs;

public interface Worker {
	Object construct(XProgressMonitor monitor);

	abstract class WorkerAdapter implements Worker {
	}
}
