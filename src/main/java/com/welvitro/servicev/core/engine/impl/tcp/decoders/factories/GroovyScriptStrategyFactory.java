/*
 * Provides a script-based decoder and an editor for its script. createView wraps the decoder in a
 * TcpGroovyScriptModel, whose getScript and setScript read and write the decoder's script
 * directly. It then hands that model to a Groovy editor component, so editor changes land in the
 * decoder with no separate copy. If the decoder holds a null or empty script, opening the view
 * writes the default script into it.
 */
package com.welvitro.servicev.core.engine.impl.tcp.decoders.factories;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion.SoapUITypeDeclarations;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.GroovyScriptStrategy;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.TcpVirtDecoder;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.script.SoapUIGlobal_TcpVirtGroovyDelimiter;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;

import javax.swing.Action;

import org.apache.commons.lang3.ArrayUtils;

public class GroovyScriptStrategyFactory extends TcpVirtStrategyFactory
{
	public static final String NAME = "Groovy Script";
	public static final String DESCRIPTION = "";

	/**
	 * This runs once, when the class loads, and appends the delimiter global class to the shared
	 * global type declarations, so it applies to every editor created afterwards.
	 */
	static
	{
		SoapUITypeDeclarations.globalClasses = ArrayUtils.addAll(SoapUITypeDeclarations.globalClasses,
				SoapUIGlobal_TcpVirtGroovyDelimiter.class);
	}

	public GroovyScriptStrategyFactory()
	{
		super(NAME, DESCRIPTION);
	}

	public TcpVirtStrategyFactory.TcpDelimiterSetupView createView(TcpVirtDecoder decoder, TcpVirtMockService mockService)
	{
		final GroovyScriptStrategy groovyScriptStrategy = (GroovyScriptStrategy) decoder;

		TcpGroovyScriptModel tcpGroovyScriptModel = new TcpGroovyScriptModel(mockService, (GroovyScriptStrategy) decoder);
		if(StringUtils.isNullOrEmpty(groovyScriptStrategy.getScript()))
		{
			tcpGroovyScriptModel.setScript(GroovyScriptStrategy.getDefaultScript());
		}
		return new TcpVirtStrategyFactory.TcpDelimiterSetupView(new GroovyEditorComponent(tcpGroovyScriptModel, "", true));
	}

	@Override
	public TcpVirtDecoder createDecoder(TcpVirtMockService mockService)
	{
		return new GroovyScriptStrategy(mockService);
	}

	private class TcpGroovyScriptModel extends AbstractGroovyEditorModel
	{
		private final GroovyScriptStrategy decoder;

		public TcpGroovyScriptModel(TcpVirtMockService mockService, GroovyScriptStrategy decoder)
		{
			super(mockService, "Groovy Delimiter");
			this.decoder = decoder;

			// These declare the types of the names a script sees, for the editor's completion: the
			// incoming buffer, the decoder output and a logger.
			setKeywordType("buff", "org.apache.mina.core.buffer.IoBuffer");
			setKeywordType("out", "org.apache.mina.filter.codec.ProtocolDecoderOutput");
			setKeywordType("log", "org.apache.logging.log4j.Logger");
		}

		@Override
		public String getScript()
		{
			return decoder.getScript();
		}

		@Override
		public void setScript(String s)
		{
			decoder.setScript(s);
		}

		/**
		 * This returns null, so the model supplies no run action.
		 */
		@Override
		public Action createRunAction()
		{
			return null;
		}
	}
}
