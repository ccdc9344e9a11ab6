package com.welvitro.servicev.core.engine.impl.tcp.decoders;

import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;

import org.apache.mina.filter.codec.CumulativeProtocolDecoder;

/**
 * Cuts the bytes a TCP virt receives into messages. The bytes arrive in a buffer that is kept for
 * the next call while no whole message is in it; each strategy says where a message ends. Its
 * settings are saved in the virt as one string.
 */
public abstract class TcpVirtDecoder extends CumulativeProtocolDecoder
{
	private final TcpVirtMockService mockService;

	protected TcpVirtDecoder( TcpVirtMockService mockService )
	{
		this.mockService = mockService;
	}

	protected TcpVirtMockService getMockService()
	{
		return mockService;
	}

	/**
	 * The name of the factory that makes this kind of decoder.
	 */
	public abstract String getName();

	/**
	 * Each strategy reads back with parseParamsFromString the string it writes here.
	 */
	public abstract String getParamsAsString();

	public abstract void parseParamsFromString( String params );
}
