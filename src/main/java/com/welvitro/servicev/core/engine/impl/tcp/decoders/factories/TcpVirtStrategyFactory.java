/*
 * Base for the TCP decoding strategy factories. Each subclass passes its fixed name and
 * description to the constructor, implements createDecoder to build a new decoder, and implements
 * createView to build a settings panel for an existing one.
 */
package com.welvitro.servicev.core.engine.impl.tcp.decoders.factories;

import com.eviware.soapui.model.Releasable;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.TcpVirtDecoder;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class TcpVirtStrategyFactory
{
	private final String name;
	private final String description;

	public TcpVirtStrategyFactory(String name, String description)
	{
		this.name = name;
		this.description = description;
	}

	public abstract TcpVirtStrategyFactory.TcpDelimiterSetupView createView(TcpVirtDecoder strategy, TcpVirtMockService tcpVirtMockService);

	public abstract TcpVirtDecoder createDecoder(TcpVirtMockService tcpVirtMockService);

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Puts the content in the BorderLayout centre, so it fills the panel. release does nothing
	 * here; subclasses override it to detach listeners from their controls.
	 */
	public static class TcpDelimiterSetupView extends JPanel implements Releasable
	{
		public TcpDelimiterSetupView(JComponent content)
		{
			super();
			this.setLayout(new BorderLayout());
			this.add(content);
		}

		@Override
		public void release()
		{

		}
	}
}
