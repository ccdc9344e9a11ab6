/*
 * Builds the settings panel and the decoder for the length-extracting strategy. createDecoder
 * makes a fresh ExtractLengthStrategy, and createView edits an existing one. The view casts the
 * given decoder to ExtractLengthStrategy and wires two text fields and a type combo so that each
 * edit is written straight into that strategy. It then fills the controls from the strategy, or
 * with zero and the 8-bit type when the decoder is null. The returned view's release strips every
 * listener from the three controls, so edits stop reaching the strategy once it is called.
 */
package com.welvitro.servicev.core.engine.impl.tcp.decoders.factories;

import com.welvitro.ready.core.Logging;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.ExtractLengthStrategy;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.TcpVirtDecoder;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;

import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Optional;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.math.NumberUtils;

public class ExtractLengthStrategyFactory extends TcpVirtStrategyFactory
{
	public static final String NAME = "Extract Length";
	public static final String DESCRIPTION = "";

	public ExtractLengthStrategyFactory()
	{
		super(NAME, DESCRIPTION);
	}

	/**
	 * These are the integer widths offered in the combo. The display names double as lookup keys,
	 * so each must stay unique; for example, SIGNED_16_BIT shows as "Signed integer (16-bit)" and
	 * reports 16 / 8 = 2 bytes.
	 */
	public enum PrimitiveType
	{
		SIGNED_8_BIT(8),
		SIGNED_16_BIT(16),
		SIGNED_32_BIT(32);

		private String displayName;
		private int numberOfBits;

		PrimitiveType(int numberOfBits)
		{
			this.displayName = "Signed integer" + " (" + numberOfBits + "-bit)";
			this.numberOfBits = numberOfBits;
		}

		public String getDisplayName()
		{
			return displayName;
		}

		public int getNumberOfBytes()
		{
			return numberOfBits / 8;
		}
	}

	public TcpVirtStrategyFactory.TcpDelimiterSetupView createView(TcpVirtDecoder decoder, TcpVirtMockService mockService)
	{
		final ExtractLengthStrategy extractLengthStrategy = (ExtractLengthStrategy) decoder;

		JPanel rootPanel = new JPanel(new MigLayout("", "8[]8[]8", ""));
		JLabel readFromPositionLabel = new JLabel("Extract length from position: ");
		final JTextField readFromPosition = new JTextField();
		readFromPosition.setColumns(10);
		readFromPosition.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				// NumberUtils.toInt yields 0 for empty or unparseable text, so "12a" or a cleared
				// field stores position 0. setText below raises no key events, so filling the
				// field does not write back.
				extractLengthStrategy.setReadFromPosition(NumberUtils.toInt(readFromPosition.getText()));
			}
		});

		JLabel readAsType = new JLabel("Read as: ");
		final JComboBox readAsCombo = new JComboBox(Arrays.stream(PrimitiveType.values()).map(PrimitiveType::getDisplayName).toArray(String[]::new));
		// The handler runs for both the deselect and the select event. Changing from 8-bit to
		// 16-bit calls setReadAs with 8-bit and then 16-bit, so the newly selected type is stored
		// last.
		readAsCombo.addItemListener(event -> {
			String selectedName = (String) event.getItem();
			// Matching is by display name. A name with no PrimitiveType is logged, and the
			// strategy keeps its current type.
			Optional<PrimitiveType> primitiveType = Arrays.stream(PrimitiveType.values()).filter(t -> t.displayName.equals(selectedName)).findFirst();
			if (primitiveType.isPresent())
			{
				extractLengthStrategy.setReadAs(primitiveType.get());
			}
			else
			{
				Logging.logError(new Exception("Unregistered primitive type: " + selectedName));
			}
		});

		JLabel dataOffsetLabel = new JLabel("Data offset [0-n bytes]: ");
		final JTextField offsetField = new JTextField();
		offsetField.setColumns(10);
		offsetField.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				extractLengthStrategy.setDataOffset(NumberUtils.toInt(offsetField.getText()));
			}
		});

		rootPanel.add(readFromPositionLabel);
		rootPanel.add(readFromPosition, "wrap");
		rootPanel.add(readAsType);
		rootPanel.add(readAsCombo, "wrap");
		rootPanel.add(dataOffsetLabel);
		rootPanel.add(offsetField, "wrap");

		// The controls are filled only after the listeners are attached, so the combo's
		// setSelectedItem reaches the item listener and stores the type again.
		if (decoder != null)
		{
			readFromPosition.setText(Integer.toString(extractLengthStrategy.getReadFromPosition()));
			offsetField.setText(Integer.toString(extractLengthStrategy.getDataOffset()));
			readAsCombo.setSelectedItem(extractLengthStrategy.getReadAs().getDisplayName());
		}
		else
		{
			readAsCombo.setSelectedItem(PrimitiveType.SIGNED_8_BIT.displayName);
			readFromPosition.setText("0");
			offsetField.setText("0");
		}

		return new TcpVirtStrategyFactory.TcpDelimiterSetupView(rootPanel)
		{
			// This removes all listeners on each control, including any added outside this method.
			@Override
			public void release()
			{

				for (KeyListener k : offsetField.getKeyListeners())
				{
					offsetField.removeKeyListener(k);
				}

				for (KeyListener k : readFromPosition.getKeyListeners())
				{
					readFromPosition.removeKeyListener(k);
				}

				for (ItemListener k : readAsCombo.getItemListeners())
				{
					readAsCombo.removeItemListener(k);
				}
			}
		};
	}

	@Override
	public TcpVirtDecoder createDecoder(TcpVirtMockService mockService)
	{
		return new ExtractLengthStrategy(mockService);
	}
}
