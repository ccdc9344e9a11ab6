// Stand-in for the host desktop tool's reflection helper: calls a public method by name when the object
// has one taking the arguments given.
package com.welvitro.ready.utils;

import java.lang.reflect.Method;

public class ReflectionUtils {
	public static Object callMethod(Object target, String name, Object... args) {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				try {
					return method.invoke(target, args);
				} catch (ReflectiveOperationException | IllegalArgumentException e) {
					return null;
				}
			}
		}
		return null;
	}
}
