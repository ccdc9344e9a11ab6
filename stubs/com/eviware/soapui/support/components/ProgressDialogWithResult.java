// Stand-in for the host desktop tool's progress dialog: runs the worker and keeps its result.
package com.eviware.soapui.support.components;

import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;

public class ProgressDialogWithResult {
	private Object result;

	public ProgressDialogWithResult(String title, String label, int length, String initialValue) {
	}

	public void run(Worker worker) {
		result = worker.construct(new XProgressMonitor() {
		});
	}

	public Object getResult() {
		return result;
	}
}
