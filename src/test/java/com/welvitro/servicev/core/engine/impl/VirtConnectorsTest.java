package com.welvitro.servicev.core.engine.impl;

import com.eviware.soapui.ready.virt.constraints.VirtConstraintsImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VirtConnectorsTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();
	private final VirtConstraintsImpl constraints = new VirtConstraintsImpl();
	private final Server server = new Server();

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/**
	 * Answers with the body it read and the bandwidths its streams hold after the output bandwidth
	 * is changed while the connection is open.
	 */
	private int start(ServerConnector connector) throws Exception {
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		server.setHandler(new AbstractHandler() {
			@Override
			public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) {
				try {
					String body = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
					// Changed while the request is open, so the reported output value shows that
					// the stream follows later changes to the constraints.
					constraints.setOutputBandwidth(50_000);
					// The casts hold only if the connector installed its own VirtInputStream and
					// VirtOutputStream; otherwise the handler throws.
					int in = ((VirtInputStream) baseRequest.getHttpInput()).getBandwidth();
					int out = ((VirtOutputStream) baseRequest.getResponse().getHttpOutput()).getBandwidth();
					response.getWriter().print(body + " " + in + " " + out);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				baseRequest.setHandled(true);
			}
		});
		server.start();
		// Connectors are created with port 0, so the port actually bound is read back after start.
		return connector.getLocalPort();
	}

	private static String post(HttpURLConnection connection) throws Exception {
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write("ping".getBytes(StandardCharsets.UTF_8));
		}
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void httpRequestGoesThroughAndBandwidthSettingsReachTheStreams() throws Exception {
		// Set before the connector exists, and still seen as 20000 by the input stream.
		constraints.setInputBandwidth(20_000);
		DefaultVirtChannelConnector connector = new DefaultVirtChannelConnector(server, "virt", 0, constraints);
		constraints.setCorePoolCapacity(4);
		// The pool capacity is changed after construction, and the pool's minimum follows it.
		assertEquals(4, connector.pool.getMinThreads());
		int port = start(connector);
		assertEquals("ping 20000 50000", post((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection()));
	}

	@Test
	public void streamsLimitTheAverageRateToTheBandwidth() {
		VirtInputStream in = new VirtInputStream(null, 0);
		assertEquals(VirtInputStream.UNLIMITED_BANDWIDTH, in.getBandwidth());
		// The bandwidth is unlimited by default, so 2,000 against 500,000,000 is not above it.
		assertFalse(in.isAboveBandwidth(2_000, 500_000_000L));
		in.setBandwidth(1_000);
		assertTrue(in.isAboveBandwidth(2_000, 500_000_000L));
		// The same 2,000 against a span four times longer falls within a bandwidth of 1,000.
		assertFalse(in.isAboveBandwidth(2_000, 2_000_000_000L));
	}

	@Test
	public void httpsRequestGoesThroughWithTheKeyGiven() throws Exception {
		File keyStore = new File(folder.getRoot(), "virt.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "virt",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
				"-storetype", "PKCS12", "-storepass", "secret", "-keypass", "secret", "-keystore", keyStore.getPath())
				.redirectErrorStream(true).start();
		assertEquals(0, keytool.waitFor());
		VirtSslSocketConnector connector = new VirtSslSocketConnector(server, "ssl-virt", 0, constraints);
		SslConnectionFactory ssl = connector.getConnectionFactory(SslConnectionFactory.class);
		// The keystore is set on the connector's SSL factory before start, so the server serves
		// with it.
		ssl.getSslContextFactory().setKeyStorePath(keyStore.getPath());
		ssl.getSslContextFactory().setKeyStorePassword("secret");
		int port = start(connector);

		KeyStore trusted = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			trusted.load(in, "secret".toCharArray());
		}
		// The client trusts the certificate in that same keystore, and null key managers mean it
		// presents no certificate of its own.
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + "/").openConnection();
		connection.setSSLSocketFactory(context.getSocketFactory());
		// The input bandwidth is never set in this test, so it reads -1.
		assertEquals("ping -1 50000", post(connection));
	}
}
