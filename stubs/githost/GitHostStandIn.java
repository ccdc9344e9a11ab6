// Stand-in for the Git hosting providers (they can't be had): an HTTP server on 127.0.0.1 with the users
// it is given. Its authorize page approves at once for the given user and sends the browser back with a
// code; it exchanges a code it issued for that user's token, and tells the user of a known token.
package githost;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GitHostStandIn implements AutoCloseable {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final HttpServer server;
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final List<String> tokenRequests = new CopyOnWriteArrayList<>();
	private volatile String approvingUser;

	public GitHostStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * A user with an access token; the authorize page approves for the last user added.
	 */
	public GitHostStandIn withUser(String login, String token) {
		tokens.put(token, login);
		approvingUser = login;
		return this;
	}

	/**
	 * The token requests received, as "path Authorization-header body".
	 */
	public List<String> getTokenRequests() {
		return tokenRequests;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (exchange.getRequestMethod().equals("GET") && path.endsWith("/authorize")) {
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			String code = UUID.randomUUID().toString();
			codes.put(code, approvingUser);
			String state = query.containsKey("state") ? "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8) : "";
			exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code + state);
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		} else if (exchange.getRequestMethod().equals("POST")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			tokenRequests.add(path + " " + exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
			String login = codes.remove(String.valueOf(form(body).get("code")));
			String token = tokens.entrySet().stream().filter(e -> e.getValue().equals(login)).map(Map.Entry::getKey).findFirst().orElse(null);
			// The reply is always JSON, whatever the Accept header says. A bad code gets status
			// 400. GitHub instead answers form-encoded unless JSON is asked for, and reports a bad
			// code with status 200.
			send(exchange, token == null ? 400 : 200, token == null ? Map.of("error", "bad_verification_code") : Map.of("access_token", token));
		} else if (path.endsWith("/user")) {
			String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
			// Only a "token " prefix is stripped, so a "Bearer" header gets 401 here. GitHub
			// accepts either form.
			String login = tokens.get(authorization.replaceFirst("^token ", ""));
			send(exchange, login == null ? 401 : 200, login == null ? Map.of("message", "Bad credentials") : Map.of("login", login));
		} else {
			send(exchange, 404, Map.of("message", "Not Found"));
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int at = pair.indexOf('=');
				if (at > 0) {
					values.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, Map<String, String> body) throws IOException {
		byte[] bytes = MAPPER.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
