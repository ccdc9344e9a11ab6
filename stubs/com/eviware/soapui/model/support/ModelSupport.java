// Stand-in for the host desktop tool's model helpers.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

public class ModelSupport {
	/**
	 * The project an item belongs to; in this stand-in only a project is its own project.
	 */
	public static Project getModelItemProject(ModelItem item) {
		return item instanceof Project ? (Project) item : null;
	}
}
