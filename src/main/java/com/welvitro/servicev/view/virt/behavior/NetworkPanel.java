/*
 * Swing panel that edits the network settings of a shared VirtConstraintsImpl. It offers a
 * bandwidth combo with five fixed speeds, plus latency and congestion text fields. The combo
 * writes the same byte rate to both input and output bandwidth, and its initial item is derived
 * from the stored output bandwidth. Text entries are committed on Enter or on a permanent focus
 * loss after a range check. A property listener on the constraints refreshes the two text fields
 * when latency or congestion change; the combo has no such listener.
 */
package com.welvitro.servicev.view.virt.behavior;

import com.eviware.soapui.ready.virt.constraints.VirtConstraintsImpl;
import com.eviware.soapui.support.UISupport;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NetworkPanel extends JPanel {
	public static final String SPEED_UNLIMITED = "Unlimited";
	public static final String SPEED_100 = "100 Mbit/s";
	public static final String SPEED_50 = "50 Mbit/s";
	public static final String SPEED_10 = "10 Mbit/s";
	public static final String SPEED_1 = "1 Mbit/s";

	private static final String CONNECTION_BANDWIDTH_LABEL_TEXT = "Connection Bandwidth";
	/**
	 * This order fixes the combo indices used by the switch in createConnectionBandwidthCombo,
	 * from 0 for Unlimited to 4 for 1 Mbit/s. Reordering the items needs matching case changes.
	 */
	private static final String[] CONNECTION_BANDWIDTH_ITEMS =
			{ SPEED_UNLIMITED, SPEED_100, SPEED_50, SPEED_10, SPEED_1 };

	/**
	 * Rates are in bytes per second: 1,000,000 bits divided by 8 gives 125,000 bytes, and the
	 * other rates scale this by 10, 50 and 100.
	 */
	private static final int ONE_MEGABIT_PER_SEC_IN_BYTES = 125 * 1000; // 1 Mbit
	private static final int TEN_MEGABIT_PER_SEC_IN_BYTES = 1250 * 1000; // 10 Mbits
	private static final int FIFTY_MEGABIT_PER_SEC_IN_BYTES = 6250 * 1000; // 50 Mbits
	private static final int HUNDRED_MEGABIT_PER_SEC_IN_BYTES = 12500 * 1000; // 100 Mbits

	private static final String LATENCY_LABEL_TEXT = "Latency";
	private static final String LATENCY_PROP_NAME = "latency";
	private static final String LATENCY_ERROR_MESSAGE = "Please enter integer number greater or equal 0!";
	private static final String LATENCY_UNIT_TEXT = "ms";

	private static final String CONGESTION_LABEL_TEXT = "Congestion";
	private static final String CONGESTION_PROP_NAME = "congestion";
	private static final String CONGESTION_ERROR_MESSAGE = "Please enter integer number in range 0 to 100!";
	private static final String CONGESTION_UNIT_TEXT = "%";

	/**
	 * The trailing space lets this serve both as a prefix before a line separator and as a
	 * standalone accessible name.
	 */
	private static final String NETWORK_LABEL_TEXT = "Network ";
	private static final String COMBO_BOX = " combo box";

	private VirtConstraintsImpl constraints;
	private TextField latency;
	private TextField congestion;

	public NetworkPanel(VirtConstraintsImpl constraints) {
		this.constraints = constraints;
		buildUI();
	}

	private void buildUI() {
		VirtBehaviorViewStyle.verticalStyle(this);

		JPanel bandwidthPanel = new JPanel();
		VirtBehaviorViewStyle.elementStyle(bandwidthPanel);

		JLabel bandwidthLabel = LabelFactory.createDefaultLabel(CONNECTION_BANDWIDTH_LABEL_TEXT);
		bandwidthLabel.getAccessibleContext().setAccessibleName(
				NETWORK_LABEL_TEXT + System.lineSeparator() + CONNECTION_BANDWIDTH_LABEL_TEXT);
		bandwidthLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel bandwidthComboPanel = new JPanel(new GridLayout());
		bandwidthComboPanel.add(createConnectionBandwidthCombo());

		bandwidthPanel.add(bandwidthLabel);
		bandwidthPanel.add(bandwidthComboPanel);

		add(bandwidthPanel);
		add(createLatencyPanel());
		add(createCongestionPanel());

		// Names each direct child panel Network. The combo and text fields inside keep their own
		// names.
		for (Component component : getComponents()) {
			if (component instanceof JComponent) {
				component.getAccessibleContext().setAccessibleName(NETWORK_LABEL_TEXT);
			}
		}

		applyPropertyListeners();
	}

	/**
	 * -1 means unlimited. Any other value maps to the smallest speed whose rate is at or above it:
	 * for example, 3,000,000 exceeds 1,250,000 but not 6,250,000, so it shows as 50 Mbit/s. Values
	 * above 6,250,000, even beyond 100 Mbit/s, show as 100 Mbit/s, and 0 or other negatives show
	 * as 1 Mbit/s.
	 */
	private String getInitialBandwidthItem() {
		if (constraints.getOutputBandwidth() == -1) {
			return SPEED_UNLIMITED;
		} else if (constraints.getOutputBandwidth() <= ONE_MEGABIT_PER_SEC_IN_BYTES) {
			return SPEED_1;
		} else if (constraints.getOutputBandwidth() <= TEN_MEGABIT_PER_SEC_IN_BYTES) {
			return SPEED_10;
		} else if (constraints.getOutputBandwidth() <= FIFTY_MEGABIT_PER_SEC_IN_BYTES) {
			return SPEED_50;
		} else {
			return SPEED_100;
		}
	}

	private ComboBox createConnectionBandwidthCombo() {
		ComboBox connectionBandwidthCombo = ComboBoxFactory.createComboBox(
				new DefaultComboBoxModel<String>(CONNECTION_BANDWIDTH_ITEMS));
		connectionBandwidthCombo.getAccessibleContext().setAccessibleName(
				CONNECTION_BANDWIDTH_LABEL_TEXT + COMBO_BOX);
		UISupport.updateComboboxAccessibleState(connectionBandwidthCombo, CONNECTION_BANDWIDTH_LABEL_TEXT);
		UISupport.setJcomboBoxRenderer(connectionBandwidthCombo);
		UISupport.setComboBoxArrowButtonAccessibleName(connectionBandwidthCombo, CONNECTION_BANDWIDTH_LABEL_TEXT);
		connectionBandwidthCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cases follow the item order. An index with no case, such as -1 for no selection,
				// leaves the constraints unchanged.
				if (e.getSource() instanceof ComboBox) {
					switch (((ComboBox) e.getSource()).getSelectedIndex()) {
						case 0:
							constraints.setInputBandwidth(-1);
							constraints.setOutputBandwidth(-1);
							break;
						case 1:
							constraints.setInputBandwidth(HUNDRED_MEGABIT_PER_SEC_IN_BYTES);
							constraints.setOutputBandwidth(HUNDRED_MEGABIT_PER_SEC_IN_BYTES);
							break;
						case 2:
							constraints.setInputBandwidth(FIFTY_MEGABIT_PER_SEC_IN_BYTES);
							constraints.setOutputBandwidth(FIFTY_MEGABIT_PER_SEC_IN_BYTES);
							break;
						case 3:
							constraints.setInputBandwidth(TEN_MEGABIT_PER_SEC_IN_BYTES);
							constraints.setOutputBandwidth(TEN_MEGABIT_PER_SEC_IN_BYTES);
							break;
						case 4:
							constraints.setInputBandwidth(ONE_MEGABIT_PER_SEC_IN_BYTES);
							constraints.setOutputBandwidth(ONE_MEGABIT_PER_SEC_IN_BYTES);
							break;
					}
				}
			}
		});
		// Runs after the listener is attached, so any action event this selection raises writes
		// that speed's rate to both bandwidths. For example, a stored 3,000,000 would become
		// 6,250,000.
		connectionBandwidthCombo.setSelectedItem(getInitialBandwidthItem());
		UISupport.setFocusOnCombobox(connectionBandwidthCombo);

		return connectionBandwidthCombo;
	}

	/**
	 * Latency is a long from 0 to Integer.MAX_VALUE. A rejected entry reverts to the stored
	 * latency and focus returns to the field so the user stays on it.
	 */
	private void handleLatencyValueChanges() {
		if (VirtBehaviorViewHelper.validateLong(latency, 0L, Integer.MAX_VALUE,
				LATENCY_ERROR_MESSAGE)) {
			constraints.setLatency(Long.parseLong(latency.getText()));
		} else {
			latency.setText(String.valueOf(constraints.getLatency()));
			latency.requestFocus();
		}
	}

	private JPanel createLatencyPanel() {
		JLabel title = LabelFactory.createDefaultLabel(LATENCY_LABEL_TEXT);
		latency = VirtBehaviorViewHelper.createTextField(String.valueOf(constraints.getLatency()),
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						handleLatencyValueChanges();
					}
				});

		latency.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus losses, such as another window becoming active, skip validation,
				// so the error path and its focus request do not run then.
				if (!e.isTemporary()) {
					handleLatencyValueChanges();
				}
			}
		});

		JLabel unit = LabelFactory.createDefaultLabel(LATENCY_UNIT_TEXT);
		return VirtBehaviorViewHelper.createTitledTextFieldPanel(title, latency, unit);
	}

	/**
	 * Congestion is an integer percentage from 0 to 100. For example, entering 150 reverts the
	 * field to the stored value and returns focus to it.
	 */
	private void handleCongestionValueChanges() {
		if (VirtBehaviorViewHelper.validateInteger(congestion, 0, 100,
				CONGESTION_ERROR_MESSAGE)) {
			constraints.setCongestion(Integer.parseInt(congestion.getText()));
		} else {
			congestion.setText(String.valueOf(constraints.getCongestion()));
			congestion.requestFocus();
		}
	}

	private JPanel createCongestionPanel() {
		JLabel title = LabelFactory.createDefaultLabel(CONGESTION_LABEL_TEXT);
		congestion = VirtBehaviorViewHelper.createTextField(String.valueOf(constraints.getCongestion()),
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						handleCongestionValueChanges();
					}
				});

		congestion.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					handleCongestionValueChanges();
				}
			}
		});
		JLabel unit = LabelFactory.createDefaultLabel(CONGESTION_UNIT_TEXT);
		return VirtBehaviorViewHelper.createTitledTextFieldPanel(title, congestion, unit);
	}

	/**
	 * Refreshes latency or congestion text from the constraints when the matching property
	 * changes, so values set elsewhere replace what the field shows.
	 */
	private void applyPropertyListeners() {
		constraints.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals(LATENCY_PROP_NAME)) {
					latency.setText(String.valueOf(constraints.getLatency()));
				} else if (evt.getPropertyName().equals(CONGESTION_PROP_NAME)) {
					congestion.setText(String.valueOf(constraints.getCongestion()));
				}
			}
		});
	}
}
