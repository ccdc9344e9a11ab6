// Stand-in for the host desktop tool's selector panel: a list of items on the left and, on the right,
// the card named after the selected item.
package com.welvitro.ready.ui.view;

import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.ready.ui.swing.style.JPanelStyle;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public abstract class SelectorPanel<T> extends JPanel {
	protected final JPanelBuilder panelBuilder = new JPanelBuilder();
	protected final Styles styles = new Styles();

	private final DefaultListModel<T> listModel = new DefaultListModel<>();
	private final JList<T> list = new JList<>(listModel);
	private final CardLayout cards = new CardLayout();
	private final JPanel centerPanel = new JPanel(cards);

	public static class Styles {
		public JPanelStyle getHelpLinkPanelStyle() {
			JPanelStyle style = new JPanelStyle();
			style.layout = new MigLayout("insets 8");
			return style;
		}
	}

	protected abstract void createNorthPanel(JPanel panel);

	protected abstract void createSouthPanel(JPanel panel);

	protected abstract void createCenterPanels(JPanel panel);

	protected abstract T itemFor(String text);

	protected abstract boolean licenceOk(T item);

	protected abstract String textFor(T item);

	protected abstract List allItems();

	protected abstract Icon iconFor(T item);

	protected abstract Icon leadingIconFor(T item);

	protected abstract String southLabelFor(T item);

	protected abstract Runnable activateTrialCallback();

	protected abstract void onOk(T item);

	@SuppressWarnings("unchecked")
	protected void doBuild() {
		JPanel content = new JPanel(new BorderLayout());
		JPanel north = new JPanel();
		createNorthPanel(north);
		content.add(north, BorderLayout.NORTH);
		createCenterPanels(centerPanel);
		content.add(centerPanel, BorderLayout.CENTER);
		JPanel south = new JPanel();
		createSouthPanel(south);
		content.add(south, BorderLayout.SOUTH);

		list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
				JLabel label = (JLabel) super.getListCellRendererComponent(l, textFor((T) value), index, selected, focus);
				label.setIcon(leadingIconFor((T) value));
				String south = southLabelFor((T) value);
				if (south != null) {
					label.setText("<html>" + textFor((T) value) + "<br>" + south + "</html>");
				}
				return label;
			}
		});
		list.addListSelectionListener(e -> {
			T item = list.getSelectedValue();
			if (item != null) {
				cards.show(centerPanel, textFor(item));
			}
		});
		refreshItems();
		add(new JScrollPane(list), "west");
		add(content, "grow");
	}

	@SuppressWarnings("unchecked")
	protected void refreshItems() {
		T selected = list.getSelectedValue();
		listModel.clear();
		for (Object item : allItems()) {
			listModel.addElement((T) item);
		}
		if (selected != null) {
			list.setSelectedValue(selected, true);
		}
		list.repaint();
	}

	public void setCurrentOption(T item) {
		list.setSelectedValue(item, true);
		cards.show(centerPanel, textFor(item));
	}

	public T getCurrentOption() {
		return list.getSelectedValue();
	}
}
