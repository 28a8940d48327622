package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's two servers, which can't be had here: its API server (app-server.example)
 * and the push registration server (app.pushservice.example). stubs/hosts points both names at
 * 127.0.0.1, where this listens (port 80 unless -Dbackend.port says otherwise).
 *
 * Every answer comes from the data file, which holds what the backend's operator sets: "app_info",
 * "share_info" (with its "menu" of channel titles), "market_banner" and "banners" by channel
 * number. Files beside the data file (banner and push images) are served as they are. Each request
 * is recorded with its parameters, for tests to read, and printed on one line.
 *
 * Run on its own: java -cp ... backend.BackendServer stubs/backend-data.json
 */
public class BackendServer {

	/** One request as it arrived: "name" is the last path segment less ".asp". */
	public static class Request {
		public final String method, path, name;
		public final Map<String, String> params;

		Request(String method, String path, Map<String, String> params) {
			this.method = method;
			this.path = path;
			this.name = path.substring(path.lastIndexOf('/') + 1).replace(".asp", "");
			this.params = params;
		}

		@Override
		public String toString() {
			return method + " " + path + " " + params;
		}
	}

	private final HttpServer server;
	private final JsonObject data;
	private final File dataDir;
	private final List<Request> log = Collections.synchronizedList(new ArrayList<Request>());

	private BackendServer(File dataFile, int port) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		dataDir = dataFile.getAbsoluteFile().getParentFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static BackendServer start(File dataFile) throws IOException {
		BackendServer backend = new BackendServer(dataFile, Integer.getInteger("backend.port", 80));
		backend.server.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	/** Every request so far, in order. */
	public List<Request> requests() {
		synchronized (log) {
			return new ArrayList<Request>(log);
		}
	}

	/** The requests to one path, such as "banner_click" or "gcm_auto". */
	public List<Request> requests(String name) {
		List<Request> found = new ArrayList<Request>();
		for (Request request : requests()) {
			if (request.name.equals(name)) found.add(request);
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Query values keep a literal '+': the app puts Base64 text in its query strings unencoded.
		parse(exchange.getRequestURI().getRawQuery(), params, true);
		if ("POST".equals(exchange.getRequestMethod())) {
			parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params, false);
		}
		Request request = new Request(exchange.getRequestMethod(), path, params);
		log.add(request);
		System.out.println("backend: " + request);

		JsonObject answer;
		switch (request.name) {
			case "app_info":
				answer = data.getAsJsonObject("app_info").deepCopy();
				break;
			case "share_review_info":
				answer = data.getAsJsonObject("share_info").deepCopy();
				break;
			case "market_banner":
				answer = data.has("market_banner") ? data.getAsJsonObject("market_banner").deepCopy() : new JsonObject();
				break;
			case "app_list":
				answer = new JsonObject();
				JsonElement banners = data.getAsJsonObject("banners").get(String.valueOf(params.get("btype")));
				answer.add("data", banners == null ? new JsonArray() : banners.deepCopy());
				break;
			case "banner_click":
			case "connected_log":
			case "received_log":
			case "gcm_auto":
			case "gcm_auto_unregister":
				answer = new JsonObject();
				break;
			default:
				File file = new File(dataDir, path).getCanonicalFile();
				if (file.toPath().startsWith(dataDir.getCanonicalFile().toPath()) && file.isFile()) {
					send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
				} else {
					send(exchange, 404, new byte[0], "text/plain");
				}
				return;
		}
		if (!answer.has("result")) answer.addProperty("result", 0);
		send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private static void parse(String text, Map<String, String> into, boolean keepPlus) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(key, URLDecoder.decode(keepPlus ? value.replace("+", "%2B") : value, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/backend-data.json"));
		System.out.println("backend: listening on 127.0.0.1:" + Integer.getInteger("backend.port", 80));
	}
}
