/*
 * Holds one parsed URL and opens a fresh HTTP connection on each call. The request body is built
 * and encoded as UTF-8 before connecting. The response is read only after a 200 status, and the
 * connection is disconnected whether the call returns or throws.
 */
package com.obdevel.verify.rpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 简单的 JSON over HTTP 远程调用客户端：
 * 以 POST 发送 {"method": 方法名, "params": {...}}，应答为一个 JSON 对象，以 Map 返回（嵌套对象也为 Map）
 */
public class SimpleRpcClient {

	private URL url;

	public SimpleRpcClient(String url) throws MalformedURLException {
		// A malformed address fails here, at construction, rather than on the first call.
		this.url = new URL(url);
	}

	public Map<String, Object> call(String method, Map<String, Object> params) throws IOException {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("method", method);
		request.put("params", params);
		byte[] body = new JSONObject(request).toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			// Any other status, including other 2xx codes such as 204, raises an IOException
			// before the body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("远程调用失败，HTTP " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				// toMap also turns nested arrays into Lists. A body that is not a JSON object
				// throws org.json's unchecked JSONException, not an IOException.
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).toMap();
			}
		} finally {
			// It runs even when the status check throws.
			connection.disconnect();
		}
	}
}
