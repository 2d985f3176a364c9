package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the school's PHP server, JDK only. It reads its data at start from tab-separated
 * files in one folder (schools.tsv, students.tsv, gallery.tsv, posts.tsv, pages.tsv, each with a
 * header line, and the folder uploads/), keeps what requests change in memory, and answers each
 * endpoint by the file name at the end of the path, whatever host and folder the app names.
 * Run: java schoolserver.SchoolServer PORT DATA_FOLDER
 */
public class SchoolServer {
	private final File folder;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private final HttpServer http;
	/** Each request as its method and the address it was sent to, oldest first. */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	public SchoolServer(int port, File folder) throws IOException {
		this.folder = folder;
		for (String table : new String[] { "schools", "students", "gallery", "posts", "pages" })
			tables.put(table, read(new File(folder, table + ".tsv")));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		new SchoolServer(Integer.parseInt(args[0]), new File(args[1]));
	}

	public void stop() {
		http.stop(0);
	}

	private static List<Map<String, String>> read(File file) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		if (!file.exists())
			return rows;
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		String[] header = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < header.length; i++)
				row.put(header[i], i < cells.length ? cells[i] : "");
			rows.add(row);
		}
		return rows;
	}

	private void handle(HttpExchange exchange) throws IOException {
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
		q.putAll(form(body));
		int upload = path.indexOf("/uploads/");
		if (upload >= 0) {
			File file = new File(new File(folder, "uploads"), path.substring(upload + 9));
			send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
			return;
		}
		String answer = answer(path.substring(path.lastIndexOf('/') + 1), q);
		if (answer == null)
			send(exchange, 404, new byte[0]);
		else
			send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> values = new HashMap<>();
		if (encoded == null || encoded.isEmpty())
			return values;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			values.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return values;
	}

	private Map<String, String> find(String table, String... keysAndValues) {
		for (Map<String, String> row : tables.get(table)) {
			boolean match = true;
			for (int i = 0; i < keysAndValues.length; i += 2)
				match &= keysAndValues[i + 1].equals(row.get(keysAndValues[i]));
			if (match)
				return row;
		}
		return null;
	}

	private String answer(String endpoint, Map<String, String> q) {
		String email = q.getOrDefault("email", "");
		Map<String, String> student = find("students", "email", email);
		switch (endpoint) {
		case "loginParent.php":
			if (student == null)
				return json("status", 0, "message", "No account for this email");
			if (!student.get("password").equals(q.get("password")))
				return json("status", 0, "message", "Wrong password");
			Map<String, Object> login = new LinkedHashMap<>(student);
			login.remove("password");
			Map<String, String> school = find("schools", "schid", student.get("schid"));
			if (school != null)
				login.putAll(school);
			login.put("status", 1);
			login.put("message", "Welcome " + student.get("name"));
			return json(login);
		case "getGaleryImages.php": {
			List<Map<String, String>> data = new ArrayList<>();
			for (Map<String, String> row : tables.get("gallery"))
				if (row.get("schid").equals(q.get("schid")))
					data.add(pick(row, "i", "d", "t"));
			return list(data, "images");
		}
		case "getPosts.php": {
			String after = q.getOrDefault("date", "");
			List<Map<String, String>> data = new ArrayList<>();
			for (Map<String, String> row : tables.get("posts")) {
				boolean forStudent = row.get("classes").isEmpty()
						|| row.get("classes").equals(q.get("c")) && row.get("divs").equals(q.get("d"));
				if (row.get("schid").equals(q.get("sc")) && forStudent && row.get("t").compareTo(after) > 0)
					data.add(pick(row, "i", "d", "t", "n", "ty", "fo"));
			}
			return list(data, "posts");
		}
		case "getURL.php": {
			Map<String, String> page = find("pages", "schid", q.getOrDefault("schid", ""),
					"flag", q.getOrDefault("flag", ""));
			return page == null ? json("status", 0, "message", "No such page")
					: json("status", 1, "message", "Page found", "url", page.get("url"));
		}
		case "editProfile.php":
			student = find("students", "stdid", q.getOrDefault("id", ""), "email", email);
			if (student == null)
				return json("success", 0, "message", "No such student");
			for (String field : new String[] { "name", "classes", "divs", "mobile", "address",
					"cast", "fname", "mname", "travel", "blood", "bdate" })
				if (q.containsKey(field))
					student.put(field, q.get(field));
			return json("success", 1, "message", "Profile saved");
		case "forgotpassword":
			return data(student == null ? json("status", 0, "message", "No account for this email")
					: json("status", 1, "message", "Your password was sent to " + email));
		case "changepasswords":
			if (student == null || !student.get("password").equals(q.get("cpassword")))
				return data(json("status", 0, "message", "Email and current password do not match"));
			student.put("password", q.get("npassword"));
			return data(json("status", 1, "message", "Password changed"));
		default:
			return null;
		}
	}

	private static Map<String, String> pick(Map<String, String> row, String... keys) {
		Map<String, String> picked = new LinkedHashMap<>();
		for (String key : keys)
			picked.put(key, row.get(key));
		return picked;
	}

	private static String list(List<Map<String, String>> data, String what) {
		StringBuilder items = new StringBuilder();
		for (Map<String, String> row : data)
			items.append(items.length() == 0 ? "" : ",").append(json(new LinkedHashMap<String, Object>(row)));
		return "{\"success\":" + (data.isEmpty() ? 0 : 1) + ",\"message\":"
				+ quote(data.size() + " " + what) + ",\"data\":[" + items + "]}";
	}

	private static String data(String inner) {
		return "{\"data\":" + inner + "}";
	}

	private static String json(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return json(map);
	}

	private static String json(Map<String, Object> map) {
		StringBuilder out = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			out.append(out.length() == 1 ? "" : ",").append(quote(entry.getKey())).append(':')
					.append(value instanceof Integer ? value.toString() : quote(String.valueOf(value)));
		}
		return out.append('}').toString();
	}

	private static String quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\')
				out.append('\\').append(c);
			else if (c < ' ')
				out.append(String.format("\\u%04x", (int) c));
			else
				out.append(c);
		}
		return out.append('"').toString();
	}
}
