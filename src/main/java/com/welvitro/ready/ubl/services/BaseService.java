/*
 * Shared HTTP plumbing for the license-server services. sendRequest builds a fresh client for each
 * call from a route planner, a connection manager and a proxy-aware context, runs the request, and
 * returns its status code and joined body as a ServiceResponse. Subclasses add headers and bodies
 * with setRequestAuthorization, setRequestNowDate and setRequestBody before sending. The socket
 * factory registry and the connection factory are static: they are created lazily on first use and
 * then shared by every later connection manager. Transport failures are logged to the license log
 * and rethrown, and checkHostAvailable treats a 502 status as no connection.
 */
package com.welvitro.ready.ubl.services;

import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.impl.wsdl.support.http.ProxyUtils;
import com.eviware.soapui.impl.wsdl.support.http.SoapUIPlainSocketFactory;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ubl.UblConsts;
import com.welvitro.ready.ubl.UblMessages;
import com.welvitro.ready.ubl.tokens.AuthToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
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

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class BaseService implements Service
{
    // License-channel logger; it receives transport failures from sendRequest and, through
    // logApiError, the bodies of unexpected server replies.
    protected final static Logger apiLogger = LoggerFactory.getLogger(UblConsts.LICENSE_LOG_NAME);
    // Static, so each constructor call replaces it for every BaseService subclass; the class
    // constructed most recently names it.
    protected static Logger logger;

    // A status read as the proxy failing to reach the license server; callers turn it into an
    // IOException carrying the no-connection message.
    protected static final int SC_PROXY_CONNECTION_ERROR = 502;

    // Built on the first createConnectionManager call and then reused by every connection manager
    // created afterwards.
    private static Registry<ConnectionSocketFactory> socketFactoryRegistry = null;
    private static HttpConnectionFactory<HttpRoute, ManagedHttpClientConnection> connectionFactory = null;

    // Package-private; subclasses pass their own class so that the shared logger is named after
    // them.
    BaseService(Class anlogger)
    {
        logger = LoggerFactory.getLogger(anlogger);
    }

    // Probes the endpoint with a HEAD request. Only a thrown IOException or a 502 reply count as
    // unavailable; any other status, including 4xx or 5xx, returns normally.
    public static void checkHostAvailable(String endpoint, int timeout) throws IOException
    {
        HttpHead req = new HttpHead(endpoint);
        ServiceResponse response;
        try
        {
            response = sendRequest(req);
        }
        catch (IOException e)
        {
            // Wraps the transport error so callers see the no-connection message, with the
            // original error kept as the cause.
            throw new IOException(UblMessages.ERROR_NO_LICENSE_SERVER_CONNECTION, e);
        }
        if (response.getStatusCode() == SC_PROXY_CONNECTION_ERROR)
        {
            throw new IOException(UblMessages.ERROR_NO_LICENSE_SERVER_CONNECTION);
        }
    }

    // Returns a new BasicHttpClientConnectionManager, which holds a single connection, on every
    // call, but always over the shared registry and connection factory.
    private static HttpClientConnectionManager createConnectionManager()
    {
        if (null == socketFactoryRegistry)
        {
            RegistryBuilder<ConnectionSocketFactory> registryBuilder = RegistryBuilder.create();
            registryBuilder.register("http", new SoapUIPlainSocketFactory());
            try
            {
                // If SSL factory setup throws, the error is swallowed and the registry ends up
                // with only the http scheme.
                registryBuilder.register("https", HttpClientSupport.SoapUIHttpClient.initSSLSocketFactory());
            }
            catch (Throwable ignore)
            {}

            // Once built, the registry is never rebuilt, so an https registration that failed on
            // first use stays missing for the life of the class.
            socketFactoryRegistry = registryBuilder.build();
        }
        if (null == connectionFactory)
        {
            connectionFactory = new SilentHttpClientConnectionFactory();
        }
        return new BasicHttpClientConnectionManager(socketFactoryRegistry, connectionFactory);
    }

    private static HttpClient createHttpClient()
    {
        HttpRoutePlanner routePlanner = HttpClientSupport.getRoutePlanner();
        HttpClientConnectionManager clientConnectionManager = createConnectionManager();

        return HttpClients.custom()
                .setRoutePlanner(routePlanner)
                .setConnectionManager(clientConnectionManager)
                .build();
    }

    // Returns null for a null response and an empty string when there is no entity. Otherwise
    // lines are concatenated with their breaks dropped, so the body "a\nb" comes back as "ab", and
    // bytes are decoded with the platform default charset.
    private static String readResponseBody(HttpResponse response) throws IOException
    {
        if (null == response)
        {
            return null;
        }
        StringBuilder result = new StringBuilder();
        try
        {
            HttpEntity httpEntity = response.getEntity();
            if (null == httpEntity)
            {
                return "";
            }
            InputStream inputStream = httpEntity.getContent();
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            // Closing the reader also closes the entity stream, so the content is fully consumed
            // before the status is read.
            try (BufferedReader reader = new BufferedReader(streamReader))
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    result.append(line);
                }
            }
        }
        catch (IOException e)
        {
            throw new IOException("Unable to read response body", e);
        }
        return result.toString();
    }

    private static HttpClientContext createHttpContext()
    {
        // Creates a fresh context per request. Proxy credentials are attached only when a proxy is
        // enabled and the settings yield a provider; otherwise the context carries none.
        HttpClientContext httpContext = HttpClientContext.adapt(new BasicHttpContext());
        //set proxy credentials
        if (ProxyUtils.isProxyEnabled())
        {
            CredentialsProvider credsProvider = ProxyUtils.getProxyCredentialsProvider(ApplicationEnvironment.getSettings());
            if (credsProvider != null)
            {
                httpContext.setCredentialsProvider(credsProvider);
            }
        }
        return httpContext;
    }

    protected void logApiError(String errorString)
    {
        if (apiLogger != null)
        {
            apiLogger.debug(errorString);
        }
    }

    protected static void setRequestAuthorization(HttpMessage request, AuthToken authToken)
    {
        // Uses addHeader, so calling this twice on one request sends two Authorization headers.
        request.addHeader("Authorization", authToken.getAuthorization());
    }

    protected static void setRequestNowDate(HttpMessage request)
    {
        // Formats the current instant in UTC with RFC_1123_DATE_TIME, the usual HTTP date form.
        request.addHeader("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
    }

    protected static void setRequestBody(final HttpEntityEnclosingRequest request,
                                         final String body,
                                         boolean isJson)
    {
        // isJson selects application/json over text/plain; StringEntity encodes the body with that
        // ContentType's charset.
        StringEntity entity = new StringEntity(
                body,
                (isJson ? ContentType.APPLICATION_JSON : ContentType.TEXT_PLAIN));
        request.setEntity(entity);
    }

    protected static ServiceResponse sendRequest(HttpUriRequest httpRequest) throws IOException
    {
        // A new client and connection manager are built on every call; nothing is pooled across
        // requests.
        HttpClient httpClient = createHttpClient();
        HttpClientContext httpContext = createHttpContext();
        HttpResponse httpResponse = null;
        try
        {
            httpResponse = httpClient.execute(httpRequest, httpContext);
        }
        catch (IOException e)
        {
            // Builds a cause summary; for example, an UnknownHostException with message x becomes
            // "Caused by:\njava.net.UnknownHostException: x".
            String exceptionOutput = String.format(
                    "Caused by:\n%s: %s",
                    e.getClass().getCanonicalName(),
                    e.getMessage());

            String messageForLog = String.format(
                    "\n\n%s\n%s\n", UblMessages.ERROR_NO_LICENSE_SERVER_CONNECTION,
                    exceptionOutput + "\n\n");
            apiLogger.error(messageForLog);

            // Rethrown unchanged, so checkHostAvailable can wrap it with its own message.
            throw e;
        }
        // An HTTP error status does not throw here, so callers must switch on getStatusCode
        // themselves.
        String responseBody = readResponseBody(httpResponse);
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        return new ServiceResponse(statusCode, responseBody);
    }

    // Immutable pair of status code and body, where the body is null or empty as readResponseBody
    // decides.
    static class ServiceResponse
    {
        private final int statusCode;
        private final String responseBody;

        ServiceResponse(int statusCode, String responseBody)
        {
            this.statusCode = statusCode;
            this.responseBody = responseBody;
        }

        public int getStatusCode()
        {
            return statusCode;
        }

        public String getResponseBody()
        {
            return responseBody;
        }
    }
}
