// Stand-in for the host desktop tool's list of discovered transactions.
package com.eviware.soapui.impl.rest.panels.discovery.base;

import javax.swing.JPanel;

public abstract class DiscoveryTransactionView extends JPanel {
	/**
	 * Shows the transactions recorded so far.
	 */
	public abstract void refresh();
}
