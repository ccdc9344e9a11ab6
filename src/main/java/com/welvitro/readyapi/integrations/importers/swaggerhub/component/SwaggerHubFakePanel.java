/*
 * Shows a fixed, centered empty-state message for a search with no matching definition: an image,
 * a bold title and two lines of regular text stacked vertically. Its content cannot be changed
 * after construction.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component;

import com.eviware.soapui.support.UISupport;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SwaggerHubFakePanel extends JPanel {

	private static final String NO_RESULTS_TITLE = "No results to display";
	private static final String NO_DEFINITION_MESSAGE = "No definition was found to match your search";
	private static final String RETRY_HINT = "Try modifying your search criteria";
	private static final Color TEXT_COLOR = Color.decode("#7c879d");

	public SwaggerHubFakePanel() {
		initComponents();
	}

	private void initComponents() {
		JLabel imageLabel = new JLabel(UISupport.createImageIcon(
				"/notifications_details_empty_state.png"));
		JLabel titleLabel = new JLabel(NO_RESULTS_TITLE);
		titleLabel.setFont(FontFactory.createBold(16));
		titleLabel.setForeground(TEXT_COLOR);

		JLabel errorLabel = new JLabel(NO_DEFINITION_MESSAGE);
		Font baseFont = FontFactory.createRegular(14);
		errorLabel.setFont(baseFont);

		JLabel hintLabel = new JLabel(RETRY_HINT);
		hintLabel.setFont(baseFont);

		// With one column and wrap, each added label gets its own row in the order added. The gaps
		// are 32 pixels below the image, 16 below the title and 4 between the two message lines,
		// with no outer insets.
		setLayout(new MigLayout("aligny center, alignx center, wrap", "0[align center]0", "0[]32[]16[]4[]0"));
		setBackground(Color.WHITE);
		add(imageLabel);
		add(titleLabel);
		add(errorLabel);
		add(hintLabel);
	}
}
