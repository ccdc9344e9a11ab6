/*
 * Starts an embedded Jetty server on a free loopback port. Its handler wraps each request in
 * HttpServletRequestWithCachedContent, reads the body first through the input stream and then
 * through the reader, and echoes both reads together with the parameter names. A form POST then
 * checks three things: both reads return the same body, and the parameter names combine the query
 * string with the form fields.
 */
package com.welvitro.servicev.core.engine.impl.soapui;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HttpServletRequestWithCachedContentTest {
	@Test
	public void theBodyCanBeReadAgainAfterTheHandlerReadIt() throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(InetAddress.getLoopbackAddress().getHostAddress());
		// Port 0 lets the system choose a free port, which is read back with getLocalPort once the
		// server has started.
		connector.setPort(0);
		server.addConnector(connector);
		server.setHandler(new AbstractHandler() {
			@Override
			public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) {
				try {
					HttpServletRequestWithCachedContent cached = new HttpServletRequestWithCachedContent(request);
					// This read drains the stream completely, so the reader on the next line sees
					// the body only if the wrapper kept a copy of it.
					String first = new String(cached.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
					String second = cached.getReader().readLine();
					response.getWriter().print(first + "|" + second + "|" + Collections.list(cached.getParameterNames()));
				} catch (Exception e) {
					// The overridden handle declares no checked exceptions, so I/O failures are
					// rethrown unchecked.
					throw new IllegalStateException(e);
				}
				// Without this, Jetty treats the request as unhandled and does not return the
				// echoed body as a normal answer.
				baseRequest.setHandled(true);
			}
		});
		server.start();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/virt?q=1").openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write("b=2&a=1".getBytes(StandardCharsets.UTF_8));
			}
			// The body sends b before a, but the expected names are a, b, q, so the assertion
			// depends on the order in which the wrapper lists the names.
			assertEquals("b=2&a=1|b=2&a=1|[a, b, q]", new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			server.stop();
		}
	}
}
