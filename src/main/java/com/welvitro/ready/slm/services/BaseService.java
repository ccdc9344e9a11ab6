/*
 * Shared HTTP plumbing for the license-server services. Subclasses build an Apache HttpClient
 * request, add headers through the static helpers and call sendRequest. sendRequest runs the
 * request with proxy-aware routing and credentials and returns the status, the fully read body and
 * a flag telling whether the answer looked like it came from the license server. That flag, or any
 * failure during the call, sets one class-wide connectionIssues value, so hasConnectionIssues
 * reflects the most recent request by any service. Socket factories are cached after first use,
 * while each request gets a fresh client and connection manager.
 */
package com.welvitro.ready.slm.services;

import com.welvitro.ready.ubl.services.SilentHttpClientConnectionFactory;
import com.welvitro.ready.ubl.services.Service;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.impl.wsdl.support.http.ProxyUtils;
import com.eviware.soapui.impl.wsdl.support.http.SoapUIPlainSocketFactory;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.slm.SlmConsts;
import com.welvitro.ready.slm.tokens.auth.AuthToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Predicate;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.HttpConnectionFactory;
import org.apache.http.conn.ManagedHttpClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.BasicHttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static org.apache.http.HttpStatus.SC_OK;

public class BaseService implements Service {

	/**
	 * A proxy returns this when it cannot reach the server, and the subclasses turn it into an
	 * IOException rather than a license error.
	 */
	protected static final int SC_PROXY_CONNECTION_ERROR = 502;
	/**
	 * checkHostAvailable counts this status as reachable, while the subclasses map it to a
	 * credential or token exception.
	 */
	protected static final int WRONG_CREDENTIALS_ERROR = 401;

	protected static final Logger apiLogger = LoggerFactory.getLogger(SlmConsts.LICENSE_LOG_NAME);
	/**
	 * Shared by every subclass. Each service constructor reassigns it, so it logs under whichever
	 * service class was constructed last.
	 */
	protected static Logger logger;

	private static Registry<ConnectionSocketFactory> connectionSocketFactories;
	private static HttpConnectionFactory<HttpRoute, ManagedHttpClientConnection> connectionFactory;

	/**
	 * Set true when execution or body reading throws. Otherwise it is set to the opposite of the
	 * server-response check.
	 */
	private static boolean connectionIssues = false;

	BaseService(Class<? extends BaseService> serviceClass) {
		logger = LoggerFactory.getLogger(serviceClass);
	}

	/**
	 * The host string goes straight into HttpHead, so it must be a full URL with a scheme. A 200
	 * or a 401 both show the server answered, and any other status raises the generic connection
	 * IOException.
	 */
	public static void checkHostAvailable(String host, int port) throws IOException {
		HttpHead request = new HttpHead(host);
		int statusCode = sendRequest(request).getStatusCode();

		if (statusCode != SC_OK && statusCode != WRONG_CREDENTIALS_ERROR) {
			throw new IOException("Unable to connect to the SmartBear license server.\n" +
					"Please check your local network connection, Web connection, and proxy settings.");
		}
	}

	public static boolean hasConnectionIssues() {
		return connectionIssues;
	}

	/**
	 * Appends the exception's class name and message to the generic text. For example, an
	 * UnknownHostException adds a line starting with java.net.UnknownHostException: followed by
	 * its message.
	 */
	public static String getIOExceptionErrorText(IOException e) {
		String errorText = "Unable to connect to the SmartBear license server.\n" +
				"Please check your local network connection, Web connection, and proxy settings.";
		String reasonText = String.format("Cause:\n%s: %s", e.getClass().getCanonicalName(), e.getMessage());
		return String.format("%s\n%s", errorText, reasonText);
	}

	/**
	 * Only IOExceptions add a cause section. The exception object is never passed to the logger,
	 * so no stack trace is written.
	 */
	public static void logErrorWithExceptionAsReason(Logger localLogger, String error, Exception e) {
		String message = error;
		if (e instanceof IOException) {
			String reason = getIOExceptionErrorText((IOException)e);
			message = String.format("%s\n%s", message, reason);
		}

		localLogger.error(message);
	}

	private static void setConnectionIssues(boolean value) {
		connectionIssues = value;
	}

	private static HttpClientConnectionManager createConnectionManager() {
		// Once the registry is built without https it stays cached that way, so later https
		// requests also find no socket factory for that scheme.
		if (connectionSocketFactories == null) {
			RegistryBuilder<ConnectionSocketFactory> builder = RegistryBuilder.create();
			builder.register("http", new SoapUIPlainSocketFactory());
			try {
				builder.register("https", HttpClientSupport.SoapUIHttpClient.initSSLSocketFactory());
			} catch (Throwable t) {
				// https stays unregistered if the SSL factory cannot be created
			}
			connectionSocketFactories = builder.build();
		}

		if (connectionFactory == null) {
			connectionFactory = new SilentHttpClientConnectionFactory();
		}

		// A basic manager holds a single connection, and a new one is made on every request, so
		// requests never share pooled connections.
		return new BasicHttpClientConnectionManager(connectionSocketFactories, connectionFactory);
	}

	private static HttpClient createHttpClient() {
		HttpRoutePlanner routePlanner = HttpClientSupport.getRoutePlanner();
		HttpClientConnectionManager connectionManager = createConnectionManager();

		return HttpClients.custom().setRoutePlanner(routePlanner).setConnectionManager(connectionManager).build();
	}

	/**
	 * Returns null for a null response and an empty string when there is no entity. readLine drops
	 * line breaks, so a body of a, newline, b comes back as ab.
	 */
	private static String readResponseBody(HttpResponse response) throws IOException {
		if (response == null) {
			return null;
		}

		StringBuilder result = new StringBuilder();
		try {
			HttpEntity entity = response.getEntity();

			if (entity == null) {
				return "";
			}

			try (InputStream in = entity.getContent();
			     InputStreamReader isr = new InputStreamReader(in);
			     BufferedReader br = new BufferedReader(isr)) {

				String line;
				while ((line = br.readLine()) != null) {
					result.append(line);
				}
			}
		} catch (IOException e) {
			throw new IOException("Unable to read response body", e);
		}

		return result.toString();
	}

	private static HttpClientContext createHttpClientContext() {
		HttpClientContext context = HttpClientContext.adapt(new BasicHttpContext());

		if (ProxyUtils.isProxyEnabled()) {
			CredentialsProvider credentialsProvider = ProxyUtils.getProxyCredentialsProvider(ApplicationEnvironment.getSettings());
			if(credentialsProvider != null){
				context.setCredentialsProvider(credentialsProvider);
			}
		}

		// Disabling URI normalization sends each endpoint path exactly as built.
		context.setRequestConfig(RequestConfig.copy(context.getRequestConfig())
				.setNormalizeUri(false)
				.build());

		return context;
	}

	/**
	 * The token string is used verbatim as the header value, with no scheme prefix added.
	 */
	protected static void setRequestAuthorization(HttpMessage request, AuthToken accessToken) {
		request.addHeader("Authorization", accessToken.getToken());
	}

	public static void setUserAgentHeader(HttpMessage message) {
		message.addHeader("User-Agent", buildUserAgentString());
	}

	/**
	 * Produces name/version followed by (os.name; os.arch), for example ending in (Linux; amd64).
	 * sendRequest adds it to every request.
	 */
	public static String buildUserAgentString() {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("%s/%s ", ReadyApiCoreModule.READY_API_NAME, ReadyApiCoreModule.READY_API_VERSION));
		builder.append(String.format("(%s; %s)", System.getProperty("os.name"), System.getProperty("os.arch")));
		return builder.toString();
	}

	protected static void setRequestNowDate(HttpMessage request) {
		// The current UTC time in RFC 1123 form. Acquire and refresh send it, while release and
		// the status query do not.
		request.addHeader("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
	}

	/**
	 * Escapes backslashes, then quotes, so a value put into a JSON template stays a single JSON
	 * string.
	 */
	protected static String escapeJson(String value) {
		// For the value a"b\ the result is a\"b\\. Escaping quotes first would let the backslash
		// step double the backslash just added, giving a\\"b\\, which ends the string early.
		return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	protected static void setRequestBody(HttpEntityEnclosingRequest request, String entityString, boolean isJson) {
		// JSON bodies get application/json with UTF-8, and other bodies get text/plain with
		// ISO-8859-1, per the library's predefined content types.
		request.setEntity(new StringEntity(entityString, isJson ? ContentType.APPLICATION_JSON : ContentType.TEXT_PLAIN));
	}

	/**
	 * Execution and body reading share one try block, so a failure in either marks connection
	 * issues before it is rethrown. Without a validator, only a JSON or text/plain content type
	 * counts as a license-server answer. For example, a proxy error page served as text/html
	 * yields false and sets the connection-issues flag even though a status code came back.
	 */
	protected static ServiceResponse sendRequest(HttpUriRequest request, Predicate<HttpResponse> validator) throws IOException {
		HttpClient httpClient = createHttpClient();
		HttpClientContext context = createHttpClientContext();

		setUserAgentHeader(request);

		HttpResponse response;
		String bodyString;
		try {
			response = httpClient.execute(request, context);
			bodyString = readResponseBody(response);

		} catch (Exception e) {
			setConnectionIssues(true);
			throw e;
		}

		StatusLine statusLine = response.getStatusLine();
		ContentType contentType = ContentType.get(response.getEntity());
		String mimeType = contentType != null ? contentType.getMimeType() : null;
		int responseCode = statusLine.getStatusCode();
		boolean isLSMServerResponse = validator != null ? validator.test(response) : ContentType.APPLICATION_JSON.getMimeType().equalsIgnoreCase(mimeType) || ContentType.TEXT_PLAIN.getMimeType().equalsIgnoreCase(mimeType);

		setConnectionIssues(!isLSMServerResponse);

		return new ServiceResponse(
				responseCode,
				bodyString,
				isLSMServerResponse);
	}

	protected static ServiceResponse sendRequest(HttpUriRequest request) throws IOException {
		return sendRequest(request, null);
	}

	/**
	 * Writes the raw body at debug level to the license log rather than the service logger.
	 */
	protected void logApiError(String bodyString) {
		if(apiLogger != null){
			apiLogger.debug(bodyString);
		}
	}

	/**
	 * Immutable result of sendRequest. The body is already read, so callers never touch the HTTP
	 * entity.
	 */
	static class ServiceResponse {
		private final int statusCode;
		private final String responseBody;
		private final boolean slmServerResponse;

		ServiceResponse(int statusCode, String responseBody, boolean isSLMServerResponse) {
			this.statusCode = statusCode;
			this.responseBody = responseBody;
			this.slmServerResponse = isSLMServerResponse;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public String getResponseBody() {
			return responseBody;
		}

		public boolean isSlmServerResponse() {
			return slmServerResponse;
		}
	}
}
