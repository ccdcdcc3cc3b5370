/*
 * Stand-in for the course manager server behind "leaderboard.fairwaysoft.example:8080/dload",
 * which can't be had here. It listens on 127.0.0.1 only; the emulator's JVM reaches it through
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<its port>, so the MIDlet's URL stays as it is.
 *
 * GET /dload?key=K answers the course in file K.txt of the courses folder (first line the course
 * name, then one "length par" line per hole), encoded as a course record: UTF name, short hole
 * count, then per hole a short length in yards and a short par. An unknown or empty key gets 404.
 *
 * Usage: CourseManagerServer <port, 0 for any free one> [courses folder]; it prints its port.
 */
package coursemanager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class CourseManagerServer {

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 1 ? args[1] : "stubs/coursemanager/courses");
		HttpServer server = start(Integer.parseInt(args[0]), folder);
		System.out.println(server.getAddress().getPort());
	}

	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/dload", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				String key = query != null && query.startsWith("key=") ? query.substring(4) : "";
				File file = new File(folder, key + ".txt");
				if (key.matches("[0-9]+") && file.isFile()) {
					byte[] body = encode(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
					exchange.sendResponseHeaders(200, body.length);
					OutputStream os = exchange.getResponseBody();
					os.write(body);
					os.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	static byte[] encode(List<String> lines) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeUTF(lines.get(0).trim());
		List<String> holes = lines.subList(1, lines.size());
		holes.removeIf(line -> line.trim().isEmpty());
		dos.writeShort(holes.size());
		for (String hole : holes) {
			String[] values = hole.trim().split("\\s+");
			dos.writeShort(Integer.parseInt(values[0]));
			dos.writeShort(Integer.parseInt(values[1]));
		}
		return baos.toByteArray();
	}
}
