// Stand-in for the host desktop tool's script editor model.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;

public abstract class AbstractGroovyEditorModel {
	private final Map<String, String> keywordTypes = new LinkedHashMap<>();

	/**
	 * Both arguments are ignored here; the real model keeps the item and name.
	 */
	protected AbstractGroovyEditorModel(Object modelItem, String name) {
	}

	public void setKeywordType(String keyword, String type) {
		keywordTypes.put(keyword, type);
	}

	public abstract String getScript();

	public abstract void setScript(String script);

	public abstract Action createRunAction();
}
