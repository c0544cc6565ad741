/*
 * Stand-in for the card and the user in front of a card reader (no real product): the one source of
 * simulated-card settings that every reader stand-in in stubs/ reads (BBPOS audio and WisePad, CMset,
 * Newland, Landi). Set the public static fields before a swipe; the helpers compute what a reader hands
 * to the app, encrypted with the reader key that the stub payment server shares.
 */
package simreader;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimulatedCard {

	/** What the user does at the reader. */
	public static final int CONFIRM = 0;
	public static final int CANCEL = 1;
	public static final int TIMEOUT = 2;

	/** The key the readers share with the payment server (AES/ECB/PKCS5, 16 ASCII bytes). */
	public static final String READER_KEY = "a1b2c3d4e5f60718";

	/** true: a chip card is inserted; false: a magstripe card is swiped. */
	public static boolean chip = false;
	/** The card number (PAN). */
	public static String pan = "6222020200112233445";
	/** Track 2 equivalent: PAN '=' YYMM service code discretionary data. */
	public static String track2 = "6222020200112233445=29121010000000000";
	/** Track 3 or null. */
	public static String track3 = null;
	/** Card sequence number of a chip card. */
	public static String cardSequence = "001";
	/** The applications on a chip card; more than one makes the reader ask the user to choose. */
	public static String[] applications = {"PBOC DEBIT"};
	/** The PIN the user enters; null or "" = no PIN (bypass). */
	public static String pin = "123456";
	/** The reader's serial number (CSN). */
	public static String csn = "ZZT00000001";
	/** What the user does when the reader waits for him (card, amount, PIN, application). */
	public static int userAction = CONFIRM;
	/** The application a reader takes when it chooses by itself (index into applications; -1 none). */
	public static int chosenApplication = 0;
	/** How long the user takes, in milliseconds. */
	public static long userDelayMs = 100;
	/** The reader reports a low battery. */
	public static boolean batteryLow = false;
	/** The reader answers a MAC request with an error (CMset). */
	public static boolean macError = false;

	/** The readers' own threads; they do not keep the process alive. */
	public static final java.util.concurrent.ThreadFactory THREADS = new java.util.concurrent.ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "simulated-reader");
			t.setDaemon(true);
			return t;
		}
	};

	/** Waits as long as the user takes; returns what he does. */
	public static int userActs() {
		try {
			Thread.sleep(userDelayMs);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return CANCEL;
		}
		return userAction;
	}

	/** The service code: the 3 digits after '=' and YYMM in track 2. */
	public static String serviceCode() {
		int i = track2.indexOf('=');
		return i < 0 || track2.length() < i + 8 ? "" : track2.substring(i + 5, i + 8);
	}

	/** The card's expiry date YYMM from track 2. */
	public static String expiry() {
		int i = track2.indexOf('=');
		return i < 0 || track2.length() < i + 5 ? "" : track2.substring(i + 1, i + 5);
	}

	/** The PAN masked as readers show it: first 6, last 4. */
	public static String maskedPan() {
		if (pan.length() < 11) return pan;
		StringBuilder sb = new StringBuilder(pan.substring(0, 6));
		for (int i = 10; i < pan.length(); i++) sb.append('*');
		return sb.append(pan.substring(pan.length() - 4)).toString();
	}

	/**
	 * The text behind data that the app hands a reader to encrypt. Either an encrypt command
	 * "80fa00" P2 Lc data (Lc = data bytes, P2 01 = ASCII text), or hex that the app zero-padded to
	 * 8-byte blocks: the padding is dropped, printable bytes are text, anything else is BCD digits
	 * whose 'F' filler is dropped. Zero padding hides trailing zero bytes, so a numeric field that
	 * starts with '0' (an amount) is given back its 10 digits.
	 */
	public static String plainOf(String hexData) {
		String data = hexData;
		boolean text;
		if (hexData.length() >= 10 && hexData.substring(0, 6).equalsIgnoreCase("80fa00")) {
			text = "01".equals(hexData.substring(6, 8));
			int len = Integer.parseInt(hexData.substring(8, 10), 16);
			data = hexData.substring(10, Math.min(hexData.length(), 10 + 2 * len));
		} else {
			while (data.length() >= 2 && data.endsWith("00")) data = data.substring(0, data.length() - 2);
			text = data.length() > 0;
			for (byte b : unhex(data)) text &= b >= 0x20 && b < 0x7F;
			if (!text && data.startsWith("0")) while (data.length() < 10) data += "0";
		}
		if (text) return new String(unhex(data), java.nio.charset.StandardCharsets.UTF_8);
		while (data.toUpperCase(Locale.US).endsWith("F")) data = data.substring(0, data.length() - 1);
		return data;
	}

	/** Back to the default card and user. */
	public static void reset() {
		chip = false;
		pan = "6222020200112233445";
		track2 = "6222020200112233445=29121010000000000";
		track3 = null;
		cardSequence = "001";
		applications = new String[] {"PBOC DEBIT"};
		chosenApplication = 0;
		pin = "123456";
		csn = "ZZT00000001";
		userAction = CONFIRM;
		userDelayMs = 100;
		batteryLow = false;
		macError = false;
	}

	/** text encrypted with the reader key, as UPPERCASE hex. */
	public static String encrypt(String text) {
		return hex(crypt(Cipher.ENCRYPT_MODE, text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
	}

	/** The reverse of encrypt. */
	public static String decrypt(String hexText) {
		return new String(crypt(Cipher.DECRYPT_MODE, unhex(hexText)), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The encrypted PIN, or 16 'F' when the user enters none. */
	public static String encryptedPin() {
		return pin == null || pin.length() == 0 ? "FFFFFFFFFFFFFFFF" : encrypt(pin);
	}

	/** CBC-MAC (AES, zero IV, data zero-padded) over hex data; 8 bytes as UPPERCASE hex. */
	public static String mac(String hexData) {
		byte[] data = unhex(hexData);
		byte[] padded = new byte[(data.length / 16 + 1) * 16];
		System.arraycopy(data, 0, padded, 0, data.length);
		try {
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(READER_KEY.getBytes("US-ASCII"), "AES"), new IvParameterSpec(new byte[16]));
			byte[] out = c.doFinal(padded);
			return hex(java.util.Arrays.copyOfRange(out, out.length - 16, out.length - 8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** n random bytes as UPPERCASE hex. */
	public static String random(int n) {
		byte[] b = new byte[n];
		new SecureRandom().nextBytes(b);
		return hex(b);
	}

	/**
	 * The chip's data for an online request (the DC data): a BER-TLV of 82, 9F36, 9F26, 9F27, 9F10, 9F33,
	 * 95, 9F37, 9F02, 9F03, 9F1A, 5F2A, 9A, 9C, 5F34; the cryptogram 9F26 is the MAC over the other data.
	 * amount: 12 digits in cents.
	 */
	public static String icData(String amount, String date) {
		String amt = amount == null ? "000000000000" : ("000000000000" + amount).substring(amount.length());
		String atc = String.format(Locale.US, "%04X", (int) (System.nanoTime() & 0xFFFF));
		String unpredictable = random(4);
		StringBuilder body = new StringBuilder()
				.append(tlv("82", "7C00")).append(tlv("9F36", atc)).append(tlv("9F27", "80"))
				.append(tlv("9F10", "07010103A00000010A010000000000" + random(2)))
				.append(tlv("9F33", "E0E1C8")).append(tlv("95", "0000000000")).append(tlv("9F37", unpredictable))
				.append(tlv("9F02", amt)).append(tlv("9F03", "000000000000")).append(tlv("9F1A", "0156"))
				.append(tlv("5F2A", "0156")).append(tlv("9A", date)).append(tlv("9C", "00"))
				.append(tlv("5F34", ("00" + cardSequence).substring(cardSequence.length())));
		return tlv("9F26", mac(pan + amt + atc + unpredictable)) + body;
	}

	/**
	 * What a BBPOS-style reader hands over at the EMV online request: a BER-TLV (hex) of the
	 * proprietary tags C4 card number, C2 encrypted track 2, C0 the swipe's random number (each as
	 * ASCII hex), 99 the encrypted PIN, then the chip's data (icData).
	 */
	public static String onlineTlv(String randomNumber, String amount, String date) {
		java.nio.charset.Charset ascii = java.nio.charset.StandardCharsets.US_ASCII;
		return tlv("C4", hex(pan.getBytes(ascii))) + tlv("C2", hex(encrypt(track2).getBytes(ascii)))
				+ tlv("C0", hex(String.valueOf(randomNumber).getBytes(ascii)))
				+ tlv("99", hex(encryptedPin().getBytes(ascii))) + icData(amount, date);
	}

	/** A BER-TLV hex string as tag (upper-case hex) to value (hex), in order. */
	public static java.util.LinkedHashMap<String, String> parseTlv(String hexTlv) {
		java.util.LinkedHashMap<String, String> out = new java.util.LinkedHashMap<String, String>();
		byte[] b = unhex(hexTlv);
		int i = 0;
		while (i < b.length) {
			int start = i;
			if ((b[i++] & 0x1F) == 0x1F) while ((b[i++] & 0x80) != 0) { }
			String tag = hex(java.util.Arrays.copyOfRange(b, start, i));
			int len = b[i++] & 0xFF;
			if (len > 0x80) {
				int n = len & 0x7F;
				len = 0;
				for (int k = 0; k < n; k++) len = (len << 8) | (b[i++] & 0xFF);
			}
			out.put(tag, hex(java.util.Arrays.copyOfRange(b, i, i + len)));
			i += len;
		}
		return out;
	}

	/** The chip's data (DC data) of an onlineTlv: every element but the proprietary C0, C2, C4 and 99. */
	public static String dcDataOf(String hexTlv) {
		StringBuilder sb = new StringBuilder();
		for (java.util.Map.Entry<String, String> e : parseTlv(hexTlv).entrySet()) {
			String t = e.getKey();
			if (!t.equals("C0") && !t.equals("C2") && !t.equals("C4") && !t.equals("99")) sb.append(tlv(t, e.getValue()));
		}
		return sb.toString();
	}

	/** Amount text in yuan ("12.34", "1") as 12 digits in cents. */
	public static String cents12(String yuan) {
		String c = new java.math.BigDecimal(yuan).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).toPlainString();
		return ("000000000000" + c).substring(c.length());
	}

	/** One BER-TLV element from a hex tag and hex value. */
	public static String tlv(String tag, String value) {
		int len = value.length() / 2;
		String l = len < 128 ? String.format(Locale.US, "%02X", len) : String.format(Locale.US, "81%02X", len);
		return tag + l + value;
	}

	public static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format(Locale.US, "%02X", x & 0xFF));
		return sb.toString();
	}

	public static byte[] unhex(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i + 1 < s.length(); i += 2) out.write(Integer.parseInt(s.substring(i, i + 2), 16));
		return out.toByteArray();
	}

	private static byte[] crypt(int mode, byte[] in) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(mode, new SecretKeySpec(READER_KEY.getBytes("US-ASCII"), "AES"));
			return c.doFinal(in);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
