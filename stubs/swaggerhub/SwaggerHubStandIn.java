// Stand-in for a SwaggerHub server (it can't be had): an HTTP server on 127.0.0.1 with the accounts and
// APIs it is given. It hands out an account's API key for its user name and password, and searches the
// APIs by name and description for a request that carries a known API key.
package swaggerhub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SwaggerHubStandIn implements AutoCloseable {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final HttpServer server;
	private final Map<String, String[]> accounts = new HashMap<>();
	private final List<String[]> apis = new ArrayList<>();

	public SwaggerHubStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/v1/token", this::token);
		server.createContext("/v1/apis", this::apis);
		server.start();
	}

	/**
	 * The address to give as an on-premise SwaggerHub URL.
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public SwaggerHubStandIn withAccount(String username, String password, String apiKey) {
		accounts.put(username, new String[] { password, apiKey });
		return this;
	}

	/**
	 * An API of the owner, in the given specification version ("2.0" or "3.0.0"), with its definition.
	 */
	public SwaggerHubStandIn withApi(String owner, String name, String version, String description, String spec, String definition) {
		apis.add(new String[] { owner, name, version, description, spec, definition });
		return this;
	}

	private void token(HttpExchange exchange) throws IOException {
		JsonNode login = MAPPER.readTree(exchange.getRequestBody());
		String[] account = accounts.get(login.path("username").asText());
		if (account == null || !account[0].equals(login.path("password").asText())) {
			send(exchange, 401, MAPPER.createObjectNode().put("message", "Invalid credentials"));
			return;
		}
		send(exchange, 200, MAPPER.createObjectNode().put("token", account[1]));
	}

	private boolean knownKey(String key) {
		return key != null && accounts.values().stream().anyMatch(a -> a[1].equals(key));
	}

	private void apis(HttpExchange exchange) throws IOException {
		// Every request here needs a known API key. SwaggerHub lets anyone read public APIs
		// without one.
		if (!knownKey(exchange.getRequestHeaders().getFirst("Authorization"))) {
			send(exchange, 401, MAPPER.createObjectNode().put("message", "Unauthorized"));
			return;
		}
		String[] path = exchange.getRequestURI().getPath().substring("/v1/apis".length()).split("/");
		if (path.length == 4) {
			for (String[] api : apis) {
				if (api[0].equals(path[1]) && api[1].equals(path[2]) && api[2].equals(path[3])) {
					byte[] body = api[5].getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "application/json");
					exchange.sendResponseHeaders(200, body.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
					return;
				}
			}
			send(exchange, 404, MAPPER.createObjectNode().put("message", "Not found"));
			return;
		}
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
		String spec = query.get("oas");
		ArrayNode found = MAPPER.createArrayNode();
		// All matches are returned in one reply with no paging. SwaggerHub's search honours its
		// page and limit parameters.
		for (String[] api : apis) {
			if ((api[1] + " " + api[3]).toLowerCase(Locale.ROOT).contains(text) && (spec == null || spec.equals(api[4]))) {
				ObjectNode entry = found.addObject().put("name", api[1]).put("description", api[3]);
				ArrayNode properties = entry.putArray("properties");
				properties.addObject().put("type", "Swagger").put("url", getUrl() + "v1/apis/" + api[0] + "/" + api[1] + "/" + api[2]);
				properties.addObject().put("type", "X-Version").put("value", api[2]);
				properties.addObject().put("type", "X-Specification").put("value", api[4]);
				// Always "true" here, whereas SwaggerHub reports whether each API is actually
				// private.
				properties.addObject().put("type", "X-Private").put("value", "true");
			}
		}
		ObjectNode result = MAPPER.createObjectNode().put("totalCount", found.size());
		result.set("apis", found);
		send(exchange, 200, result);
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int at = pair.indexOf('=');
				if (at > 0) {
					query.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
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
