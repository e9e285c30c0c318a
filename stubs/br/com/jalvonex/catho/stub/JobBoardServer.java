/*
 * Stands in for the job-board server the app talks to (URL_API + "/index_apis.php"): a JDK
 * HttpServer on 127.0.0.1 that reads the State and its parameters from the query string or the form
 * body, under every path spelling the app uses, and answers from JobBoard. It also serves the HTML
 * pages the app shows in WebViews.
 */
package br.com.jalvonex.catho.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class JobBoardServer {

	/** The system property client.URL_API is read from. */
	public static final String URL_PROPERTY = "catho.url_api";

	private static String baseUrl;
	private static JobBoard board;

	/**
	 * Starts the server on a free port of 127.0.0.1 (once; later calls return the same URL) and
	 * points the app at it. Call it before the app's client class loads.
	 */
	public static synchronized String start() {
		if (baseUrl == null) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				String url = "http://127.0.0.1:" + server.getAddress().getPort();
				board = new JobBoard(url);
				server.createContext("/index_apis.php", exchange -> answer(board, exchange));
				server.start();
				baseUrl = url;
			} catch (Exception e) {
				throw new IllegalStateException("Servidor de vagas não iniciou", e);
			}
			System.setProperty(URL_PROPERTY, baseUrl);
		}
		return baseUrl;
	}

	/** The device token the user registered for push notifications (State=acceptPushNotifications), or null. */
	public static synchronized String pushToken(int usrId) {
		synchronized (board) {
			return board.usuarios.get(usrId).optString("push", null);
		}
	}

	private static void answer(JobBoard board, HttpExchange exchange) throws IOException {
		Map<String, List<String>> params = new LinkedHashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1), params);
		Object out;
		try {
			synchronized (board) {
				out = board.answer(new JobBoard.Params(params));
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = JobBoard.erro("Erro no servidor: " + e);
		}
		String type = out instanceof byte[] ? "image/png" : out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
		byte[] body = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Adds the pairs of a query string or form body; "name[]" is stored as "name", repeats are kept. */
	static void parse(String raw, Map<String, List<String>> into) {
		if (raw == null) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (name.endsWith("[]")) name = name.substring(0, name.length() - 2);
			if (!into.containsKey(name)) into.put(name, new ArrayList<String>());
			into.get(name).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	/**
	 * Decodes leniently, as the app sends values encoded, half-encoded or raw: '+' is a space, %XX
	 * and raw characters are bytes, read as UTF-8 when they form it and as ISO-8859-1 otherwise.
	 */
	static String decode(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				bytes.write(' ');
			} else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 256) {
				bytes.write(c);
			} else {
				byte[] utf8 = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				bytes.write(utf8, 0, utf8.length);
			}
		}
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
		return bytes.toByteArray();
	}
}
