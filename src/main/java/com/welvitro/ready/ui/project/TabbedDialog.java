/*
 * Modal dialog over the main frame that shows one page per tab of a TabbedDialogModel and a
 * right-aligned row of the model's buttons. The model's active-tab property is the shared state:
 * choosing a page writes it, each button's enabled binding and action are recomputed from it, and
 * the tab being left gets onHide. Non-cancel buttons take their action from the active tab, while
 * cancel buttons, Escape and closing the window all run cancel, which disposes. dispose saves the
 * active tab's type under a prefix taken from the model's class name, lets every tab save and
 * hide, and detaches the project-created listener; load reads that setting at construction to
 * reselect the tab.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.actions.ProjectCreatedListener;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class TabbedDialog extends JDialog {

	/**
	 * Static, so it is read when the class is first used and the main frame must exist by then.
	 */
	private static final Image WINDOW_ICON = UISupport.getMainFrame().getIconImage();
	/**
	 * Appended to the settings prefix, e.g. a model class named "NewProjectModel" gives the key
	 * "NewProjectModel@selectedTab".
	 */
	private static final String SELECTED_TAB_SETTING = "@selectedTab";

	private static final int ACTION_BUTTON_WIDTH = 110;
	private static final int CANCEL_BUTTON_WIDTH = 78;
	private static final int BUTTON_HEIGHT = 28;
	/**
	 * Pixel gap placed between button columns in the bottom layout.
	 */
	private static final int BUTTON_GAP = 8;

	private final TabbedDialogModel model;
	private TabbedPane tabbedPane;

	public TabbedDialog(TabbedDialogModel model) {
		super(UISupport.getMainFrame(), model.getWindowTitle(), true);
		this.model = model;
		// Escape on the root pane cancels from anywhere in the focused window.
		registerKeyboardAction(KeyEvent.VK_ESCAPE, cancelActionListener());
		setResizable(false);
		setLayout(GlobalStyles.growFillLayout());
		setIconImage(WINDOW_ICON);
		setContentPane(buildContentPane());
		// Must follow buildContentPane, because load selects pages on tabbedPane.
		load();
		// Closing through the window frame also cancels, so tabs are saved and hidden via dispose.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		pack();
	}

	private JPanel buildContentPane() {
		// One fixed 680-pixel column with 19-pixel margins; the tab area is 579 pixels high above
		// the button row.
		JPanel panel = new JPanel(new MigLayout("wrap, novisualpadding", "19[680:680:680,fill]19", "18[579,fill]12[]11"));
		panel.add(buildTabbedPane());
		panel.add(buildBottomButtonsPanel());
		return panel;
	}

	private TabbedPane buildTabbedPane() {
		tabbedPane = new TabbedPane();
		// Pages are added in model order, while the change listener and load match tabs by
		// getIndex(), so each tab's index must equal its position here.
		for (TabbedDialogModel.Tab tab : model.getTabsModel()) {
			MigLayout layout = new MigLayout("wrap, novisualpadding", "16[fill, grow]16", "16[fill]10:push[]16");
			JPanel tabContentPanel = new JPanel(layout);
			tabContentPanel.add(tab.getComponent());
			String helpUrl = tab.getHelpUrl();
			String helpLink = tab.getHelpLink();
			if (StringUtils.hasContent(helpUrl) && StringUtils.hasContent(helpUrl)) {
				tabContentPanel.add(ButtonFactory.createLinkButton(helpUrl, helpLink), "gapright push");
			}
			tabbedPane.addTab(tab.getTitle(), null, tabContentPanel, null);
		}
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Maps the selected page back to its tab; setting the active property triggers the
				// button listeners from buildBottomButtonsPanel.
				model.getTabsModel().stream().filter(tab -> tab.getIndex() == tabbedPane.getSelectedIndex()).findFirst().ifPresent(tab -> {
					model.getTabsModel().active().setValue(tab);
					if (tab.getType().equals(SwaggerHubTab.TAB_TYPE)) {
						((SwaggerHubTab) tab).updateSelectedTab();
					}
				});
			}
		});
		return tabbedPane;
	}

	private JPanel buildBottomButtonsPanel() {
		TabbedDialogModel.DialogButtonsModel buttons = model.getButtonsModel();
		// For three buttons this yields "[]8[]8[]", so the columns become "push[]8[]8[]0" and the
		// flexible left gap pushes the buttons right.
		String buttonsColumnsStr = buttons.stream().map(button -> "[]").collect(Collectors.joining(String.valueOf(BUTTON_GAP)));
		String buttonsLayoutColumns = "push" + buttonsColumnsStr + "0";

		JPanel panel = new JPanel(new MigLayout("", buttonsLayoutColumns, "0[]0"));
		buttons.stream().map(dialogButton -> {
			Button button;
			Dimension size;
			if (dialogButton.isCancel()) {
				button = ButtonFactory.createWhiteButton().withText(dialogButton.getLabel());
				size = new Dimension(CANCEL_BUTTON_WIDTH, BUTTON_HEIGHT);
				// Cancel buttons always run cancel through this listener, whatever the active tab
				// returns for them.
				button.addActionListener(cancelActionListener());
			} else {
				button = ButtonFactory.createDefaultActionButton().withText(dialogButton.getLabel());
				size = new Dimension(ACTION_BUTTON_WIDTH, BUTTON_HEIGHT);
			}
			// Mirrors the enabled property onto the Swing button; added before the bind so changes
			// made by the binding reach the button.
			dialogButton.enabled().addListener(new javafx.beans.value.ChangeListener<Boolean>() {
				@Override
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
					button.setEnabled(newValue);
				}
			});
			// A button is enabled only while a tab is active and that tab accepts it; the binding
			// recomputes whenever the active tab changes.
			dialogButton.enabled().bind(Bindings.createBooleanBinding(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					TabbedDialogModel.Tab tab = model.getTabsModel().active().get();
					if (tab == null || !tab.isButtonEnabled(dialogButton)) {
						return false;
					}
					return true;
				}
			}, model.getTabsModel().active()));
			// With no active tab yet, only the size is applied.
			initButton(button, model.getTabsModel().active().getValue(), size, dialogButton);
			// Each tab switch hides the old tab and rewires this button's action, label and
			// enabled state to the new tab.
			model.getTabsModel().active().addListener(new javafx.beans.value.ChangeListener<TabbedDialogModel.Tab>() {
				@Override
				public void changed(ObservableValue<? extends TabbedDialogModel.Tab> observable, TabbedDialogModel.Tab oldTab, TabbedDialogModel.Tab newTab) {
					if (oldTab != null) {
						oldTab.onHide();
					}
					if (newTab != null) {
						initButton(button, newTab, size, dialogButton);
					}
				}
			});
			return button;

		}).forEach(panel::add);
		return panel;
	}

	private void initButton(final Button button, TabbedDialogModel.Tab activeTab, Dimension size, final DialogButton dialogButton) {
		if (activeTab != null) {
			Action action = activeTab.getActionForButton(dialogButton);
			if (action != null) {
				// Enter triggers the tab's action from anywhere in the focused window.
				button.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
			}
			button.withAction(action)
					.withText(dialogButton.getLabel())
					.withEnabled(dialogButton.enabled().get());
		}

		// Equal minimum, preferred and maximum sizes pin the button to a fixed size.
		button.setMinimumSize(size);
		button.setPreferredSize(size);
		button.setMaximumSize(size);
	}

	private void registerKeyboardAction(int keyEvent, ActionListener action) {
		getRootPane().registerKeyboardAction(action, KeyStroke.getKeyStroke(keyEvent, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private ActionListener cancelActionListener() {
		return event -> cancel();
	}

	/**
	 * The onCancel hook runs before the window is disposed.
	 */
	private void cancel() {
		onCancel();
		dispose();
	}

	/**
	 * Empty hook that classes in this package may override to react to cancelling.
	 */
	void onCancel() {
	}

	@Override
	public void dispose() {
		// Saved first, while the active tab is still set.
		save();
		for (TabbedDialogModel.Tab tab : model.getTabsModel()) {
			tab.save(getSettingsPrefix());
			tab.onHide();
		}
		model.removeProjectCreatedListener();
		super.dispose();
	}

	private String getSettingsPrefix() {
		// Dialogs with different model classes keep separate selected-tab settings.
		return model.getClass().getSimpleName();
	}

	private void load() {
		String activeTabType = ApplicationEnvironment.getSettings().getString(getSettingsPrefix() + SELECTED_TAB_SETTING, null);
		// Without a saved value the tabbed pane keeps its default selection.
		if (StringUtils.hasContent(activeTabType)) {
			for (TabbedDialogModel.Tab tab : model.getTabsModel()) {
				if (tab.getType().equals(activeTabType)) {
					// When this index differs from the current one, the change listener fires and
					// sets the active tab.
					tabbedPane.setSelectedIndex(tab.getIndex());
					break;
				}
			}
		}
	}

	private void save() {
		TabbedDialogModel.Tab activeTab = model.getTabsModel().active().get();
		// Nothing is written when no tab is active, so the earlier saved value stays.
		if (activeTab != null) {
			ApplicationEnvironment.getSettings().setString(getSettingsPrefix() + SELECTED_TAB_SETTING, activeTab.getType());
		}
	}

	String getActiveTabTitle() {
		// Requires an active tab; getValue() is null otherwise and the call fails.
		return model.getTabsModel().active().getValue().getTitle();
	}

	public void setProjectCreatedListener(ProjectCreatedListener listener) {
		// The model keeps the listener; dispose removes it through removeProjectCreatedListener.
		model.setProjectCreatedListener(listener);
	}
}
