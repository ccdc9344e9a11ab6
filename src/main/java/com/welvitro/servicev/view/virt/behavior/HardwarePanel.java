/*
 * Swing panel that edits the hardware settings of a shared VirtConstraintsImpl. It shows a radio
 * group of preset server capacities plus a custom choice, and three text fields for min threads,
 * max threads and response delay. The fields and their labels are enabled only while the custom
 * choice is selected, and every radio button's item listener re-runs updateEnablement to enforce
 * this. Text edits are committed on Enter or on focus loss after a range check. A property change
 * listener on the constraints writes changed values back into the fields, so values set by the
 * preset buttons or by other code show up here.
 */
package com.welvitro.servicev.view.virt.behavior;

import com.eviware.soapui.ready.virt.constraints.VirtConstraintsImpl;
import com.eviware.soapui.support.UISupport;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class HardwarePanel extends JPanel {
	private static final String SERVER_CAPACITY_LABEL_TEXT = "Server Capacity";
	private static final String MIN_THREADS_LABEL_TEXT = "Min Threads";
	private static final String MIN_THREADS_PROP_NAME = "corePoolCapacity";
	private static final String MIN_THREADS_ERROR_MESSAGE = "Please enter integer number in range 1 to Max Threads!";
	private static final String THREADS_UNIT_LABEL = "num.";
	private static final String MAX_THREADS_LABEL_TEXT = "Max Threads";
	private static final String MAX_THREADS_PROP_NAME = "maxThreadPoolCapacity";
	private static final String MAX_THREADS_ERROR_MESSAGE =
			"Please enter integer number bigger than or equal to Min Threads!";
	private static final String RESPONSE_DELAY_LABEL_TEXT = "Response Delay";
	private static final String RESPONSE_DELAY_PROP_NAME = "minApplicationDelay";
	private static final String RESPONSE_DELAY_ERROR_MESSAGE = "Please enter integer number greater or equal to 0!";
	private static final String RESPONSE_DELAY_UNIT_TEXT = "ms";
	private static final String HARDWARE_LABEL_TEXT = "Hardware";

	/**
	 * The custom-capacity radio button, assigned in createButtonGroup. Its selection state alone
	 * decides whether the nine field, title and unit components are enabled.
	 */
	public JRadioButton btnSpec;
	private TextField minThreads;
	private TextField maxThreads;
	private TextField responseDelay;

	private JLabel minThreadsTitle;
	private JLabel maxThreadsTitle;
	private JLabel responseDelayTitle;

	private JLabel minThreadsUnit;
	private JLabel maxThreadsUnit;
	private JLabel responseDelayUnit;

	/**
	 * Shared model: it supplies the initial field values, receives valid edits, and is listened to
	 * for changes made elsewhere.
	 */
	private VirtConstraintsImpl constraints;

	public HardwarePanel(VirtConstraintsImpl constraints) {
		this.constraints = constraints;
		buildUI();
	}

	private void buildUI() {
		VirtBehaviorViewStyle.verticalStyle(this);

		JPanel buttonGroupPanel = new JPanel();
		VirtBehaviorViewStyle.radioGroupStyle(buttonGroupPanel);
		createButtonGroup(buttonGroupPanel);
		add(buttonGroupPanel);
		add(createMinThreadsPanel());
		add(createMaxThreadsPanel());
		add(createResponseDelayPanel());

		// Names each direct child of this panel as Hardware; these are the radio group panel and
		// the three row panels. The text fields inside them keep the names set on them.
		for (Component component : getComponents()) {
			if (component instanceof JComponent) {
				component.getAccessibleContext().setAccessibleName(HARDWARE_LABEL_TEXT);
			}
		}
		addConstrainsListener();

		// Runs last, once btnSpec and every field exist, because updateEnablement reads btnSpec
		// without a null check. btnSpec starts selected, so the fields start enabled.
		updateEnablement();
	}

	private void updateEnablement() {
		boolean state = btnSpec.isSelected();
		updateIfPresented(minThreads, state);
		updateIfPresented(maxThreads, state);
		updateIfPresented(responseDelay, state);
		updateIfPresented(minThreadsTitle, state);
		updateIfPresented(maxThreadsTitle, state);
		updateIfPresented(responseDelayTitle, state);
		updateIfPresented(minThreadsUnit, state);
		updateIfPresented(maxThreadsUnit, state);
		updateIfPresented(responseDelayUnit, state);
	}

	/**
	 * Skips null components. The text fields and labels are assigned only after createButtonGroup
	 * has run, so any enablement update that runs before the rows are built finds them unset.
	 */
	private void updateIfPresented(JComponent component, boolean state) {//just for not-crash:(
		if (component != null) {
			component.setEnabled(state);
		}
	}

	private void createButtonGroup(JPanel panel) {
		JLabel labelServerCapacity = LabelFactory.createBoldLabel(SERVER_CAPACITY_LABEL_TEXT);
		labelServerCapacity.setFocusable(true);
		labelServerCapacity.getAccessibleContext().setAccessibleName(
				HARDWARE_LABEL_TEXT + System.lineSeparator() + SERVER_CAPACITY_LABEL_TEXT);

		ButtonGroup group = new ButtonGroup();

		JRadioButton btnSmall = createServerCapacityRadioButton(ServerCapacityType.S);
		btnSmall.getAccessibleContext().setAccessibleName(SERVER_CAPACITY_LABEL_TEXT + " : " + btnSmall.getText());
		JRadioButton btnMedium = createServerCapacityRadioButton(ServerCapacityType.M);
		btnMedium.getAccessibleContext().setAccessibleName(SERVER_CAPACITY_LABEL_TEXT + " : " + btnMedium.getText());
		JRadioButton btnLarge = createServerCapacityRadioButton(ServerCapacityType.L);
		btnLarge.getAccessibleContext().setAccessibleName(SERVER_CAPACITY_LABEL_TEXT + " : " + btnLarge.getText());
		JRadioButton btnXlarge = createServerCapacityRadioButton(ServerCapacityType.XL);
		btnXlarge.getAccessibleContext().setAccessibleName(SERVER_CAPACITY_LABEL_TEXT + " : " + btnXlarge.getText());

		btnSmall.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		btnMedium.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		btnLarge.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		btnXlarge.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		// Gets no ServerCapacityActionListener, so choosing it leaves the constraints unchanged
		// and only enables the fields for manual entry.
		btnSpec = ButtonFactory.createRadioButton(ServerCapacityType.SPECIFY.getMessage());
		btnSpec.getAccessibleContext().setAccessibleName(SERVER_CAPACITY_LABEL_TEXT + " : " + btnSpec.getText());
		btnSpec.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// Selected before its item listener is added, so this initial selection does not call
		// updateEnablement; buildUI does that at the end.
		btnSpec.setSelected(true);
		btnSpec.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateEnablement();
			}
		});

		UISupport.setFocusOnBorderLessButton(btnSmall);
		UISupport.setFocusOnBorderLessButton(btnMedium);
		UISupport.setFocusOnBorderLessButton(btnLarge);
		UISupport.setFocusOnBorderLessButton(btnXlarge);
		UISupport.setFocusOnBorderLessButton(btnSpec);

		// The group makes the five buttons mutually exclusive. Picking a preset therefore
		// deselects btnSpec, and the item listeners then disable the fields.
		group.add(btnSmall);
		group.add(btnMedium);
		group.add(btnLarge);
		group.add(btnXlarge);
		group.add(btnSpec);

		panel.add(labelServerCapacity);
		panel.add(btnSmall);
		panel.add(btnMedium);
		panel.add(btnLarge);
		panel.add(btnXlarge);
		panel.add(btnSpec);
	}

	private JRadioButton createServerCapacityRadioButton(ServerCapacityType serverCapacityType) {
		JRadioButton radioButton = ButtonFactory.createRadioButton(serverCapacityType.getMessage());
		radioButton.setSelected(false);
		// Hands the preset's max threads, min threads and response delay, in that order, to a
		// listener bound to the same constraints. Any values it writes reach the text fields
		// through the listener added in addConstrainsListener.
		radioButton.addActionListener(new ServerCapacityActionListener(constraints,
				serverCapacityType.getMaxThread(),
				serverCapacityType.getMinThread(),
				serverCapacityType.getResponseDelay()));
		radioButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateEnablement();
			}
		});
		return radioButton;
	}

	private JPanel createMinThreadsPanel() {
		minThreadsTitle = LabelFactory.createDefaultLabel(MIN_THREADS_LABEL_TEXT);
		// Starts from the stored core pool capacity. Enter fires this action listener and losing
		// focus calls the same handler, so both paths commit the value.
		minThreads = VirtBehaviorViewHelper.createTextField(String.valueOf(constraints.getCorePoolCapacity()),
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						onMinThreadsUpdate();
					}
				});
		minThreads.getAccessibleContext().setAccessibleName(MIN_THREADS_LABEL_TEXT);
		minThreads.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent focusEvent) {
				onMinThreadsUpdate();
			}
		});
		minThreadsUnit = LabelFactory.createDefaultLabel(THREADS_UNIT_LABEL);
		return VirtBehaviorViewHelper.createTitledTextFieldPanel(minThreadsTitle, minThreads, minThreadsUnit);
	}

	private JPanel createMaxThreadsPanel() {
		maxThreadsTitle = LabelFactory.createDefaultLabel(MAX_THREADS_LABEL_TEXT);
		maxThreads = VirtBehaviorViewHelper.createTextField(String.valueOf(constraints.getMaxThreadPoolCapacity()),
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						onMaxThreadsUpdate();
					}
				});
		maxThreads.getAccessibleContext().setAccessibleName(MAX_THREADS_LABEL_TEXT);
		maxThreads.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent focusEvent) {
				onMaxThreadsUpdate();
			}
		});
		maxThreadsUnit = LabelFactory.createDefaultLabel(THREADS_UNIT_LABEL);
		return VirtBehaviorViewHelper.createTitledTextFieldPanel(maxThreadsTitle, maxThreads, maxThreadsUnit);
	}

	private JPanel createResponseDelayPanel() {
		responseDelayTitle = LabelFactory.createDefaultLabel(RESPONSE_DELAY_LABEL_TEXT);
		responseDelay = VirtBehaviorViewHelper.createTextField(String.valueOf(constraints.getMinApplicationDelay()),
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						onResponseDelayUpdate();
					}
				});
		responseDelay.getAccessibleContext().setAccessibleName(RESPONSE_DELAY_LABEL_TEXT);
		responseDelay.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent focusEvent) {
				onResponseDelayUpdate();
			}
		});
		responseDelayUnit = LabelFactory.createDefaultLabel(RESPONSE_DELAY_UNIT_TEXT);
		return VirtBehaviorViewHelper.createTitledTextFieldPanel(responseDelayTitle, responseDelay,
				responseDelayUnit);
	}

	/**
	 * Accepts integers from 1 up to the stored max threads. For example, with max 10, typing 12
	 * fails while 4 is parsed and stored. Min is bounded by the stored max and max by the stored
	 * min, so the two values cannot cross.
	 */
	private void onMinThreadsUpdate() {
		if (VirtBehaviorViewHelper.validateInteger(minThreads, 1, constraints.getMaxThreadPoolCapacity(),
				MIN_THREADS_ERROR_MESSAGE)) {
			constraints.setCorePoolCapacity(Integer.parseInt(minThreads.getText()));
		} else {
			// Rejected input is not kept: the field reverts to the value the constraints still
			// hold.
			minThreads.setText(String.valueOf(constraints.getCorePoolCapacity()));
		}
	}

	/**
	 * Accepts integers from the stored min threads up to Integer.MAX_VALUE. With min 4, entering 3
	 * reverts the field, while 4 or more is stored.
	 */
	private void onMaxThreadsUpdate() {
		if (VirtBehaviorViewHelper.validateInteger(maxThreads, constraints.getCorePoolCapacity(),
				Integer.MAX_VALUE, MAX_THREADS_ERROR_MESSAGE)) {
			constraints.setMaxThreadPoolCapacity(Integer.parseInt(maxThreads.getText()));
		} else {
			maxThreads.setText(String.valueOf(constraints.getMaxThreadPoolCapacity()));
		}
	}

	/**
	 * Response delay is a long of 0 or more. A rejected entry reverts the field to the stored
	 * delay.
	 */
	private void onResponseDelayUpdate() {
		if (VirtBehaviorViewHelper.validateLong(responseDelay, 0L, Long.MAX_VALUE,
				RESPONSE_DELAY_ERROR_MESSAGE)) {
			constraints.setMinApplicationDelay(Long.parseLong(responseDelay.getText()));
		} else {
			responseDelay.setText(String.valueOf(constraints.getMinApplicationDelay()));
		}
	}

	/**
	 * Refreshes only the field whose property name matches the event and ignores all other names.
	 * The text is reread from the constraints rather than taken from the event's new value.
	 */
	private void addConstrainsListener() {
		constraints.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals(MIN_THREADS_PROP_NAME)) {
					minThreads.setText(String.valueOf(constraints.getCorePoolCapacity()));
				} else if (evt.getPropertyName().equals(MAX_THREADS_PROP_NAME)) {
					maxThreads.setText(String.valueOf(constraints.getMaxThreadPoolCapacity()));
				} else if (evt.getPropertyName().equals(RESPONSE_DELAY_PROP_NAME)) {
					responseDelay.setText(String.valueOf(constraints.getMinApplicationDelay()));
				}
			}
		});
	}
}
