// Stand-in for the host desktop tool's holder of property expansions.
package com.eviware.soapui.model.propertyexpansion;

public interface PropertyExpansionContainer {
	PropertyExpansion[] getPropertyExpansions();
}
