/*
 * Stand-in for the web image search service and the update server, on 127.0.0.1: it serves the
 * files of a folder, /page/<image> as a page that shows that image, and /search, the JSON image
 * search API, answering with each image under images/ whose name holds the query.
 */
package com.pelrirel.photodownload.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;

public class StubServer {

	/** Starts serving root on a free port and answers the server's base url. */
	public static String start(final File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File file = new File(root, path);
			if (path.equals("/search"))
				send(exchange, 200, search(new File(root, "images"), base, exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
			else if (path.startsWith("/page/"))
				send(exchange, 200, ("<html><body><img src=\"/images/" + file.getName() + "\"></body></html>").getBytes(StandardCharsets.UTF_8));
			else if (file.isFile() && !path.contains(".."))
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			else
				send(exchange, 404, new byte[0]);
		});
		server.start();
		return base;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	private static String search(File images, String base, String rawQuery) throws IOException {
		String q = "";
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
			if (pair.startsWith("q="))
				q = URLDecoder.decode(pair.substring(2), "UTF-8").toLowerCase(Locale.ROOT);
		try {
			JSONArray results = new JSONArray();
			File[] files = images.listFiles();
			Arrays.sort(files);
			for (File image : files) {
				String name = image.getName();
				if (!name.toLowerCase(Locale.ROOT).contains(q))
					continue;
				BufferedImage read = ImageIO.read(image);
				results.put(new JSONObject()
						.put("unescapedUrl", base + "/images/" + name)
						.put("titleNoFormatting", name.substring(0, name.lastIndexOf('.')).replace('_', ' '))
						.put("width", String.valueOf(read.getWidth()))
						.put("height", String.valueOf(read.getHeight()))
						.put("originalContextUrl", base + "/page/" + name));
			}
			return new JSONObject().put("responseData", new JSONObject().put("results", results)).put("responseStatus", 200).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
