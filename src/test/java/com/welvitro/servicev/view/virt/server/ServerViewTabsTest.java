/*
 * Checks that ServerViewTabs shows each of its four views as a card under the name given beside
 * it. It also checks that the transaction log preferences action asks the preferences action to
 * show the Virtual Service page.
 */
package com.welvitro.servicev.view.virt.server;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.servicev.view.virt.VirtMetricsView;
import com.welvitro.servicev.view.virt.VirtServerActivityLogView;
import com.welvitro.servicev.view.virt.log.table.ShowTransactionLogPreferencesAction;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ServerViewTabsTest {
	/**
	 * CardLayout keeps only the current card visible, so the first visible child is the one shown.
	 */
	private static Component shown(ServerViewTabs tabs) {
		return Arrays.stream(tabs.getComponents()).filter(Component::isVisible).findFirst().get();
	}

	@Test
	public void eachTabOpensOnItsView() {
		ReadyApiModulePanel transactions = new ReadyApiModulePanel() {
			@Override
			protected Component build() {
				return new JLabel("Transactions");
			}
		};
		ServerViewTabs tabs = new ServerViewTabs(new VirtServerView(), "virts", transactions, "transactions",
				new VirtServerActivityLogView(), "activity", new VirtMetricsView(), "metrics");
		CardLayout cards = (CardLayout) tabs.getLayout();
		List<Component> views = List.of(tabs.getVirtsTab(), tabs.getTransactionTab(), tabs.getActivityTab(), tabs.getMetricsTab());
		String[] names = { "virts", "transactions", "activity", "metrics" };
		// Runs from last to first because the first card is shown by default, so going forward
		// would pass the first check even if show did nothing.
		for (int i = names.length - 1; i >= 0; i--) {
			cards.show(tabs, names[i]);
			assertSame(views.get(i), shown(tabs));
		}

		new ShowTransactionLogPreferencesAction().actionPerformed(null);
		assertTrue(SoapUIPreferencesAction.getInstance().getShownPages().contains("Virtual Service"));
	}
}
