/*
 * Stand-in, not the real service: the base of the small HTTP servers that stand in, on this machine, for the
 * ad and promotion services that the bundled libraries talk to. It answers each path with the handler that a
 * stand-in registered for it (404 otherwise) and records every request it is told, in order.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

	/** One request as the server was told it: its path, its query and its body. */
	public static class Request {
		public final String path;
		public final String query;
		public final String body;

		Request(String path, String query, String body) {
			this.path = path;
			this.query = query == null ? "" : query;
			this.body = body;
		}
	}

	/** Answers a request with a body, or null for 404. */
	public interface Handler {
		byte[] answer(Request request) throws IOException;
	}

	private static final Map<Integer, StandInServer> RUNNING = new ConcurrentHashMap<Integer, StandInServer>();

	private final HttpServer server;
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private final List<Request> requests = new ArrayList<Request>();

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** The server listening on a port of this machine, started on first use: the stand-ins share it. */
	public static synchronized StandInServer at(int port) throws IOException {
		StandInServer running = RUNNING.get(port);
		if (running == null) {
			running = new StandInServer(port);
			RUNNING.put(port, running);
		}
		return running;
	}

	public void handle(String path, Handler handler) {
		handlers.put(path, handler);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The requests made to a path so far, in order. */
	public List<Request> requests(String path) {
		List<Request> found = new ArrayList<Request>();
		synchronized (requests) {
			for (Request r : requests) {
				if (r.path.equals(path)) {
					found.add(r);
				}
			}
		}
		return found;
	}

	public void stop() {
		RUNNING.remove(server.getAddress().getPort());
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
				read(exchange.getRequestBody()));
		synchronized (requests) {
			requests.add(request);
		}
		Handler handler = handlers.get(request.path);
		byte[] body = handler == null ? null : handler.answer(request);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8.name());
	}
}
