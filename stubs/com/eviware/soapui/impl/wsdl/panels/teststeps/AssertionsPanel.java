// Stand-in for the host desktop tool's assertions panel: a toolbar of named assertion actions (they change
// nothing here) above an empty list; the smart assertion button can be hidden.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

public class AssertionsPanel extends JPanel {
	protected final Action addAssertionAction = action("Add Assertion");
	protected final Action configureAssertionAction = action("Configure");
	protected final Action moveAssertionUpAction = action("Move Up");
	protected final Action moveAssertionDownAction = action("Move Down");
	protected final Action removeAssertionAction = action("Remove");
	private final JButton smartAssertionButton = new JButton(action("Smart Assertion"));

	/**
	 * The model and actions are ignored here; the real panel lists and edits the model's
	 * assertions.
	 */
	public AssertionsPanel(Assertable model, boolean showSmartAssertion, ReadyApiActions addAction, ReadyApiActions configureAction,
			ReadyApiActions moveUpAction, ReadyApiActions moveDownAction, boolean allowToCreateNewSmartAssertions) {
		super(new BorderLayout());
		JXToolBar toolbar = UISupport.createToolbar();
		addToolbarButtons(toolbar);
		toolbar.addFixed(smartAssertionButton);
		smartAssertionButton.setVisible(showSmartAssertion);
		add(toolbar, BorderLayout.NORTH);
		add(new JList<>(), BorderLayout.CENTER);
	}

	protected void addToolbarButtons(JXToolBar toolbar) {
		toolbar.addFixed(UISupport.createToolbarButton(addAssertionAction));
		toolbar.addFixed(UISupport.createToolbarButton(removeAssertionAction));
	}

	public void setSmartAssertionButtonVisible(boolean visible) {
		smartAssertionButton.setVisible(visible);
	}

	private static Action action(String name) {
		return new AbstractAction(name) {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
	}
}
