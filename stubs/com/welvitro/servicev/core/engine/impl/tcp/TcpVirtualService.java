// Stand-in for the virtualization engine's TCP virt runner (engine core, not rebuilt), on the served MINA
// library: it listens on 127.0.0.1, cuts what it receives with the virt's request framing, answers a
// message an operation matches with the operation's first response, and in route mode (or for an
// unmatched message when so set) forwards the message to the target socket and relays the answer, cut
// with the response framing.
package com.welvitro.servicev.core.engine.impl.tcp;

import com.welvitro.servicev.core.engine.impl.tcp.decoders.TcpVirtDecoder;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.model.impl.tcp.TcpMockOperation;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayDeque;
import java.util.Optional;
import java.util.Queue;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class TcpVirtualService implements Virt {
	private final TcpVirtMockService mockService;
	private NioSocketAcceptor acceptor;

	public TcpVirtualService(TcpVirtMockService mockService) {
		this.mockService = mockService;
	}

	public TcpVirtMockService getGenericMockService() {
		return mockService;
	}

	@Override
	public String getName() {
		return mockService.getName();
	}

	@Override
	public int getPort() {
		return acceptor == null ? mockService.getPort() : acceptor.getLocalAddress().getPort();
	}

	public void start() throws IOException {
		acceptor = new NioSocketAcceptor();
		ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
			@Override
			public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
				out.write(IoBuffer.wrap((byte[]) message));
			}
		};
		acceptor.getFilterChain().addLast("framing", new ProtocolCodecFilter(new ProtocolCodecFactory() {
			@Override
			public ProtocolEncoder getEncoder(IoSession session) {
				return encoder;
			}

			@Override
			public ProtocolDecoder getDecoder(IoSession session) {
				return mockService.getRequestDelimiterStrategy();
			}
		}));
		acceptor.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession session, Object message) throws Exception {
				byte[] answer = answer((byte[]) message);
				if (answer != null) {
					session.write(answer);
				}
			}
		});
		acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), mockService.getPort()));
	}

	public void stop() {
		if (acceptor != null) {
			acceptor.unbind();
			acceptor.dispose(true);
			acceptor = null;
		}
	}

	private byte[] answer(byte[] request) throws Exception {
		Optional<TcpMockOperation> operation = mockService.isRouteModeEnabled() ? Optional.empty() : mockService.findOperation(request);
		if (operation.isPresent()) {
			return operation.get().getMockResponses().isEmpty() ? null : operation.get().getMockResponses().get(0).getBinaryData();
		}
		return mockService.isRouteModeEnabled() || mockService.isRouteUnmatchedOperation() ? forward(request) : null;
	}

	private byte[] forward(byte[] request) throws Exception {
		String[] target = mockService.getTargetSocket().split(":");
		try (Socket socket = new Socket(target[0], Integer.parseInt(target[1]))) {
			OutputStream out = socket.getOutputStream();
			out.write(request);
			out.flush();
			TcpVirtDecoder decoder = mockService.getResponseDelimiterStrategy();
			DummySession session = new DummySession();
			session.setTransportMetadata(new DefaultTransportMetadata("tcp", "forward", false, true, SocketAddress.class,
					IoSessionConfig.class, Object.class));
			Queue<Object> answers = new ArrayDeque<>();
			ProtocolDecoderOutput output = new ProtocolDecoderOutput() {
				@Override
				public void write(Object message) {
					answers.add(message);
				}

				@Override
				public void flush(IoFilter.NextFilter nextFilter, IoSession ioSession) {
				}
			};
			InputStream in = socket.getInputStream();
			byte[] chunk = new byte[8192];
			for (int read; answers.isEmpty() && (read = in.read(chunk)) != -1;) {
				decoder.decode(session, IoBuffer.wrap(chunk, 0, read), output);
			}
			return (byte[]) answers.poll();
		}
	}
}
