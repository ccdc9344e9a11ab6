// Stand-in for the host desktop tool's icon states.
package com.eviware.soapui.support.svg;

public enum SVGIconState {
	DEFAULT, HOVERED, DISABLED, PASSED, FAILED
}
