/*
 * Builds the settings panel and the decoder for the fixed-length strategy. The view casts the
 * decoder to FixedLengthStrategy and shows its current message length in one text field. On every
 * key release it parses the text, gives the field the error colour when the value is not positive,
 * and stores the value in the strategy. release removes the field's key listeners, so later typing
 * no longer changes the strategy.
 */
package com.welvitro.servicev.core.engine.impl.tcp.decoders.factories;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.FixedLengthStrategy;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.TcpVirtDecoder;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.math.NumberUtils;

public class FixedLengthStrategyFactory extends TcpVirtStrategyFactory
{
	public static final String NAME = "Fixed Length";
	public static final String DESCRIPTION = "";

	public FixedLengthStrategyFactory()
	{
		super(NAME, DESCRIPTION);
	}

	public TcpVirtStrategyFactory.TcpDelimiterSetupView createView(TcpVirtDecoder decoder, TcpVirtMockService mockService)
	{
		JPanel rootPanel = new JPanel(new MigLayout("", "8[]8[]8", ""));
		final JLabel messageLabelLabel = new JLabel("Message length (bytes): ");
		final JTextField textField = new JTextField();
		textField.setColumns(30);
		textField.setMaximumSize(new Dimension(150, 50));
		rootPanel.add(messageLabelLabel);
		rootPanel.add(textField);


		final FixedLengthStrategy fixedLengthStrategy = (FixedLengthStrategy) decoder;

		// The field is filled before its listener is attached, and setText raises no key events
		// anyway, so the strategy is written only when the user types.
		textField.setText(String.valueOf(fixedLengthStrategy.getMessageLength()));
		textField.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				// Empty or non-numeric text parses to 0, which takes the error colour but is still
				// stored in the strategy, as is any negative number such as -5.
				int messageLength = NumberUtils.toInt(textField.getText());
				if(messageLength <= 0)
				{
					textField.setBackground(GlobalStyles.getErrorColor());
				}
				else
				{
					textField.setBackground(GlobalStyles.TextField.ENABLED_COLOR);
				}
				fixedLengthStrategy.setMessageLength(messageLength);
			}
		});

		return new TcpVirtStrategyFactory.TcpDelimiterSetupView(rootPanel)
		{
			@Override
			public void release()
			{

				for (KeyListener k : textField.getKeyListeners())
				{
					textField.removeKeyListener(k);
				}
			}
		};
	}

	@Override
	public TcpVirtDecoder createDecoder(TcpVirtMockService mockService)
	{
		return new FixedLengthStrategy(mockService);
	}
}
