/*
 * Creates Apache HttpClient managed connections. Every constructor chains to the four-argument
 * one, which replaces each null collaborator with a library default. create then applies a
 * ConnectionConfig, building charset coders when a charset is set, and gives each connection an id
 * from a counter shared by all instances.
 */
package com.welvitro.ready.ubl.services;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.conn.HttpConnectionFactory;
import org.apache.http.conn.ManagedHttpClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.entity.ContentLengthStrategy;
import org.apache.http.impl.conn.DefaultHttpResponseParserFactory;
import org.apache.http.impl.conn.DefaultManagedHttpClientConnection;
import org.apache.http.impl.entity.LaxContentLengthStrategy;
import org.apache.http.impl.entity.StrictContentLengthStrategy;
import org.apache.http.impl.io.DefaultHttpRequestWriterFactory;
import org.apache.http.io.HttpMessageParserFactory;
import org.apache.http.io.HttpMessageWriterFactory;

public class SilentHttpClientConnectionFactory implements HttpConnectionFactory<HttpRoute, ManagedHttpClientConnection> {
  /**
   * Being static and atomic keeps connection ids unique across all factory instances and across
   * threads calling create at the same time.
   */
  private static final AtomicLong connectionCounter = new AtomicLong();

  private final HttpMessageWriterFactory<HttpRequest> requestWriterFactory;
  private final HttpMessageParserFactory<HttpResponse> responseParserFactory;
  private final ContentLengthStrategy incomingLengthStrategy;
  private final ContentLengthStrategy outgoingLengthStrategy;

  public SilentHttpClientConnectionFactory(
          final HttpMessageWriterFactory<HttpRequest> requestWriterFactory,
          final HttpMessageParserFactory<HttpResponse> responseParserFactory,
          final ContentLengthStrategy incomingLengthStrategy,
          final ContentLengthStrategy outgoingLengthStrategy) {
    super();
    // A null writer or parser factory falls back to the library's default singleton.
    this.requestWriterFactory = requestWriterFactory != null ? requestWriterFactory :
            DefaultHttpRequestWriterFactory.INSTANCE;
    this.responseParserFactory = responseParserFactory != null ? responseParserFactory :
            DefaultHttpResponseParserFactory.INSTANCE;
    // Incoming lengths use the lax strategy and outgoing lengths the strict one, so received
    // messages are read leniently and sent messages are checked strictly.
    this.incomingLengthStrategy = incomingLengthStrategy != null ? incomingLengthStrategy :
            LaxContentLengthStrategy.INSTANCE;
    this.outgoingLengthStrategy = outgoingLengthStrategy != null ? outgoingLengthStrategy :
            StrictContentLengthStrategy.INSTANCE;
  }

  public SilentHttpClientConnectionFactory(
          final HttpMessageWriterFactory<HttpRequest> requestWriterFactory,
          final HttpMessageParserFactory<HttpResponse> responseParserFactory) {
    // The nulls select the lax incoming and strict outgoing length strategies.
    this(requestWriterFactory, responseParserFactory, null, null);
  }

  public SilentHttpClientConnectionFactory(
          final HttpMessageParserFactory<HttpResponse> responseParserFactory) {
    // A null writer factory selects the default request writer.
    this(null, responseParserFactory);
  }

  public SilentHttpClientConnectionFactory() {
    // Every collaborator falls back to its default.
    this(null, null);
  }

  @Override
  public ManagedHttpClientConnection create(final HttpRoute route, final ConnectionConfig config) {
    // A null config is replaced by ConnectionConfig.DEFAULT, so the getters below never run on
    // null.
    final ConnectionConfig cconfig = config != null ? config : ConnectionConfig.DEFAULT;
    CharsetDecoder chardecoder = null;
    CharsetEncoder charencoder = null;
    final Charset charset = cconfig.getCharset();
    // Missing error actions default to REPORT, so bad or unmappable characters raise an error
    // instead of being replaced silently.
    final CodingErrorAction malformedInputAction = cconfig.getMalformedInputAction() != null ?
            cconfig.getMalformedInputAction() : CodingErrorAction.REPORT;
    final CodingErrorAction unmappableInputAction = cconfig.getUnmappableInputAction() != null ?
            cconfig.getUnmappableInputAction() : CodingErrorAction.REPORT;
    // Without a charset, both coders stay null and are passed to the connection that way.
    if (charset != null) {
      chardecoder = charset.newDecoder();
      chardecoder.onMalformedInput(malformedInputAction);
      chardecoder.onUnmappableCharacter(unmappableInputAction);
      charencoder = charset.newEncoder();
      charencoder.onMalformedInput(malformedInputAction);
      charencoder.onUnmappableCharacter(unmappableInputAction);
    }
    // getAndIncrement returns the old value, so the first connection is http-outgoing-0 and the
    // next is http-outgoing-1.
    final String id = "http-outgoing-" + connectionCounter.getAndIncrement();
    // The buffer size, fragment size hint and message constraints come from the config; the length
    // strategies and factories come from this factory.
    return new DefaultManagedHttpClientConnection(
            id,
            cconfig.getBufferSize(),
            cconfig.getFragmentSizeHint(),
            chardecoder,
            charencoder,
            cconfig.getMessageConstraints(),
            incomingLengthStrategy,
            outgoingLengthStrategy,
            requestWriterFactory,
            responseParserFactory);
  }

}
