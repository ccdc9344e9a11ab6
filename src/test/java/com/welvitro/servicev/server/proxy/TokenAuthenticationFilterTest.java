/*
 * Tests TokenAuthenticationFilter by handing it a dynamic-proxy ClientRequestContext that answers
 * only getUri, getHeaders and abortWith. The proxy records any added headers and any aborting
 * response in the test's fields. The filter's tokens come from per-host application settings whose
 * keys join "VirtServerToken@" or "VirtServerOidcToken@" with the host. The @After hook blanks
 * both keys so one test's tokens cannot leak into the next.
 */
package com.welvitro.servicev.server.proxy;

import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.servicev.server.proxy.response.SvpProxyResponse;

import jakarta.ws.rs.client.ClientRequestContext;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.lang.reflect.Proxy;
import java.net.URI;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TokenAuthenticationFilterTest {
	private static final String HOST = "virt-server.test";
	/**
	 * Shared by every send; send clears it first, so assertions see only headers from the latest
	 * filter call.
	 */
	private final MultivaluedMap<String, Object> headers = new MultivaluedHashMap<>();
	/**
	 * Null after a send means the request was let through; otherwise it holds the response given
	 * to abortWith.
	 */
	private Response aborted;

	@After
	public void clearSettings() {
		ApplicationEnvironment.getSettings().setString("VirtServerToken@" + HOST, null);
		ApplicationEnvironment.getSettings().setString("VirtServerOidcToken@" + HOST, null);
	}

	private void send(TokenAuthenticationFilter filter, String path) throws Exception {
		headers.clear();
		aborted = null;
		// Any other context method throws UnsupportedOperationException, so a filter that begins
		// calling more of the context fails here instead of quietly receiving null.
		filter.filter((ClientRequestContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ClientRequestContext.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
						case "getUri":
							return URI.create("http://" + HOST + path);
						case "getHeaders":
							return headers;
						case "abortWith":
							aborted = (Response) args[0];
							return null;
						default:
							throw new UnsupportedOperationException(method.getName());
					}
				}));
	}

	@Test
	public void addsTheServerTokenAndAsksForANewOneWithoutIt() throws Exception {
		TokenAuthenticationFilter filter = new TokenAuthenticationFilter(HOST);
		send(filter, "/virts");
		// With no token stored or set, a non-login path is aborted with status 401 and the
		// TOKEN_ERROR entity.
		assertEquals(401, aborted.getStatus());
		assertEquals(SvpProxyResponse.Response.TOKEN_ERROR, aborted.getEntity());

		// The login path passes with no token and gets no Authorization header.
		send(filter, "/login");
		assertNull(aborted);
		assertNull(headers.getFirst("Authorization"));

		ApplicationEnvironment.getSettings().setString("VirtServerToken@" + HOST, "stored-token");
		send(filter, "/virts");
		assertEquals("stored-token", headers.getFirst("Authorization"));
		// The stored setting is used until setToken is called; after that the session token wins
		// for this instance.
		filter.setToken("session-token");
		send(filter, "/virts");
		assertEquals("session-token", headers.getFirst("Authorization"));
	}

	@Test
	public void fallsBackToTheSignInTokenAndForgetsIt() throws Exception {
		TokenAuthenticationFilter filter = new TokenAuthenticationFilter(HOST);
		filter.setOidcToken(AuthToken.createToken("{\"access_token\":\"oidc\",\"refresh_token\":\"again\",\"expires_in\":60}"));
		// A fresh instance for the same host sees the sign-in token set on another instance, so
		// that token is shared per host rather than held by one filter.
		send(new TokenAuthenticationFilter(HOST), "/virts");
		// With no server token, the filter falls back to the sign-in access token with a "Bearer "
		// prefix.
		assertEquals("Bearer oidc", headers.getFirst("Authorization"));
		assertEquals("again", new TokenAuthenticationFilter(HOST).getOidcRefreshToken());
		// Clearing through one instance removes the token for all of them, so the next request is
		// aborted again.
		filter.clearOidcTokens();
		send(new TokenAuthenticationFilter(HOST), "/virts");
		assertEquals(SvpProxyResponse.Response.TOKEN_ERROR, aborted.getEntity());
	}
}
