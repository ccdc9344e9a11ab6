/*
 * Wraps an HTTP servlet request so that its body is read once into memory and can then be read any
 * number of times. The constructor drains the wrapped request's input stream into a byte buffer
 * and takes a snapshot of the header names. It builds the parameter names from the wrapped request
 * plus any form-encoded fields decoded from that buffer. Each later getInputStream or getReader
 * call gets a new stream over the same cached bytes, starting at the first byte.
 */
package com.welvitro.servicev.core.engine.impl.soapui;

import com.eviware.soapui.impl.wsdl.monitor.jettyproxy.support.JettyUtil;
import com.eviware.soapui.impl.wsdl.submit.transports.http.support.attachments.DatasourceInnerStreamAccess;
import com.eviware.soapui.support.SoapUITools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.eclipse.jetty.http.HttpFields;
import org.eclipse.jetty.http.MimeTypes;
import org.eclipse.jetty.util.MultiMap;
import org.eclipse.jetty.util.UrlEncoded;
import org.eclipse.jetty.util.log.Log;

public class HttpServletRequestWithCachedContent extends HttpServletRequestWrapper {
    /**
     * Holds the full request body, or an empty buffer when there is no body; it is set once the
     * constructor returns normally.
     */
    private ByteArrayOutputStream cachedBytes;
    private List<String> parameterNames;
    private List<String> headerNames;

    public HttpServletRequestWithCachedContent( HttpServletRequest request ) throws IOException {
        super(request);

        // The body must be cached before getBodyParameters runs, because that method reads the
        // body through this wrapper's getInputStream, which serves the cached copy.
        readRequestContent(super.getRequest());

        headerNames = loadParamNames(request.getHeaderNames());

        // A TreeSet merges and sorts names from both sources and drops duplicates; for example,
        // query names b and a with body a=1&c=2 give [a, b, c].
        Set<String> paramNames = new TreeSet<String>();
        paramNames.addAll(loadParamNames(request.getParameterNames()));
        paramNames.addAll(getBodyParameters().keySet());
        parameterNames = new ArrayList<String>(paramNames);
    }

    private MultiMap getBodyParameters() {
        MultiMap params = new MultiMap();

        String contentCharset = getCharacterEncoding();
        String contentType = getContentType();

        // Only a form-encoded body with a positive Content-Length is decoded; for any other
        // request the returned map stays empty.
        if (contentType != null && contentType.length() > 0) {
            int contentLength = getContentLength();

            // Strips the parameters after the media type, so "application/x-www-form-urlencoded;
            // charset=UTF-8" compares as the bare form type.
            String contentTypeValue =
                    HttpFields.valueParameters(contentType, null);

            if (MimeTypes.Type.FORM_ENCODED.toString().equalsIgnoreCase(contentTypeValue) && contentLength > 0) {
                try {
                    UrlEncoded.decodeTo(getInputStream(), params, contentCharset, -1, -1);
                } catch (IOException e) {
                    // A read or decode failure is logged, with the full trace only when debug is
                    // on, and the map is returned as it stands.
                    if (Log.getLog().isDebugEnabled())
                        Log.getLog().warn(e);
                    else
                        Log.getLog().warn(e.toString());
                }
            }
        }

        return params;
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        // Refills the cache only if it was never filled; each call returns a fresh stream with its
        // own read position.
        if (cachedBytes == null)
            readRequestContent(super.getRequest());

        return new CachedServletInputStream();
    }

    @Override
    public Enumeration<String> getHeaderNames() {
        return Collections.enumeration(headerNames);
    }

    @Override
    public Enumeration<String> getParameterNames() {
        return Collections.enumeration(parameterNames);
    }

    public BufferedReader getReader() throws IOException{
        // No charset is passed to InputStreamReader, so the bytes are decoded with the platform
        // default charset rather than the request's declared encoding.
        return new BufferedReader(new InputStreamReader(this.getInputStream()));
    }

    private List<String> loadParamNames(Enumeration<?> en) {
        List<String> paramNames = new ArrayList<String>();
        while (en.hasMoreElements()) {
            paramNames.add((String) en.nextElement());
        }
        return paramNames;
    }

    private void readRequestContent(ServletRequest request) throws IOException {
        ServletInputStream servletInputStream = request.getInputStream();

        // A missing stream or a Content-Length of 0 yields an empty buffer without reading; an
        // unknown length of -1 still takes the read branch.
        if( servletInputStream == null || request.getContentLength() == 0 ) {
            cachedBytes = new ByteArrayOutputStream(0);
        }
        else
        {
            // The stream is marked, with the declared length as the read limit, only when it
            // supports marking and the length is known.
            if( servletInputStream.markSupported() && request.getContentLength() > 0 )
                servletInputStream.mark(request.getContentLength());

            cachedBytes = SoapUITools.readAll(servletInputStream, 0);
        }
    }

    /**
     * Each instance copies the cached bytes through toByteArray; read() and the stream from
     * getInputStream share one position, and read() returns -1 at the end.
     */
    public class CachedServletInputStream extends ServletInputStream  implements DatasourceInnerStreamAccess {
        private ByteArrayInputStream input;

        public CachedServletInputStream() {
            input = new ByteArrayInputStream(cachedBytes.toByteArray());
        }

        public boolean isFinished() {
            return (cachedBytes != null) ? true : false;
        }

        @Override
        public boolean isReady() {
            return (cachedBytes != null) ? true : false;
        }

        @Override
        public void setReadListener(ReadListener readListener) {

        }

        public int read() throws IOException {
            return input.read();
        }

        public InputStream getInputStream() {
            return input;
        }
    }

    @Override
    public String toString(){
        // Formats the wrapped request through JettyUtil, not this wrapper.
        HttpServletRequest closureOfThis = (HttpServletRequest)super.getRequest();
        return JettyUtil.getRawRequestAsString(closureOfThis);
    }
}
