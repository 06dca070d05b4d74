/*
 * Stand-in for the remote word-segmentation service of the larger system, which AnalyzerUtils
 * calls through SimpleRpcClient. A small HTTP server: it answers a POSTed
 * {"method": "getSegWords", "params": {"key": TEXT}} with
 * {"queryRet": true, "result": {"words": "w1 w2 ..."}}, segmenting with IKAnalyzer in its
 * finest-grained mode; any other method answers {"queryRet": false}.
 * Run: java -cp CLASSPATH segmentation.SegmentationService [port]  (default 8765)
 */
package segmentation;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.json.JSONObject;
import org.wltea.analyzer.lucene.IKAnalyzer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SegmentationService {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", SegmentationService::handle);
		server.start();
		System.out.println("segmentation service on 127.0.0.1:" + port);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		JSONObject answer = new JSONObject();
		try {
			JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if ("getSegWords".equals(request.optString("method"))) {
				String key = request.getJSONObject("params").getString("key");
				answer.put("queryRet", true);
				answer.put("result", new JSONObject().put("words", String.join(" ", segment(key))));
			} else {
				answer.put("queryRet", false);
			}
		} catch (RuntimeException e) {
			answer.put("queryRet", false);
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static List<String> segment(String text) throws IOException {
		List<String> words = new ArrayList<String>();
		try (IKAnalyzer analyzer = new IKAnalyzer(false);
				TokenStream stream = analyzer.tokenStream(null, new StringReader(text))) {
			CharTermAttribute term = stream.getAttribute(CharTermAttribute.class);
			stream.reset();
			while (stream.incrementToken()) {
				words.add(term.toString());
			}
			stream.end();
		}
		return words;
	}
}
