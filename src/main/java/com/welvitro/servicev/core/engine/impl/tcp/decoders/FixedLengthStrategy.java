/*
 * Frames TCP input into blocks of one configured size, cutting one block per call and leaving any
 * shorter tail in the buffer to wait for more data. The size round-trips through the params
 * string.
 */
package com.welvitro.servicev.core.engine.impl.tcp.decoders;

import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.FixedLengthStrategyFactory;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Every message has the same length in bytes; a length of 0 or less cuts nothing.
 */
public class FixedLengthStrategy extends TcpVirtDecoder
{
	/**
	 * The default of 1 makes every byte its own message until a length is configured.
	 */
	private int messageLength = 1;

	public FixedLengthStrategy( TcpVirtMockService mockService )
	{
		super( mockService );
	}

	@Override
	protected boolean doDecode( IoSession session, IoBuffer in, ProtocolDecoderOutput out )
	{
		// The cumulative decoder calls again after each true, so 10 bytes with a length of 4 give
		// two messages and keep 2 bytes for the next arrival.
		if( messageLength <= 0 || in.remaining() < messageLength ) {
			return false;
		}
		byte[] message = new byte[messageLength];
		in.get( message );
		out.write( message );
		return true;
	}

	public int getMessageLength()
	{
		return messageLength;
	}

	public void setMessageLength( int messageLength )
	{
		this.messageLength = messageLength;
	}

	@Override
	public String getName()
	{
		return FixedLengthStrategyFactory.NAME;
	}

	@Override
	public String getParamsAsString()
	{
		return String.valueOf( messageLength );
	}

	@Override
	public void parseParamsFromString( String params )
	{
		// Text that is not a number keeps the current length, e.g. "abc" leaves 4 at 4, and null
		// does the same.
		messageLength = NumberUtils.toInt( params, messageLength );
	}
}
