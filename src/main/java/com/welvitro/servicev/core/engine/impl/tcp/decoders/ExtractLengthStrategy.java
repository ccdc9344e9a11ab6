package com.welvitro.servicev.core.engine.impl.tcp.decoders;

import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.ExtractLengthStrategyFactory;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.ExtractLengthStrategyFactory.PrimitiveType;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Each message says its own length: a signed big-endian integer of the chosen size, read at a
 * position from the start of the message, gives the number of data bytes, which begin the data
 * offset after the length field. The message is everything up to the end of its data.
 */
public class ExtractLengthStrategy extends TcpVirtDecoder
{
	private int readFromPosition;
	/**
	 * A signed byte reads lengths from -128 to 127, and a negative length counts as 0.
	 */
	private PrimitiveType readAs = PrimitiveType.SIGNED_8_BIT;
	private int dataOffset;

	public ExtractLengthStrategy( TcpVirtMockService mockService )
	{
		super( mockService );
	}

	/**
	 * MINA calls this again while it returns true and bytes remain; returning true without
	 * consuming bytes makes MINA throw.
	 */
	@Override
	protected boolean doDecode( IoSession session, IoBuffer in, ProtocolDecoderOutput out )
	{
		// Positions are counted from the first unread byte; earlier bytes were already cut.
		int start = in.position();
		int lengthEnd = readFromPosition + readAs.getNumberOfBytes();
		// Returning false keeps the bytes for the next call, until the whole length field has
		// arrived.
		if( in.remaining() < lengthEnd ) {
			return false;
		}
		// getShort and getInt at an index are absolute reads and do not move the position.
		long dataLength = readLength( in, start + readFromPosition );
		// For example, position 2, a 16-bit field and offset 1 give lengthEnd 4; a value of 10
		// makes a message of 4 + 1 + 10 = 15 bytes.
		long messageLength = lengthEnd + dataOffset + Math.max( 0, dataLength );
		if( in.remaining() < messageLength ) {
			return false;
		}
		// messageLength is at most remaining(), an int, so the cast keeps the value.
		byte[] message = new byte[(int)messageLength];
		// Moving the position past the message tells the cumulative decoder those bytes are used.
		in.get( message );
		out.write( message );
		return true;
	}

	private long readLength( IoBuffer in, int position )
	{
		switch( readAs ) {
			case SIGNED_16_BIT:
				return in.getShort( position );
			case SIGNED_32_BIT:
				return in.getInt( position );
			default:
				return in.get( position );
		}
	}

	public int getReadFromPosition()
	{
		return readFromPosition;
	}

	public void setReadFromPosition( int readFromPosition )
	{
		this.readFromPosition = readFromPosition;
	}

	public PrimitiveType getReadAs()
	{
		return readAs;
	}

	public void setReadAs( PrimitiveType readAs )
	{
		this.readAs = readAs;
	}

	public int getDataOffset()
	{
		return dataOffset;
	}

	public void setDataOffset( int dataOffset )
	{
		this.dataOffset = dataOffset;
	}

	@Override
	public String getName()
	{
		return ExtractLengthStrategyFactory.NAME;
	}

	/**
	 * Position, type and offset, separated by ";".
	 */
	@Override
	public String getParamsAsString()
	{
		// The format that parseParamsFromString reads back.
		return readFromPosition + ";" + readAs.name() + ";" + dataOffset;
	}

	@Override
	public void parseParamsFromString( String params )
	{
		// Anything other than three parts leaves all settings unchanged. A non-number becomes 0,
		// and an unknown type name makes valueOf throw IllegalArgumentException.
		String[] values = params == null ? new String[0] : params.split( ";" );
		if( values.length == 3 ) {
			readFromPosition = NumberUtils.toInt( values[0] );
			readAs = PrimitiveType.valueOf( values[1] );
			dataOffset = NumberUtils.toInt( values[2] );
		}
	}
}
