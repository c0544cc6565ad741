/*
 * Reads the reply text by recursive descent. parse optionally decrypts the body, then reads
 * top-level name = value statements and keeps only the table assigned to data. value dispatches on
 * the first non-space character to table, string, number or a true/false/nil word, and table calls
 * value for each entry. All readers share the cursor pos and advance it past what they consume,
 * after skipSpace drops whitespace and "--" comments. Every parse error is a RuntimeException that
 * parse catches and turns into null.
 */
package com.midario.framework;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Parses the server's Lua-table reply text ({@code data={k="v",n=12,list={{...},{...}}}}) and returns the table
 * assigned to {@code data}. Strings give String, numbers Double, tables RecordMap. Never throws: input that is
 * no Lua text (e.g. CUP XML) gives null.
 */
public class ResponseParser {
    private final String text;
    private int pos;

    private ResponseParser(String text) {
        this.text = text;
    }

    public static RecordMap parse(byte[] body, boolean encrypted) {
        if (body == null) {
            return null;
        }
        try {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (encrypted) {
                // crypt gives null when decryption fails, which ends here with null before any
                // parsing.
                text = SecureManager.getInstance().crypt(text, 0, null);
                if (text == null) {
                    return null;
                }
            }
            ResponseParser parser = new ResponseParser(text);
            RecordMap data = null;
            parser.skipSpace();
            // Each round consumes one statement; if data is assigned more than once the last table
            // wins, and a data value that is not a table is ignored.
            while (parser.pos < text.length()) {
                String name = parser.name();
                parser.expect('=');
                Object value = parser.value();
                if ("data".equals(name) && value instanceof RecordMap) {
                    data = (RecordMap) value;
                }
                parser.skipSpace();
                // The semicolon between statements is optional.
                if (parser.pos < text.length() && text.charAt(parser.pos) == ';') {
                    parser.pos++;
                    parser.skipSpace();
                }
            }
            return data;
        } catch (RuntimeException e) {
            AppLog.warn("ResponseParser", "not a Lua reply: " + e.getMessage());
            return null;
        }
    }

    /** Positional table items in index order; null gives an empty Vector. */
    @SuppressWarnings("unchecked")
    public static Vector<RecordMap> toList(RecordMap table) {
        // Scalar items and nil gaps are skipped, so positions in the result can be lower than the
        // Lua indexes; e.g. {"a",{x=1}} gives a one-element list.
        Vector<RecordMap> list = new Vector<>();
        if (table != null) {
            for (Object item : table.items) {
                if (item instanceof RecordMap) {
                    list.add((RecordMap) item);
                }
            }
        }
        return list;
    }

    /** Positional scalar items (String or Double) in index order. */
    public static Vector<Object> getValueVector(RecordMap table) {
        Vector<Object> list = new Vector<>();
        if (table != null) {
            for (Object item : table.items) {
                // Nil items and the gaps padded by sparse [n]= keys are kept as null, since null
                // is no RecordMap.
                if (!(item instanceof RecordMap)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public static void print(RecordMap table) {
        AppLog.debug("ResponseParser", String.valueOf(table));
    }

    private void skipSpace() {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (Character.isWhitespace(c)) {
                pos++;
            } else if (text.startsWith("--", pos)) {
                int end = text.indexOf('\n', pos);
                pos = end < 0 ? text.length() : end + 1;
            } else {
                break;
            }
        }
    }

    /**
     * Skips space itself, so callers never need to; at the end of the text it throws, which is how
     * truncated input ends in the null of parse.
     */
    private char peek() {
        skipSpace();
        if (pos >= text.length()) {
            throw new IllegalStateException("unexpected end");
        }
        return text.charAt(pos);
    }

    private void expect(char c) {
        if (peek() != c) {
            throw new IllegalStateException("expected " + c + " at " + pos);
        }
        pos++;
    }

    private boolean isNameChar(char c, boolean first) {
        return c == '_' || Character.isLetter(c) || (!first && Character.isDigit(c));
    }

    private String name() {
        skipSpace();
        int start = pos;
        // Only the first character may not be a digit, so "k2" is one name and "2k" none.
        while (pos < text.length() && isNameChar(text.charAt(pos), pos == start)) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalStateException("name expected at " + pos);
        }
        return text.substring(start, pos);
    }

    private Object value() {
        char c = peek();
        if (c == '{') {
            return table();
        }
        if (c == '"' || c == '\'') {
            return string(c);
        }
        // A leading minus or dot starts a number, so negative values need no separate sign case
        // here.
        if (c == '-' || c == '.' || Character.isDigit(c)) {
            return number();
        }
        String word = name();
        if ("true".equals(word)) {
            return Boolean.TRUE;
        }
        if ("false".equals(word)) {
            return Boolean.FALSE;
        }
        if ("nil".equals(word)) {
            return null;
        }
        throw new IllegalStateException("bad value " + word);
    }

    private RecordMap table() {
        RecordMap table = new RecordMap();
        expect('{');
        // Each round reads one entry in one of three forms: [key]=value, name=value, or a bare
        // positional value.
        while (peek() != '}') {
            char c = peek();
            if (c == '[') {
                pos++;
                Object key = value();
                expect(']');
                expect('=');
                Object v = value();
                if (key instanceof Double) {
                    int index = ((Double) key).intValue();
                    // A numeric key pads items with nulls up to its index and sets the 1-based
                    // slot; e.g. [3]="c" in an empty table gives items [null, null, "c"]. Any
                    // other key goes into fields as text.
                    while (table.items.size() < index) {
                        table.items.add(null);
                    }
                    table.items.set(index - 1, v);
                } else {
                    table.fields.put(String.valueOf(key), v);
                }
            } else if (isNameChar(c, true) && isAssignment()) {
                String key = name();
                expect('=');
                table.fields.put(key, value());
            } else {
                table.items.add(value());
            }
            // A separator after the last entry is allowed, as in {1,2,}.
            c = peek();
            if (c == ',' || c == ';') {
                pos++;
            } else if (c != '}') {
                throw new IllegalStateException("expected } at " + pos);
            }
        }
        // Steps past the closing brace that peek found.
        pos++;
        return table;
    }

    private boolean isAssignment() {
        int p = pos;
        while (p < text.length() && isNameChar(text.charAt(p), p == pos)) {
            p++;
        }
        while (p < text.length() && Character.isWhitespace(text.charAt(p))) {
            p++;
        }
        // The "==" check keeps a comparison from being taken for an assignment.
        return p < text.length() && text.charAt(p) == '=' && !text.startsWith("==", p);
    }

    private String string(char quote) {
        pos++;
        StringBuilder sb = new StringBuilder();
        while (true) {
            // charAt throws at the end of the text, so an unclosed string ends in the null of
            // parse.
            char c = text.charAt(pos++);
            if (c == quote) {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            c = text.charAt(pos++);
            switch (c) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                default:
                    // A decimal escape of up to three digits gives the character with that code;
                    // e.g. "\65" appends 'A'.
                    if (Character.isDigit(c)) {
                        int start = pos - 1;
                        while (pos < text.length() && pos - start < 3 && Character.isDigit(text.charAt(pos))) {
                            pos++;
                        }
                        sb.append((char) Integer.parseInt(text.substring(start, pos)));
                    } else {
                        // Any other escaped character is kept as it is, which covers \\ and
                        // escaped quotes.
                        sb.append(c);
                    }
            }
        }
    }

    private Double number() {
        int start = pos;
        if (text.charAt(pos) == '-') {
            pos++;
        }
        // Accepts digits, a dot, exponent letters and hex digits, but a sign only right after e or
        // E; e.g. in "-1e-3," it reads "-1e-3" and stops at the comma.
        while (pos < text.length() && "0123456789.eE+-xXabcdefABCDEF".indexOf(text.charAt(pos)) >= 0
                && !(text.charAt(pos) == '-' && "eE".indexOf(text.charAt(pos - 1)) < 0)
                && !(text.charAt(pos) == '+' && "eE".indexOf(text.charAt(pos - 1)) < 0)) {
            pos++;
        }
        String s = text.substring(start, pos);
        boolean negative = s.startsWith("-");
        String digits = negative ? s.substring(1) : s;
        // Hex integers such as 0x1F are read in base 16, giving 31.0, because Double.valueOf
        // rejects hex without a binary exponent.
        if (digits.startsWith("0x") || digits.startsWith("0X")) {
            double v = Long.parseLong(digits.substring(2), 16);
            return negative ? -v : v;
        }
        return Double.valueOf(s);
    }
}
