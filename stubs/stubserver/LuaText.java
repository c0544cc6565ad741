// Stand-in for the payment server's reply encoding: writes a reply as Lua-table text
// data={key="text",n=12,list={{...},{...}}} (strings quoted, numbers bare, maps as keyed tables,
// lists as positional tables).
package stubserver;

import java.util.List;
import java.util.Map;

final class LuaText {

	private LuaText() {
	}

	static String reply(Map<String, ?> data) {
		StringBuilder sb = new StringBuilder("data=");
		value(sb, data);
		return sb.toString();
	}

	private static void value(StringBuilder sb, Object v) {
		if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (!first) {
					sb.append(',');
				}
				first = false;
				sb.append(e.getKey()).append('=');
				value(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('{');
			boolean first = true;
			for (Object item : (List<?>) v) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				value(sb, item);
			}
			sb.append('}');
		} else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			sb.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d));
		} else if (v instanceof Number) {
			sb.append(v);
		} else {
			sb.append('"');
			for (char c : v.toString().toCharArray()) {
				switch (c) {
					case '"': sb.append("\\\""); break;
					case '\\': sb.append("\\\\"); break;
					case '\n': sb.append("\\n"); break;
					case '\r': sb.append("\\r"); break;
					case '\t': sb.append("\\t"); break;
					default: sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
