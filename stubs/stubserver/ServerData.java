// Stand-in for the payment server's database: the records of stubs/stubserver/server-data.txt
// (settings, accounts, cards, banks, provinces, areas, sub-banks, rates, fund data, bills), kept in
// memory while the server runs and changed there by the actions.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ServerData {

	final Map<String, String> settings = new LinkedHashMap<>();
	private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();

	// Format: "[type]" starts a record of that type ("[settings]" is the one settings block),
	// then "key = value" lines; "#" starts a comment line.
	static ServerData load(Path file) throws IOException {
		ServerData data = new ServerData();
		Map<String, String> current = null;
		int lineNo = 0;
		for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			lineNo++;
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				String type = line.substring(1, line.length() - 1).trim();
				current = "settings".equals(type) ? data.settings : data.add(type, new LinkedHashMap<>());
				continue;
			}
			int eq = line.indexOf('=');
			if (current == null || eq < 0) {
				throw new IOException(file + ":" + lineNo + ": expected [type] or key = value");
			}
			current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		return data;
	}

	List<Map<String, String>> list(String type) {
		return records.computeIfAbsent(type, t -> new ArrayList<>());
	}

	Map<String, String> add(String type, Map<String, String> record) {
		list(type).add(record);
		return record;
	}

	Map<String, String> find(String type, String key, String value) {
		if (value == null) {
			return null;
		}
		for (Map<String, String> r : list(type)) {
			if (value.equals(r.get(key))) {
				return r;
			}
		}
		return null;
	}

	String setting(String key) {
		String v = settings.get(key);
		if (v == null) {
			throw new IllegalStateException("server-data.txt: settings lack " + key);
		}
		return v;
	}

	long settingLong(String key) {
		return Long.parseLong(setting(key));
	}

	static long num(Map<String, String> r, String key) {
		String v = r.get(key);
		return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
	}
}
