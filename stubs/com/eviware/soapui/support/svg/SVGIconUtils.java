// Stand-in for the host desktop tool's icon helper: blank icons named by their path.
package com.eviware.soapui.support.svg;

import com.eviware.soapui.support.UISupport;

import javax.swing.Action;

public class SVGIconUtils {
	public static void setStateImagesToAction(Action action, String path) {
		action.putValue(Action.SMALL_ICON, UISupport.createImageIcon(path));
	}
}
