// Stand-in for the host desktop tool's message and question dialogs.
package com.eviware.x.dialogs;

public interface XDialogs {
	void showErrorMessage(String message);

	void showInfoMessage(String message);

	void showInfoMessage(String message, String title);

	boolean confirm(String question, String title);
}
