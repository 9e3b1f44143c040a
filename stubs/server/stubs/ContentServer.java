/*
 * Stand-in for the site-building platform's content server, which can't be had. It loads one site
 * from a JSON data file (stubs/site.json, or a file of one's own) and computes each answer from it:
 * filtering by module and type, paging, sequence cursors, look-up by id, next and previous. It also
 * serves the site's images (plain PNGs made from their names) and the HTML pages that the site's
 * RSS columns, links and shared articles point at. Paths are those the app's tasks ask for, after
 * "/{site name}"; every answer is {"success": true, "data": ...}, or {"success": false} for an
 * unknown site, id or path. A string value in the data that starts with "~/" is an address on this
 * server: it is sent as "http://{host}/{site name}/...".
 *
 * Run on its own: java -cp {classes and android-all} stubs.ContentServer [site file] [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

public class ContentServer {

	public static final int PORT = 8123;
	/** The site file when no other is named: stubs/site.json, or the file the "site" property names. */
	public static final String SITE_FILE = System.getProperty("site", "stubs/site.json");

	private final JSONObject site;
	private final String name;
	private HttpServer server;

	public ContentServer(File siteFile) throws IOException, JSONException {
		site = new JSONObject(new String(Files.readAllBytes(siteFile.toPath()), StandardCharsets.UTF_8));
		name = site.getString("name");
	}

	public ContentServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		File file = new File(args.length > 0 ? args[0] : SITE_FILE);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
		new ContentServer(file).start(port);
		System.out.println("content server for " + file + " on http://127.0.0.1:" + port);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] p = exchange.getRequestURI().getPath().substring(1).split("/");
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + name;
		try {
			if (p.length < 2 || !p[0].equals(name)) {
				fail(exchange);
			} else if (p[1].equals("images") && p.length == 3) {
				send(exchange, "image/png", png(p[2]));
			} else if (isPage(p)) {
				String html = page(p, base);
				if (html == null) {
					fail(exchange);
				} else {
					send(exchange, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				}
			} else {
				Object data = answer(p, base);
				if (data == null) {
					fail(exchange);
				} else {
					JSONObject json = new JSONObject().put("success", true).put("data", data);
					String text = json.toString().replace("\"~\\/", "\"" + base.replace("/", "\\/") + "\\/")
							.replace("\"~/", "\"" + base + "/");
					send(exchange, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException | JSONException e) {
			fail(exchange);
		}
	}

	private void fail(HttpExchange exchange) throws IOException {
		send(exchange, "application/json; charset=utf-8", "{\"success\":false}".getBytes(StandardCharsets.UTF_8));
	}

	private void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	/** The JSON answer for a path (p[0] is the site name), or null when there is none. */
	private Object answer(String[] p, String base) throws JSONException {
		String path = String.join("/", p).substring(name.length());
		if (path.equals("/nav/style/android")) {
			return site.getJSONObject("config");
		} else if (path.equals("/nav")) {
			return site.getJSONArray("tabs");
		} else if (path.equals("/about/info")) {
			return site.optJSONObject("about");
		} else if (path.matches("/atlas/catalogs/-?\\d+")) {
			return new JSONArray(filter("atlasCatalogs", "moduleId", p[3]));
		} else if (path.matches("/atlas/-?\\d+/catalog/-?\\d+/page/\\d+/\\d+")) {
			List<JSONObject> sets = filter("atlases", "moduleId", p[2], "catalogId", p[4]);
			List<JSONObject> covers = new ArrayList<>();
			for (JSONObject set : sets) {
				covers.add(copy(set).put("images", (Object) null));
			}
			return result(page(covers, p[6], p[7]));
		} else if (path.matches("/atlasimage/\\d+/page/\\d+/\\d+")) {
			JSONObject set = byId("atlases", p[2]);
			return set == null ? null : result(page(list(set.getJSONArray("images")), p[4], p[5]));
		} else if (path.matches("/outside/-?\\d+/catalog/-?\\d+/page/\\d+/\\d+")) {
			return result(page(filter("links", "moduleId", p[2], "catalogId", p[4]), p[6], p[7]));
		} else if (path.matches("/custominfo/type/-?\\d+")) {
			return filter("customTypes", "moduleId", p[3]);
		} else if (path.matches("/custominfo/list/-?\\d+/-?\\d+/-?\\d+/\\d+")) {
			return encoded(after(filter("customs", "moduleId", p[3], "typeId", p[4]), p[5], p[6]));
		} else if (path.matches("/custominfo/id/\\d+")) {
			JSONObject custom = byId("customs", p[3]);
			return custom == null ? null : encoded(custom);
		} else if (path.matches("/custominfo/share/\\d+")) {
			return byId("customs", p[3]) == null ? null : new JSONObject().put("url", base + "/custominfo/page/" + p[3]);
		} else if (path.matches("/custominfo/(next|prev)/-?\\d+/-?\\d+/\\d+")) {
			return neighbour(filter("customs", "moduleId", p[3], "typeId", p[4]), p[5], p[2].equals("next"));
		} else if (path.matches("/product/type/-?\\d+")) {
			return filter("productTypes", "moduleId", p[3]);
		} else if (path.matches("/product/list/-?\\d+/-?\\d+/-?\\d+/\\d+")) {
			String type = p[4].equals("0") ? "-1" : p[4];
			return new JSONArray(after(filter("products", "moduleId", p[3], "typeId", type), p[5], p[6]));
		} else if (path.matches("/product/id/\\d+")) {
			return byId("products", p[3]);
		} else if (path.matches("/composite/tag/-?\\d+")) {
			return filter("tags", "moduleId", p[3]);
		} else if (path.matches("/composite/list/-?\\d+/-?\\d+/\\d+/0/\\d+")) {
			String tag = p[4].equals("0") ? "-1" : p[4];
			List<JSONObject> items = filter("composites", "moduleId", p[3], "tagId", tag);
			int offset = Math.min(Integer.parseInt(p[5]), items.size());
			int end = Math.min(offset + Integer.parseInt(p[7]), items.size());
			return result(items.subList(offset, end));
		}
		return null;
	}

	private boolean isPage(String[] p) {
		return p[1].equals("rss") || p[1].equals("link")
				|| (p.length == 4 && p[1].equals("custominfo") && p[2].equals("page"));
	}

	/**
	 * HTML pages: /rss/{moduleId} lists a module's RSS items, each linking to /rss/{moduleId}/{n};
	 * /link/{id} is the page a link points at; /custominfo/page/{id} is a shared article.
	 */
	private String page(String[] p, String base) throws JSONException {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		if (p[1].equals("rss") && p.length >= 3) {
			List<JSONObject> feeds = filter("rss", "moduleId", p[2]);
			if (feeds.isEmpty()) {
				return null;
			}
			JSONArray items = feeds.get(0).getJSONArray("items");
			if (p.length == 3) {
				html.append("<h1>").append(feeds.get(0).getString("title")).append("</h1><ul>");
				for (int i = 0; i < items.length(); i++) {
					html.append("<li><a href=\"").append(base).append("/rss/").append(p[2]).append('/').append(i)
							.append("\">").append(items.getJSONObject(i).getString("title")).append("</a></li>");
				}
				html.append("</ul>");
			} else {
				JSONObject item = items.getJSONObject(Integer.parseInt(p[3]));
				html.append("<h1>").append(item.getString("title")).append("</h1><p>")
						.append(item.getString("body")).append("</p>");
			}
		} else if (p[1].equals("link") && p.length == 3) {
			JSONObject link = byId("links", p[2]);
			if (link == null) {
				return null;
			}
			html.append("<h1>").append(link.getString("title")).append("</h1><p>")
					.append(link.getString("description")).append("</p>");
		} else if (p[1].equals("custominfo")) {
			JSONObject custom = byId("customs", p[3]);
			if (custom == null) {
				return null;
			}
			html.append("<h1>").append(custom.getString("title")).append("</h1>")
					.append(custom.getString("description"));
		} else {
			return null;
		}
		return html.append("</body></html>").toString().replace("\"~/", "\"" + base + "/");
	}

	/** A plain PNG in a colour made from the image's name. */
	private static byte[] png(String file) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = (file.hashCode() & 0x7F7F7F) | 0x404040;
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static JSONObject copy(JSONObject object) throws JSONException {
		return new JSONObject(object.toString());
	}

	/** The table's records whose keys hold the given numbers; "-1" matches every record. */
	private List<JSONObject> filter(String table, String... keysAndValues) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject record : list(site.optJSONArray(table))) {
			boolean match = true;
			for (int i = 0; i < keysAndValues.length; i += 2) {
				String value = keysAndValues[i + 1];
				match &= value.equals("-1") || record.getInt(keysAndValues[i]) == Integer.parseInt(value);
			}
			if (match) {
				found.add(record);
			}
		}
		return found;
	}

	private JSONObject byId(String table, String id) throws JSONException {
		for (JSONObject record : list(site.optJSONArray(table))) {
			if (record.getInt("id") == Integer.parseInt(id)) {
				return record;
			}
		}
		return null;
	}

	/** Page {page} (from 1; 0 is read as the first) of {size} records. */
	private static List<JSONObject> page(List<JSONObject> records, String page, String size) {
		int n = Integer.parseInt(size);
		int from = Math.min((Math.max(Integer.parseInt(page), 1) - 1) * n, records.size());
		return records.subList(from, Math.min(from + n, records.size()));
	}

	/** Up to {size} records in sequence order, after the record with sequence {cursor} (-1: from the start). */
	private static List<JSONObject> after(List<JSONObject> records, String cursor, String size) {
		List<JSONObject> sorted = new ArrayList<>(records);
		sorted.sort(Comparator.comparingInt(r -> r.optInt("sequence")));
		int from = 0;
		if (!cursor.equals("-1")) {
			while (from < sorted.size() && sorted.get(from).optInt("sequence") <= Integer.parseInt(cursor)) {
				from++;
			}
		}
		return sorted.subList(from, Math.min(from + Integer.parseInt(size), sorted.size()));
	}

	/** The record after (or before) the one with this id, in sequence order; null when there is none. */
	private static JSONObject neighbour(List<JSONObject> records, String id, boolean next) throws JSONException {
		List<JSONObject> sorted = after(records, "-1", String.valueOf(records.size()));
		for (int i = 0; i < sorted.size(); i++) {
			if (sorted.get(i).getInt("id") == Integer.parseInt(id)) {
				int j = next ? i + 1 : i - 1;
				return j >= 0 && j < sorted.size() ? encoded(sorted.get(j)) : null;
			}
		}
		return null;
	}

	private static JSONObject result(List<JSONObject> records) throws JSONException {
		return new JSONObject().put("result", new JSONArray(records));
	}

	/** Custom articles keep their description as HTML; it is sent Base64-encoded. */
	private static JSONObject encoded(JSONObject custom) throws JSONException {
		String html = custom.getString("description");
		return copy(custom).put("description",
				Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)));
	}

	private static JSONArray encoded(List<JSONObject> customs) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject custom : customs) {
			array.put(encoded(custom));
		}
		return array;
	}
}
