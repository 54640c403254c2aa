// Stand-in for the remote Token Provider Service (TPS) of the larger system, and for a service
// that its tokens protect; the tests and the example run against it on the loopback address.
package org.belrarix.fi.security.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Class TokenProviderServiceStub
 */
public class TokenProviderServiceStub {
	/**
	 * Serves /token (a fresh random token as text) and /echo (the request's token header and
	 * body sent back); port 0 picks a free one.
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		
		server.createContext("/token", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			reply(exchange, UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/echo", exchange -> {
			String token = exchange.getRequestHeaders().getFirst("fi-security-token");
			
			if (token != null) {
				exchange.getResponseHeaders().set("fi-security-token", token);
			}
			reply(exchange, readAll(exchange.getRequestBody()));
		});
		server.start();
		
		return server;
	}
	
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		
		for (int read; (read = in.read(buffer)) != -1;) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}
	
	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
