// Stand-in for the host desktop tool's analytics parameter values.
package com.welvitro.analytics.api;

public interface ParameterType {
	enum GitProfileDialogOpenedFrom {
		INTEGRATIONS
	}
}
