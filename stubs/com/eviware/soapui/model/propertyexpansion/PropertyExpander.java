// Stand-in for the host desktop tool's property expander: ${name} is replaced by the value of the
// property of that name (of the model item, or of the run context); unknown names are left as they are.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyExpander {
	static final Pattern EXPANSION = Pattern.compile("\\$\\{([^}]+)}");
	private static final PropertyExpander DEFAULT_EXPANDER = new PropertyExpander();

	public static PropertyExpander getDefaultExpander() {
		return DEFAULT_EXPANDER;
	}

	public static String expandProperties(TestModelItem modelItem, String content) {
		return expand(content, name -> {
			TestProperty property = modelItem.getProperties().get(name);
			return property == null ? null : property.getValue();
		});
	}

	public String expand(TestCaseRunContext context, String content) {
		return expand(content, name -> {
			Object value = context == null ? null : context.getProperty(name);
			return value == null ? null : String.valueOf(value);
		});
	}

	private static String expand(String content, Function<String, String> values) {
		if (content == null) {
			return null;
		}
		Matcher matcher = EXPANSION.matcher(content);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			String value = values.apply(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
