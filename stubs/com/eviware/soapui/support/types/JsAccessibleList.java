// Stand-in for the host desktop tool's list handed to browser pages.
package com.eviware.soapui.support.types;

import java.util.ArrayList;

public class JsAccessibleList<T> extends ArrayList<T> {
}
