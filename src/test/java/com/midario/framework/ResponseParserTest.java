/*
 * Runs ResponseParser directly on byte arrays, without a server. Replies are text of key=value
 * assignments. The parse result holds the entries of the data table: quoted values become Strings,
 * bare numbers become Doubles, and brace groups become nested RecordMaps. XML, an unterminated
 * string, plain text flagged as encrypted, and null input each give null.
 */
package com.midario.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void readsNestedTablesWithNumbersAsDouble() {
		// The escapes \" and \n are decoded inside strings. 3e2 reads as 300.0 and -1.5 stays
		// -1.5.
		RecordMap data = ResponseParser.parse(bytes("x=1\ndata={items=\"2\",responseCode=0,name=\"a\\\"b\\n中\","
				+ "list={{areaId=\"11\",n=-1.5},{areaId=\"12\",n=3e2}},values={4,\"s\"}}"), false);
		assertEquals("2", data.get("items"));
		assertEquals(0.0, data.get("responseCode"));
		assertEquals("a\"b\n中", data.get("name"));
		// toList turns a table of unkeyed tables into a Vector in their written order, so index 1
		// is the table with areaId "12".
		Vector<RecordMap> list = ResponseParser.toList((RecordMap) data.get("list"));
		assertEquals(2, list.size());
		assertEquals("12", list.get(1).get("areaId"));
		assertEquals(-1.5, list.get(0).get("n"));
		assertEquals(300.0, list.get(1).get("n"));
		assertEquals(2, ResponseParser.getValueVector((RecordMap) data.get("values")).size());
		assertNull(data.get("missing"));
	}

	@Test
	public void badInputGivesNull() {
		assertNull(ResponseParser.parse(bytes("<?xml version=\"1.0\"?><cupMobile/>"), false));
		assertNull(ResponseParser.parse(bytes("data={a=\"unterminated}"), false));
		// Plain text flagged as encrypted fails to decrypt, so the result is null rather than a
		// table.
		assertNull(ResponseParser.parse(bytes("data={a=1}"), true));
		assertNull(ResponseParser.parse(null, true));
	}

	@Test
	public void encryptedReplyIsDecryptedFirst() {
		String cipher = SecureManager.getInstance().crypt("data={account=\"13800138000\"}", 1, null);
		// Mode 1 output is upper-case text, which is what the parser receives when the flag is
		// true.
		assertEquals(cipher.toUpperCase(), cipher);
		assertEquals("13800138000", ResponseParser.parse(bytes(cipher), true).get("account"));
		// A short string that is not valid ciphertext decrypts to null.
		assertNull(SecureManager.getInstance().crypt("0A1B", 0, null));
	}
}
