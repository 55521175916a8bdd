package reportserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the BusinessObjects report server (no such server can be had here), over HTTP on
 * 127.0.0.1: GET /reports lists the reports of its repository, read from the data file
 * reports.properties beside this class ("id TAB name" lines); POST /view opens a report with its
 * prompts (form fields "report" = the id, then prompt = value), which it keeps and prints; GET
 * /viewed lists what it was given, one request a line.
 */
public final class ReportServer {

	private final HttpServer server;
	private final Map<String, String> reports = new TreeMap<String, String>();
	private final List<Map<String, String>> viewed = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private ReportServer(int port) throws IOException {
		Properties data = new Properties();
		try (InputStream in = ReportServer.class.getResourceAsStream("reports.properties")) {
			data.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		}
		for (String id : data.stringPropertyNames())
			reports.put(id, data.getProperty(id));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/reports", e -> {
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, String> report : reports.entrySet())
				list.append(report.getKey()).append('\t').append(report.getValue()).append('\n');
			reply(e, 200, list.toString());
		});
		server.createContext("/view", e -> {
			Map<String, String> request = form(e);
			String id = request.get("report");
			if (!"POST".equals(e.getRequestMethod()) || id == null || !reports.containsKey(id)) {
				reply(e, 404, "no such report\n");
				return;
			}
			viewed.add(request);
			System.out.println("report " + reports.get(id) + " opened with " + request);
			reply(e, 200, "opened " + reports.get(id) + "\n");
		});
		server.createContext("/viewed", e -> {
			StringBuilder list = new StringBuilder();
			synchronized (viewed) {
				for (Map<String, String> request : viewed)
					list.append(request).append('\n');
			}
			reply(e, 200, list.toString());
		});
		server.start();
	}

	/**
	 * Starts the server on the port (0: a free one).
	 */
	public static ReportServer start(int port) throws IOException {
		return new ReportServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * @return the requests it was given, each with the report's id ("report") and the prompts
	 */
	public List<Map<String, String>> getViewed() {
		synchronized (viewed) {
			return new ArrayList<Map<String, String>>(viewed);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ReportServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 6405);
		System.out.println("Report server ready on 127.0.0.1:" + server.getPort());
	}

	private static Map<String, String> form(HttpExchange e) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : body.split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"),
						URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	private static void reply(HttpExchange e, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		e.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(bytes);
		}
	}
}
