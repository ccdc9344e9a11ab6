// Stand-in for the licence server (it can't be had): an HTTP server on 127.0.0.1 that answers every
// call of the licensing clients with a refusal, always as JSON. It never grants a licence and never
// makes a token.
package licenseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LicenseServerStandIn implements AutoCloseable {
	private final HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<>();

	public LicenseServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::refuse);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/**
	 * The requests received, as "METHOD path".
	 */
	public List<String> getRequests() {
		return requests;
	}

	private static int refusalFor(String method, String path) {
		if (method.equals("HEAD")) {
			return 401;
		}
		if (path.equals("/account-api/v1/tokens") && method.equals("POST")) {
			return 400;
		}
		if (path.startsWith("/account-api/v1/users/currentuser/password")) {
			return 403;
		}
		if (path.startsWith("/account-api/v1/tokens/check") || path.startsWith("/userinfo")
				|| path.startsWith("/oauth2/token") || path.startsWith("/account-api/v1/users/currentuser")) {
			return 401;
		}
		if (path.startsWith("/license-api/v1/currentuser/products/")) {
			return 500;
		}
		return 404;
	}

	private void refuse(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		requests.add(method + " " + path);
		exchange.getRequestBody().readAllBytes();
		int status = refusalFor(method, path);
		byte[] body = ("{\"error\":\"refused\",\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		if (method.equals("HEAD")) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		LicenseServerStandIn standIn = new LicenseServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("License server stand-in listening at " + standIn.getUrl());
	}
}
