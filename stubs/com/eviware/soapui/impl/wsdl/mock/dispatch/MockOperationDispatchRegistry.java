// Stand-in for the host desktop tool's registry of dispatch styles: their keys and display names.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MockOperationDispatchRegistry {
	private static final Map<String, String> DISPLAY_NAMES = new LinkedHashMap<>();

	static {
		DISPLAY_NAMES.put("SEQUENCE", "Sequence");
		DISPLAY_NAMES.put("RANDOM", "Random");
		DISPLAY_NAMES.put("SCRIPT", "Script");
		DISPLAY_NAMES.put("CONDITIONAL_MATCH", "Conditional Match");
	}

	public static List<String> getDispatchTypes() {
		return List.copyOf(DISPLAY_NAMES.keySet());
	}

	public static String toDisplayName(String dispatchKey) {
		return DISPLAY_NAMES.getOrDefault(dispatchKey, dispatchKey);
	}
}
