// Stand-in for YouTube's feed server, which can't be reached here: serves
// /feeds/videos.xml?channel_id=... in YouTube's Atom format from videos.tsv beside this file, 15
// entries a page with rel="next" to the rest, and a placeholder image (thumbnail.png) for every
// entry's thumbnail. An unknown channel gets 404.
// From the project root: java stubs/YouTubeFeedServer.java [port]   (default 18788, the port of
// the feed URLs in src/main/res/values/strings.xml). Tests and the start run it in-process.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeFeedServer {

	public static final int PORT = 18788;
	private static final int PAGE_SIZE = 15;

	/** Channel id to its videos, each {video id, published, title}, newest first. */
	private final Map<String, List<String[]>> channels = new HashMap<>();
	private final byte[] thumbnail;
	private final HttpServer server;

	public YouTubeFeedServer(Path dir, int port) throws IOException {
		for (String line : Files.readAllLines(dir.resolve("videos.tsv"), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.isEmpty()) {
				continue;
			}
			String[] fields = line.split("\t");
			channels.computeIfAbsent(fields[0], id -> new ArrayList<>()).add(new String[] {fields[1], fields[2], fields[3]});
		}
		thumbnail = Files.readAllBytes(dir.resolve("thumbnail.png"));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/feeds/videos.xml", this::serveFeed);
		server.createContext("/vi/", exchange -> send(exchange, 200, "image/png", thumbnail));
		server.start();
	}

	/** Starts the stand-in on the feed URLs' port, with the data in stubs/ (run from the project root). */
	public static YouTubeFeedServer start() throws IOException {
		return new YouTubeFeedServer(Paths.get("stubs"), PORT);
	}

	public void stop() {
		server.stop(0);
	}

	private void serveFeed(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		String channelId = query.get("channel_id");
		List<String[]> videos = channels.get(channelId);
		if (videos == null) {
			send(exchange, 404, "text/plain", "No such channel".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String self = base + "/feeds/videos.xml?channel_id=" + channelId;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<feed xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\" xmlns:media=\"http://search.yahoo.com/mrss/\""
				+ " xmlns=\"http://www.w3.org/2005/Atom\">\n");
		xml.append(" <link rel=\"self\" href=\"").append(escape(self + "&page=" + page)).append("\"/>\n");
		int end = Math.min(page * PAGE_SIZE, videos.size());
		if (end < videos.size()) {
			// The next link and page parameter are this stub's own paging; YouTube's feed has no
			// next link and gives only a channel's latest entries.
			xml.append(" <link rel=\"next\" href=\"").append(escape(self + "&page=" + (page + 1))).append("\"/>\n");
		}
		// The feed title here is just the channel id, where YouTube's feed gives the channel's
		// name, and this stub writes no feed-level author or updated elements, which YouTube's
		// feed carries.
		xml.append(" <yt:channelId>").append(channelId).append("</yt:channelId>\n <title>").append(channelId).append("</title>\n");
		for (String[] video : videos.subList(Math.min((page - 1) * PAGE_SIZE, end), end)) {
			String title = escape(video[2]);
			// Each entry here lacks the author, updated, media:description and media:community
			// elements that YouTube's entries include.
			xml.append(" <entry>\n  <id>yt:video:").append(video[0]).append("</id>\n")
					.append("  <yt:videoId>").append(video[0]).append("</yt:videoId>\n")
					.append("  <title>").append(title).append("</title>\n")
					.append("  <link rel=\"alternate\" href=\"https://www.youtube.com/watch?v=").append(video[0]).append("\"/>\n")
					.append("  <published>").append(video[1]).append("</published>\n")
					.append("  <media:group>\n   <media:title>").append(title).append("</media:title>\n")
					.append("   <media:thumbnail url=\"").append(base).append("/vi/").append(video[0])
					.append("/thumbnail.png\" width=\"160\" height=\"90\"/>\n  </media:group>\n </entry>\n");
		}
		send(exchange, 200, "application/atom+xml; charset=UTF-8", xml.append("</feed>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new YouTubeFeedServer(Paths.get("stubs"), port);
		System.out.println("YouTube feed stand-in on http://localhost:" + port + "/feeds/videos.xml?channel_id=...");
	}
}
