// Stand-in for the host desktop tool's list of pairs.
package com.eviware.soapui.support.types;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Map;

public class TupleList<A, B> extends ArrayList<Map.Entry<A, B>> {
	public void add(A first, B second) {
		add(new SimpleEntry<>(first, second));
	}
}
