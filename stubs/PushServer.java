// Stand-in for the push interface server that PushInfo posts to; it delivers nothing to a phone.
// Start: java stubs/PushServer.java PORT SPID SPPS
// It checks sig as PushInfo computes it, prints the phone and jsonData and answers 200;
// a wrong sig gets 403, a missing field 400.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

public class PushServer {

	public static void main(String[] args) throws Exception {
		String spid = args[1], spps = args[2];
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> fields = new HashMap<String, String>();
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
				}
			}
			String appKey = fields.get("appKey"), jsonData = fields.get("jsonData"), toPhone = fields.get("toPhone"), sig = fields.get("sig");
			if (appKey == null || jsonData == null || toPhone == null || sig == null) {
				reply(exchange, 400, "missing field");
				return;
			}
			// The keys sort as appKey, jsonData, toPhone.
			String signed = "appKey=" + appKey + "jsonData=" + jsonData + "toPhone=" + toPhone + spid + spps;
			if (!md5Hex(URLEncoder.encode(signed, "UTF-8")).equals(sig)) {
				reply(exchange, 403, "wrong sig");
				return;
			}
			System.out.println(toPhone + " " + jsonData);
			reply(exchange, 200, "sent to " + toPhone);
		});
		server.start();
		System.out.println("push stand-in on http://localhost:" + server.getAddress().getPort() + "/");
	}

	static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(digest);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
