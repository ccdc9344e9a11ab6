/*
 * Builds a name-keyed table of the four framing factories once, when the class loads. Lookups, the
 * factory list and the name list all come from this table, in registration order.
 */
package com.welvitro.servicev.core.engine.impl.tcp.decoders;

import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.ExtractLengthStrategyFactory;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.FixedLengthStrategyFactory;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.GroovyScriptStrategyFactory;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.SegmentForwardingStrategyFactory;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.TcpVirtStrategyFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message framing strategies a TCP virt offers, by name.
 */
public class TcpDelimitersRegistry
{
	/**
	 * LinkedHashMap keeps registration order, so the lists start with segment forwarding and end
	 * with the Groovy script.
	 */
	private static final Map<String, TcpVirtStrategyFactory> FACTORIES = new LinkedHashMap<>();

	static
	{
		register( new SegmentForwardingStrategyFactory() );
		register( new FixedLengthStrategyFactory() );
		register( new ExtractLengthStrategyFactory() );
		register( new GroovyScriptStrategyFactory() );
	}

	private static void register( TcpVirtStrategyFactory factory )
	{
		// Keyed by each factory's own name; a later factory with the same name would replace the
		// earlier one but keep its position.
		FACTORIES.put( factory.getName(), factory );
	}

	/**
	 * Null for a name no strategy has.
	 */
	public static TcpVirtStrategyFactory getFactoryForType( String name )
	{
		return FACTORIES.get( name );
	}

	public static List<TcpVirtStrategyFactory> getAvailableFactories()
	{
		// Returns a new list on each call, so callers can change it without touching the table.
		return new ArrayList<>( FACTORIES.values() );
	}

	public static String[] getAvailableStrategiesNames()
	{
		// Names come in the same order as getAvailableFactories.
		return FACTORIES.keySet().toArray( new String[0] );
	}
}
