/*
 * The server starts listening in the constructor, and one handler at "/" routes each request by
 * path. Pictures under /img/ (only the last name segment is used) and drive downloads come back as
 * raw bytes, and /task/page comes back as HTML. Other paths build JSON through obj and value; when
 * data stays null the reply is status 404 with code 404, and an exception gives status 500. Each
 * row or table lookup re-reads the .tsv file from disk, so edits apply without a restart. Tokens
 * handed out by /pcs/token gate both rapidupload and download. Rapidupload maps the requested path
 * to a books/ file whose four digests equal md5, slice, crc and size in that order. returnCalls
 * lets callers check which task returns arrived.
 */
package com.fenneLin.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

/**
 * Stand-in for the app's backend and the cloud drive, on a loopback port. Every answer is computed
 * from the tab-separated tables in its data folder (books, topics, forums, posters, styles,
 * channels, ads), the book files they name and the pictures in img/. Replies are JSON
 * {"code":0,"data":...}; anything unknown gets a non-zero code. The drive's rapid upload keeps a
 * path only for digests and a size that match a file it holds: those in books/.
 */
public class StubServer {
	private static final int SLICE = 256 * 1024;
	private final File dir;
	private final HttpServer server;
	private final Map<String, File> drive = new ConcurrentHashMap<String, File>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	/** The topic ids whose return URL was called, in order. */
	public final List<String> returnCalls = new CopyOnWriteArrayList<String>();

	public StubServer(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (Exception e) {
					send(exchange, 500, json(500, null).toString().getBytes(StandardCharsets.UTF_8), "application/json");
				}
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for(String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		if(path.startsWith("/img/") || path.equals("/pcs/download")) {
			File file = path.startsWith("/img/") ? new File(dir, "img/" + new File(path).getName())
					: tokens.contains(query.get("token")) ? drive.get(query.get("path")) : null;
			if(file != null && file.isFile()) {
				send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
			}else {
				send(exchange, 404, new byte[0], "text/plain");
			}
			return;
		}
		if(path.equals("/task/page")) {
			send(exchange, 200, ("<html><body>task " + query.get("id") + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html");
			return;
		}
		Object data = null;
		switch (path) {
			case "/book/detail": {
				String[] book = row("books", query.get("id"));
				if(book == null) break;
				String[] topic = row("topics", book[4]);
				String[] digests = digests(new File(dir, book[1]));
				data = obj("book", obj("id", book[0], "name", book[2], "format", book[3], "size", digests[3], "md5", digests[0],
								"sliceMd5", digests[1], "crc32", digests[2], "topicId", topic[0], "topicTitle", topic[3], "replies", topic[4],
								"posterId", topic[2], "portrait", base + "/img/" + row("posters", topic[2])[2], "expired", book[6]),
						"postType", book[5], "forumName", row("forums", topic[1])[1], "topicName", topic[3], "forumId", topic[1]);
				break;
			}
			case "/style/related":
			case "/style/list": {
				List<Object> styles = new ArrayList<Object>();
				for(String[] style : table("styles")) {
					boolean match = path.equals("/style/list") ? style[1].equals(query.get("page"))
							: style[2].equals(query.get("forum")) && style[4].contains(query.get("word"));
					if(match) {
						styles.add(obj("id", style[0], "type", style[3], "title", style[4], "image", style[5].isEmpty() ? "" : base + "/img/" + style[5]));
					}
				}
				data = styles;
				break;
			}
			case "/channel/list": {
				List<Object> channels = new ArrayList<Object>();
				for(String[] channel : table("channels")) {
					channels.add(obj("id", channel[0], "name", channel[1]));
				}
				data = channels;
				break;
			}
			case "/api/ad/ad/getNativeAd": {
				List<Object> ads = new ArrayList<Object>();
				for(String[] ad : table("ads")) {
					if(ads.size() < Integer.parseInt(query.get("num"))) {
						ads.add(obj("native", ad[1], "title", ad[2], "link", base + ad[3]));
					}
				}
				data = ads;
				break;
			}
			case "/share/book":
				if(row("books", query.get("id")) != null) {
					data = base + "/s/book/" + query.get("id") + "?scene=" + query.get("scene");
				}
				break;
			case "/task/remote": {
				String[] topic = row("topics", query.get("topic"));
				if(topic != null) {
					data = obj("returnUrl", base + "/task/return?topic=" + topic[0], "type", topic[7], "title", topic[3], "content", topic[5]);
				}
				break;
			}
			case "/task/return":
				if(row("topics", query.get("topic")) != null) {
					returnCalls.add(query.get("topic"));
					data = "ok";
				}
				break;
			case "/pcs/token":
				data = UUID.randomUUID().toString();
				tokens.add((String) data);
				break;
			case "/pcs/rapidupload":
				if(!tokens.contains(query.get("token"))) break;
				for(File file : new File(dir, "books").listFiles()) {
					if(Arrays.asList(digests(file)).equals(Arrays.asList(query.get("md5"), query.get("slice"), query.get("crc"), query.get("size")))) {
						drive.put(query.get("path"), file);
						data = query.get("path");
					}
				}
				break;
			default:
				break;
		}
		send(exchange, data == null ? 404 : 200, json(data == null ? 404 : 0, data).toString().getBytes(StandardCharsets.UTF_8), "application/json");
	}

	private List<String[]> table(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for(String line : Files.readAllLines(new File(dir, name + ".tsv").toPath(), StandardCharsets.UTF_8)) {
			if(!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	private String[] row(String table, String id) throws IOException {
		for(String[] row : table(table)) {
			if(row[0].equals(id)) return row;
		}
		return null;
	}

	/** Content MD5, MD5 of the first 256 KB, CRC32 (hex) and size of the file. */
	private static String[] digests(File file) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		CRC32 crc = new CRC32();
		crc.update(bytes);
		return new String[]{md5(bytes, bytes.length), md5(bytes, Math.min(bytes.length, SLICE)), Long.toHexString(crc.getValue()), String.valueOf(bytes.length)};
	}

	private static String md5(byte[] bytes, int length) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(bytes, 0, length);
		StringBuilder hex = new StringBuilder();
		for(byte b : digest.digest()) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static StringBuilder json(int code, Object data) {
		return obj("code", code, "data", data);
	}

	/** A JSON object of keys and values; StringBuilder values are JSON already. */
	private static StringBuilder obj(Object... keysAndValues) {
		StringBuilder out = new StringBuilder("{");
		for(int i = 0; i < keysAndValues.length; i += 2) {
			out.append(i == 0 ? "" : ",").append(value(keysAndValues[i])).append(':').append(value(keysAndValues[i + 1]));
		}
		return out.append('}');
	}

	private static String value(Object value) {
		if(value instanceof List) {
			StringBuilder out = new StringBuilder("[");
			for(Object item : (List<?>) value) {
				out.append(out.length() > 1 ? "," : "").append(value(item));
			}
			return out.append(']').toString();
		}
		if(value instanceof String) {
			return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
		}
		return String.valueOf(value);
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
