/*
 * Supplies a segment-forwarding decoder, which has no settings: its view is an empty panel capped
 * at 1x1 pixels, and it keeps the base class's release, which does nothing. Each createDecoder
 * call returns a new SegmentForwardingStrategy bound to the given mock service.
 */
package com.welvitro.servicev.core.engine.impl.tcp.decoders.factories;

import com.welvitro.servicev.core.engine.impl.tcp.decoders.SegmentForwardingStrategy;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.TcpVirtDecoder;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;

import java.awt.Dimension;

import javax.swing.JPanel;

public class SegmentForwardingStrategyFactory extends TcpVirtStrategyFactory
{
	public static final String NAME = "Segment Forwarding";
	public static final String DESCRIPTION = "";

	public SegmentForwardingStrategyFactory()
	{
		super(NAME, DESCRIPTION);
	}

	public TcpVirtStrategyFactory.TcpDelimiterSetupView createView(TcpVirtDecoder decoder, TcpVirtMockService mockService)
	{
		JPanel panel = new JPanel();
		panel.setMaximumSize(new Dimension(1, 1));
		return new TcpVirtStrategyFactory.TcpDelimiterSetupView(panel);
	}

	@Override
	public TcpVirtDecoder createDecoder(TcpVirtMockService mockService)
	{
		return new SegmentForwardingStrategy(mockService);
	}
}
