/*
 * Does no framing: each decode call passes on all buffered bytes as a single message, so message
 * boundaries follow how the data arrived. Having no settings, it writes an empty params string and
 * ignores any params it is given.
 */
package com.welvitro.servicev.core.engine.impl.tcp.decoders;

import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.SegmentForwardingStrategyFactory;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Each piece of data as it arrives is one message.
 */
public class SegmentForwardingStrategy extends TcpVirtDecoder
{
	public SegmentForwardingStrategy( TcpVirtMockService mockService )
	{
		super( mockService );
	}

	@Override
	protected boolean doDecode( IoSession session, IoBuffer in, ProtocolDecoderOutput out )
	{
		// An empty buffer yields no message, which ends the decode round.
		if( !in.hasRemaining() ) {
			return false;
		}
		// Taking every remaining byte empties the buffer, so nothing is carried over to the next
		// call.
		byte[] message = new byte[in.remaining()];
		in.get( message );
		out.write( message );
		return true;
	}

	@Override
	public String getName()
	{
		return SegmentForwardingStrategyFactory.NAME;
	}

	@Override
	public String getParamsAsString()
	{
		return "";
	}

	@Override
	public void parseParamsFromString( String params )
	{
	}
}
