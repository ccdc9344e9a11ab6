/*
 * Frames TCP input with a user script that is compiled once and rerun for every decode call with
 * fresh bindings. An empty script falls back to a default that cuts at line feeds through the
 * delimiter helper. Changing the script discards the compiled form, so the next decode compiles
 * the new text. The params string is the script text itself.
 */
package com.welvitro.servicev.core.engine.impl.tcp.decoders;

import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.GroovyScriptStrategyFactory;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * A Groovy script cuts the messages: it gets the received bytes as buff, the output as out and a
 * logger as log, writes each whole message to out and returns true when it cut one.
 */
public class GroovyScriptStrategy extends TcpVirtDecoder
{
	private static final Logger LOG = LogManager.getLogger( GroovyScriptStrategy.class );
	/**
	 * Used whenever the script is empty; it cuts each message after byte 10 and keeps that byte in
	 * the message.
	 */
	private static final String DEFAULT_SCRIPT = "// Cuts messages that end with a line feed\n"
			+ "import com.welvitro.servicev.core.engine.impl.tcp.decoders.script.SoapUIGlobal_TcpVirtGroovyDelimiter\n"
			+ "return SoapUIGlobal_TcpVirtGroovyDelimiter.cutAtDelimiter(buff, out, [10] as byte[])\n";
	private String script = "";
	/**
	 * Null means the next decode must compile the script first.
	 */
	private Script compiled;

	public GroovyScriptStrategy( TcpVirtMockService mockService )
	{
		super( mockService );
	}

	public static String getDefaultScript()
	{
		return DEFAULT_SCRIPT;
	}

	/**
	 * Synchronized with setScript so the script cannot be replaced mid-run, and because the single
	 * compiled Script holds only one binding at a time.
	 */
	@Override
	protected synchronized boolean doDecode( IoSession session, IoBuffer in, ProtocolDecoderOutput out )
	{
		if( compiled == null ) {
			// Compilation errors surface here, on the first decode after a change, not in
			// setScript.
			compiled = new GroovyShell( GroovyScriptStrategy.class.getClassLoader() ).parse( script.isEmpty() ? DEFAULT_SCRIPT : script );
		}
		Binding binding = new Binding();
		binding.setVariable( "buff", in );
		binding.setVariable( "out", out );
		binding.setVariable( "log", LOG );
		// The binding is replaced on every call, so the script sees this call's buffer and output.
		compiled.setBinding( binding );
		// Only a Boolean true counts; null or any other value ends the round with no message cut.
		return Boolean.TRUE.equals( compiled.run() );
	}

	public String getScript()
	{
		return script;
	}

	public synchronized void setScript( String script )
	{
		// Null is stored as an empty string, which selects the default script.
		this.script = script == null ? "" : script;
		compiled = null;
	}

	@Override
	public String getName()
	{
		return GroovyScriptStrategyFactory.NAME;
	}

	@Override
	public String getParamsAsString()
	{
		return script;
	}

	@Override
	public void parseParamsFromString( String params )
	{
		setScript( params );
	}
}
