// Stand-in for the host desktop tool's string list.
package com.eviware.soapui.support.types;

import java.util.ArrayList;
import java.util.Arrays;

public class StringList extends ArrayList<String> {
	public StringList(String[] values) {
		super(Arrays.asList(values));
	}
}
