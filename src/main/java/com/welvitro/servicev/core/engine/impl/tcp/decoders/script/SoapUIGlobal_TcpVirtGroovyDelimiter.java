package com.welvitro.servicev.core.engine.impl.tcp.decoders.script;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Helpers offered to delimiter scripts.
 */
public class SoapUIGlobal_TcpVirtGroovyDelimiter
{
	/**
	 * Cuts one message that ends with the delimiter (delimiter included) and returns true, or
	 * returns false, leaving the buffer as it was, while no delimiter has arrived.
	 */
	public static boolean cutAtDelimiter( IoBuffer buff, ProtocolDecoderOutput out, byte[] delimiter )
	{
		int start = buff.position();
		// Absolute get(index) reads do not move the position, so a miss leaves the buffer
		// untouched. The delimiter must hold at least one byte.
		for( int end = start; end + delimiter.length <= buff.limit(); end++ ) {
			boolean found = true;
			for( int i = 0; i < delimiter.length && found; i++ ) {
				found = buff.get( end + i ) == delimiter[i];
			}
			if( found ) {
				// For example, with "ab" then byte 10 and delimiter {10}, end is 2 and the message
				// has 3 bytes.
				byte[] message = new byte[end - start + delimiter.length];
				buff.get( message );
				out.write( message );
				return true;
			}
		}
		return false;
	}
}
