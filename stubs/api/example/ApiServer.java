/*
 * Replacement for the app's remote server (api.example, which can't be had here): a small HTTP
 * server on 127.0.0.1 that answers the app's endpoints from a JSON data file, stubs/api/data.json
 * unless another is given. Tests and the README's start command run it and point RestJsonClient at
 * it through the api.server system property.
 */
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

	public static final String DATA_FILE = "stubs/api/data.json";

	private final JSONObject data;
	private final HttpServer server;
	/** The GCM registrations uploaded through insertgcm, kept while the server runs. */
	public final List<JSONObject> registrations = Collections.synchronizedList(new ArrayList<JSONObject>());

	public ApiServer(int port, String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** What the api.server setting takes: http://127.0.0.1:port */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			String query = exchange.getRequestURI().getRawQuery();
			JSONObject request = query != null && query.startsWith("data=")
					? new JSONObject(URLDecoder.decode(query.substring(5), "UTF-8")) : new JSONObject();
			JSONObject answer = answer(exchange.getRequestURI().getPath(), request);
			if (answer == null) {
				status = 404;
				body = "not found";
			} else {
				body = answer.toString();
			}
		} catch (JSONException | IllegalArgumentException e) {
			status = 400;
			body = String.valueOf(e.getMessage());
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject answer(String path, JSONObject request) throws JSONException {
		JSONArray programs = data.getJSONArray("programs");
		switch (path) {
		case "/app/getlist.php":
			JSONArray list = new JSONArray();
			for (int i = 0; i < programs.length(); i++) {
				JSONObject program = programs.getJSONObject(i);
				list.put(new JSONObject().put("title", program.getString("title"))
						.put("description", program.getString("description"))
						.put("extension", program.getString("extension"))
						.put("orgfilename", program.getString("orgfilename")));
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			return new JSONObject().put("lastupdatetime", now).put("data", list);
		case "/teacher/api/getcontent.php":
			JSONArray content = new JSONArray();
			for (int i = 0; i < programs.length(); i++) {
				if (programs.getJSONObject(i).getInt("id") == request.getInt("id")) {
					content.put(new JSONObject().put("description", programs.getJSONObject(i).getString("description")));
				}
			}
			return new JSONObject().put("data", content);
		case "/app/getadstype.php":
			return new JSONObject().put("adsData", new JSONArray().put(data.getJSONObject("adstype")));
		case "/app/getads.php":
			return new JSONObject().put("adsData", data.getJSONArray("ads"));
		case "/app/getviva.php":
			return new JSONObject().put("adsData", data.getJSONArray("viva"));
		case "/app/insertgcm.php":
			registrations.add(request);
			return new JSONObject().put("success", 1);
		default:
			return null;
		}
	}
}
