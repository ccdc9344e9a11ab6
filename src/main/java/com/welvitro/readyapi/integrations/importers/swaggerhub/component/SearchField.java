/*
 * Builds a search box: a borderless text field with a placeholder label laid inside it, and on the
 * east side a card panel that swaps between a magnifier icon and a clear icon. A document listener
 * on the field switches the icon and the placeholder as text appears or disappears. Pressing
 * Enter, or clicking the clear icon, sends the text to the single registered SearchListener. The
 * outer panel's border changes on hover and focus, and release detaches the listeners and the
 * search listener.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.tree.SoapUITreeNodeRenderer;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class SearchField extends JPanel implements Releasable {

	private static final String PLACEHOLDER_TEXT = "Search for API";
	private static final String CLEAR_CARD = "clear";
	private static final String MAGNIFIER_CARD = "magnifier";

	/**
	 * Only one listener is held; setting a new one replaces the old one, and null turns
	 * notifications off.
	 */
	private SearchListener searchListener = null;

	private final JTextField textField = new JTextField();
	private final KeyListener keyListener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent keyEvent) {
			super.keyPressed(keyEvent);
			// A search fires only on Enter, not on every keystroke, and the event is consumed so
			// it goes no further.
			if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
				notifySearch(textField.getText());
				keyEvent.consume();
			}
		}
	};

	final CardLayout cardLayout = new CardLayout();
	final JPanel cardPanel = new JPanel(cardLayout);
	private JLabel placeholderLabel;

	/**
	 * Added to both the panel and the text field, because the field fills the panel's center and
	 * receives the mouse events there. The hover border is applied only while the field lacks
	 * focus, so the focus border is not overwritten.
	 */
	private final MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseEntered(MouseEvent e) {
			super.mouseEntered(e);
			if (!textField.hasFocus()) {
				setBorder(SearchFieldStyle.TEXT_FIELD_BORDER_HOVER);
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			super.mouseEntered(e);
			if (!textField.hasFocus()) {
				setBorder(SearchFieldStyle.TEXT_FIELD_BORDER_DEFAULT);
			}
		}
	};

	private final FocusListener focusListener = new FocusAdapter() {

		@Override
		public void focusGained(FocusEvent e) {
			super.focusGained(e);
			// The border is set on the whole panel, not on the field, so the outline also encloses
			// the icon.
			setBorder(SearchFieldStyle.TEXT_FIELD_BORDER_FOCUS);
		}

		@Override
		public void focusLost(FocusEvent e) {
			super.focusLost(e);
			setBorder(SearchFieldStyle.TEXT_FIELD_BORDER_DEFAULT);
		}
	};

	public SearchField() {
		super(new BorderLayout());
		setOpaque(true);
		setBorder(SearchFieldStyle.TEXT_FIELD_BORDER_DEFAULT);
		initLayout();

		addMouseListener(mouseListener);
	}

	private void initLayout() {
		initTextField();
		initPlaceholder();
		initIconPanel();
	}

	private void initTextField() {
		textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void update(Document document) {
				try {
					String text = document.getText(0, document.getLength());
					// Runs on every document change, including setText(null) from clearSearch, so
					// clearing brings back the magnifier and the placeholder.
					updateState(StringUtils.hasContent(text));
				}
				catch (BadLocationException e) {
					Logging.logError(e);
				}
			}
		});

		textField.setBorder(BorderFactory.createEmptyBorder(0, SearchFieldStyle.DEFAULT_MARGIN, 0, 0));
		textField.setFont(FontFactory.createRegular());
		textField.setOpaque(false);
		textField.setBackground(GlobalStyles.getTransparent());

		textField.addKeyListener(keyListener);
		textField.addMouseListener(mouseListener);
		textField.addFocusListener(focusListener);
		add(textField, BorderLayout.CENTER);
	}

	private void initPlaceholder() {
		// The placeholder is a child of the text field, so the field needs a layout manager for
		// the label to be sized and shown inside it.
		textField.setLayout(new BorderLayout());
		placeholderLabel = new JLabel(PLACEHOLDER_TEXT);
		placeholderLabel.setFont(FontFactory.createItalic());
		placeholderLabel.setForeground(SoapUITreeNodeRenderer.TreeStyle.BORDER_COLOR);
		textField.add(placeholderLabel);
	}

	private void initIconPanel() {
		JLabel clear = new JLabel(SearchFieldStyle.CLEAR_IMAGE);
		clear.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicks are ignored while the search panel is disabled.
				if (isEnabled()) {
					clearSearch();
				}
			}
		});
		clear.setCursor(SearchFieldStyle.HAND_CURSOR);
		clear.setName(CLEAR_CARD);
		clear.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		JLabel magnifier = new JLabel(SearchFieldStyle.MAGNIFIER_IMAGE);
		magnifier.setName(MAGNIFIER_CARD);
		magnifier.setOpaque(false);
		magnifier.setBackground(GlobalStyles.getTransparent());

		clear.setOpaque(false);
		clear.setBackground(GlobalStyles.getTransparent());
		clear.setVisible(false);
		magnifier.setVisible(true);

		cardPanel.setOpaque(false);
		cardPanel.setBackground(GlobalStyles.getTransparent());
		// Cards are keyed by component name, which matches the CLEAR_CARD and MAGNIFIER_CARD
		// constants used by showIcon.
		cardPanel.add(clear.getName(), clear);
		cardPanel.add(magnifier.getName(), magnifier);

		add(cardPanel, BorderLayout.EAST);
		// Starts on the magnifier because the field starts empty.
		cardLayout.show(cardPanel, magnifier.getName());
	}

	private void updateState(boolean searchActive) {
		showIcon(searchActive);
		setPlaceholderVisible(!searchActive);
	}

	private void showIcon(boolean hasContent) {
		if (hasContent) {
			cardLayout.show(cardPanel, CLEAR_CARD);
		}
		else {
			cardLayout.show(cardPanel, MAGNIFIER_CARD);
		}
	}

	private void setPlaceholderVisible(boolean isVisible) {
		placeholderLabel.setVisible(isVisible);
	}

	private void notifySearch(String searchText) {
		if (searchListener != null) {
			searchListener.onSearch(searchText);
		}
	}

	private void clearSearch() {
		// Clearing the text fires the document listener to reset the icons, and listeners are then
		// given an empty string, not null.
		textField.setText(null);
		notifySearch("");
	}

	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	public String getSearchText() {
		return textField.getText();
	}

	@Override
	public void release() {
		if (textField != null) {
			setSearchListener(null);
			textField.removeKeyListener(keyListener);

			textField.removeMouseListener(mouseListener);
			textField.removeFocusListener(focusListener);
		}
		// The panel also carries the mouse listener, so it is removed from the panel as well as
		// from the field.
		removeMouseListener(mouseListener);
	}
}
