// Stand-in for the host desktop tool's online help button action: it logs the help page and opens no
// browser.
package com.eviware.soapui.impl.support.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.slf4j.LoggerFactory;

public class ShowOnlineHelpAction extends AbstractAction {
	private final String helpUrl;

	public ShowOnlineHelpAction(String helpUrl) {
		super("?");
		this.helpUrl = helpUrl;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LoggerFactory.getLogger(ShowOnlineHelpAction.class).info("Online help: {}", helpUrl);
	}
}
