// Stand-in for the host desktop tool's file choosers.
package com.eviware.x.dialogs;

import com.eviware.soapui.support.types.StringList;

import java.io.File;
import java.util.Map;

public interface XFileDialogs {
	File openFile(Object owner, String title, Map<String, StringList> extensions, String defaultExtension, String current);

	File saveAs(Object owner, String title, String extension, String fileType, File defaultFile);

	default File saveAs(Object owner, String title) {
		return saveAs(owner, title, null, null, null);
	}

	default File open(Object owner, String title) {
		return openFile(owner, title, null, null, null);
	}
}
