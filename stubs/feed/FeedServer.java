// Stand-in for the JSON-C video search feed: serves the catalogue's videos (id, title, uploader,
// views; tab-separated) whose titles hold every word of q, and placeholder thumbnails.
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
	}

	public static HttpServer start(int port, String catalogue) throws IOException {
		List<String> videos = Files.readAllLines(Paths.get(catalogue));
		byte[] thumb = Files.readAllBytes(Paths.get("src/main/res/drawable/videoblank.png"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Every thumbnail URL gets the same placeholder image, unlike the real per-video
		// thumbnails.
		server.createContext("/thumb/", exchange -> reply(exchange, 200, thumb));
		server.createContext("/", exchange -> {
			String q = param(exchange, "q", null);
			if (q == null) {
				reply(exchange, 400, "q is required".getBytes());
				return;
			}
			int max = Integer.parseInt(param(exchange, "max-results", "25")), count = 0;
			String[] words = q.toLowerCase().split("\\s+");
			StringBuilder items = new StringBuilder();
			for (String line : videos) {
				String[] video = line.split("\t");
				if (count < max && video.length == 4 && Arrays.stream(words).allMatch(video[1].toLowerCase()::contains)) {
					items.append(count++ == 0 ? "" : ",").append(String.format("{\"id\":\"%s\",\"title\":\"%s\",\"uploader\":\"%s\","
							+ "\"viewCount\":%d,\"thumbnail\":{\"sqDefault\":\"http://%s/thumb/%1$s.png\"}}",
							quote(video[0]), quote(video[1]), quote(video[2]), Long.parseLong(video[3]),
							exchange.getRequestHeaders().getFirst("Host")));
				}
			}
			// The data object holds only items, while the YouTube JSON-C feed also gave
			// apiVersion, totalItems, startIndex and itemsPerPage.
			reply(exchange, 200, ("{\"data\":{" + (count == 0 ? "" : "\"items\":[" + items + "]") + "}}")
					.getBytes("UTF-8"));
		});
		server.start();
		return server;
	}

	private static String param(HttpExchange exchange, String name, String otherwise) {
		Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
		return m.find() ? m.group(1) : otherwise;
	}

	private static String quote(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
