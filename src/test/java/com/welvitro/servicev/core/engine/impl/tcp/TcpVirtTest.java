package com.welvitro.servicev.core.engine.impl.tcp;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.FixedLengthStrategy;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.TcpDelimitersRegistry;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.TcpVirtDecoder;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.ExtractLengthStrategyFactory;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.FixedLengthStrategyFactory;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.GroovyScriptStrategyFactory;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.SegmentForwardingStrategyFactory;
import com.welvitro.servicev.core.model.impl.tcp.TcpMockOperation;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;
import com.welvitro.servicev.core.ui.enums.MatchingStrategy;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TcpVirtTest {
	/**
	 * The messages the decoder cuts from the chunks, received one after another on one connection.
	 */
	private static List<String> cut(TcpVirtDecoder decoder, byte[]... chunks) throws Exception {
		DummySession session = new DummySession();
		session.setTransportMetadata(new DefaultTransportMetadata("tcp", "test", false, true, SocketAddress.class, IoSessionConfig.class, Object.class));
		List<String> messages = new ArrayList<>();
		ProtocolDecoderOutput out = new ProtocolDecoderOutput() {
			@Override
			public void write(Object message) {
				messages.add(new String((byte[]) message, StandardCharsets.ISO_8859_1));
			}

			@Override
			public void flush(IoFilter.NextFilter nextFilter, IoSession ioSession) {
			}
		};
		for (byte[] chunk : chunks) {
			decoder.decode(session, IoBuffer.wrap(chunk), out);
		}
		return messages;
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static TcpVirtDecoder decoder(String name, String params) {
		TcpVirtDecoder decoder = TcpDelimitersRegistry.getFactoryForType(name).createDecoder(null);
		decoder.parseParamsFromString(params);
		assertEquals(params, decoder.getParamsAsString());
		return decoder;
	}

	@Test
	public void eachStrategyCutsTheStreamAsItsSettingsSay() throws Exception {
		assertEquals(List.of("abc", "def"), cut(decoder(FixedLengthStrategyFactory.NAME, "3"), bytes("ab"), bytes("cdefg")));
		assertEquals(List.of("ab", "cdefg"), cut(decoder(SegmentForwardingStrategyFactory.NAME, ""), bytes("ab"), bytes("cdefg")));
		assertEquals(List.of("T\u0000\u0002-hi", "T\u0000\u0000-"),
				cut(decoder(ExtractLengthStrategyFactory.NAME, "1;SIGNED_16_BIT;1"), bytes("T\u0000\u0002-h"), bytes("iT\u0000\u0000-")));
		TcpVirtDecoder groovy = TcpDelimitersRegistry.getFactoryForType(GroovyScriptStrategyFactory.NAME).createDecoder(null);
		assertEquals(List.of("one\n", "two\n"), cut(groovy, bytes("one\ntw"), bytes("o\n")));
		assertNull(TcpDelimitersRegistry.getFactoryForType("Unknown"));
	}

	private static String exchange(int port, String... chunks) throws Exception {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			socket.setSoTimeout(5000);
			OutputStream out = socket.getOutputStream();
			for (String chunk : chunks) {
				out.write(bytes(chunk));
				out.flush();
				Thread.sleep(50);
			}
			byte[] answer = new byte[64];
			InputStream in = socket.getInputStream();
			int read = in.read(answer);
			return new String(answer, 0, read, StandardCharsets.ISO_8859_1);
		}
	}

	@Test
	public void virtAnswersFramedRequestsAndRoutesToTheTarget() throws Exception {
		CustomMockServiceConfig config = new CustomMockServiceConfig();
		config.setName("TCP virt");
		TcpVirtMockService mockService = new TcpVirtMockService(config, null);
		mockService.setPort(0);
		FixedLengthStrategy requestFraming = (FixedLengthStrategy) TcpDelimitersRegistry.getFactoryForType(FixedLengthStrategyFactory.NAME)
				.createDecoder(mockService);
		requestFraming.setMessageLength(4);
		mockService.setRequestDelimiterStrategy(requestFraming);
		mockService.beforeSave();
		TcpVirtMockService reloaded = new TcpVirtMockService(config, null);
		assertEquals("4", reloaded.getRequestDelimiterStrategy().getParamsAsString());

		TcpMockOperation ping = reloaded.createNewMockOperation("Ping");
		ping.setBinaryData(bytes("PING"));
		ping.addNewMockResponse(bytes("PONG"));
		TcpVirtualService virt = new TcpVirtualService(reloaded);
		try (ServerSocket target = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			virt.start();
			assertEquals("PONG", exchange(virt.getPort(), "PI", "NG"));

			Thread answering = new Thread(() -> {
				try (Socket client = target.accept()) {
					byte[] request = new byte[4];
					client.getInputStream().read(request);
					client.getOutputStream().write(bytes("ROUTED " + new String(request, StandardCharsets.ISO_8859_1)));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			answering.start();
			reloaded.setRouteModeEnabled(true);
			reloaded.setTargetSocket("127.0.0.1:" + target.getLocalPort());
			assertEquals("ROUTED PING", exchange(virt.getPort(), "PING"));
			answering.join();
		} finally {
			virt.stop();
		}
	}

	@Test
	public void scriptMatchingRunsTheOperationsScriptAndKeepsTheGlobalRoutingScript() {
		CustomMockServiceConfig config = new CustomMockServiceConfig();
		config.setName("TCP virt");
		TcpVirtMockService mockService = new TcpVirtMockService(config, null);
		mockService.setRoutingScript("return false");
		TcpMockOperation ping = mockService.createNewMockOperation("Ping");
		ping.getSettings().setString("HexEditorMatchingStrategy", MatchingStrategy.SCRIPT.toString());
		ping.setRouteScript("return new String(data) == 'PING'");
		assertEquals(Optional.of(ping), mockService.findOperation(bytes("PING")));
		assertEquals("return false", mockService.getRoutingScript());
		assertEquals("return false", config.getRoutingScript().getStringValue());
	}
}
