/*
 * Static helpers give the log view's panels their layouts and backgrounds: a main panel that fills
 * all space, error panels that centre their message, and a card panel that receives the CardLayout
 * and a white opaque background.
 */
package com.welvitro.servicev.view.virt.log.virtserver.table;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VirtServerTransactionLogTableViewStyle
{
	public static void styleMainPanel(final JPanel panel)
	{
		panel.setLayout(new MigLayout("wrap 1", "0[fill,grow]0", "0[fill,grow]0"));
		panel.setBackground(GlobalStyles.getDefaultPanelBackgroundColor());
	}

	public static void styleErrorPanel(final JPanel errorPanel)
	{
		errorPanel.setLayout(new MigLayout("", "0[grow,c]0", "0[grow,c]0"));
		errorPanel.setBackground(GlobalStyles.getDefaultPanelBackgroundColor());
	}

	public static void styleCardPanel(final JPanel contentPanel, final CardLayout displayer)
	{
		contentPanel.setLayout(displayer);
		contentPanel.setBackground(new Color(255, 255, 255));
		contentPanel.setOpaque(true);
	}
}
