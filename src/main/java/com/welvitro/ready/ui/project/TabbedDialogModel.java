/*
 * Describes what TabbedDialog renders: a window title, a list of tabs with an observable active
 * tab, a list of bottom buttons and a project-created listener the dialog removes on dispose. The
 * default factories return plain ArrayList-backed lists.
 */
package com.welvitro.ready.ui.project;

import com.welvitro.ready.ui.actions.ProjectCreatedListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.swing.Action;

public interface TabbedDialogModel {

	String getWindowTitle();

	TabModel getTabsModel();

	void setProjectCreatedListener(ProjectCreatedListener listener);

	void removeProjectCreatedListener();

	/**
	 * The default list starts empty, so the dialog shows no buttons unless they are added.
	 */
	default DialogButtonsModel getButtonsModel() {
		return DialogButtonsModel.createDefaultModel();
	}

	interface DialogButtonsModel extends List<DialogButton> {
		static DialogButtonsModel createDefaultModel() {
			return new DefaultDialogButtonsModel();
		}

		class DefaultDialogButtonsModel extends ArrayList<DialogButton> implements DialogButtonsModel {

		}
	}

	interface TabModel extends List<Tab> {

		static TabModel createDefaultModel() {
			return new DefaultTabModel();
		}

		ObjectProperty<Tab> active();

		class DefaultTabModel extends ArrayList<Tab> implements TabModel {

			/**
			 * Starts null, so every button stays disabled until a tab becomes active.
			 */
			private ObjectProperty<Tab> active = new SimpleObjectProperty<>(null);

			@Override
			public ObjectProperty<Tab> active() {
				return active;
			}
		}
	}

	interface Tab {
		String getType();

		/**
		 * Must equal the tab's page position, since the dialog matches pages to tabs by this
		 * value.
		 */
		int getIndex();

		String getTitle();

		void onHide();

		Component getComponent();

		String getHelpUrl();

		String getHelpLink();

		default void load(String settingsPrefix) {
			// Intentionally Empty;
		}

		default void save(String settingsPrefix) {
			// Intentionally Empty;
		}

		/**
		 * By default every button is allowed; the dialog still disables buttons while no tab is
		 * active.
		 */
		default boolean isButtonEnabled(DialogButton button) {
			return true;
		}

		/**
		 * Null means the button gets no action and no Enter binding.
		 */
		default Action getActionForButton(DialogButton button) {
			return null;
		}
	}

}
