// Stand-in for the host desktop tool's action list.
package com.eviware.soapui.support.action.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * getActions returns the live list, not a copy.
 */
public class ActionList {
	private final List<Action> actions = new ArrayList<>();

	public void addAction(Action action) {
		actions.add(action);
	}

	public void insertAction(Action action, int index) {
		actions.add(index, action);
	}

	public List<Action> getActions() {
		return actions;
	}
}
