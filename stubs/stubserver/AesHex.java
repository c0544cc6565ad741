// Stand-in for the payment server's field cipher: AES/ECB/PKCS5Padding with a 16-byte ASCII key,
// cipher text as uppercase hex (the app's SecureManager fields and whole replies, and the card
// readers' output, each with its own key from the data file's settings; the mall notify values
// with the MD5 of the notify key).
package stubserver;

import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AesHex {

	private final SecretKeySpec key;

	AesHex(String key) {
		this(key.getBytes(StandardCharsets.US_ASCII));
	}

	AesHex(byte[] key) {
		this.key = new SecretKeySpec(key, "AES");
	}

	String encrypt(String plain) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, key);
			byte[] out = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// null when the text is not hex cipher text of this key
	String decrypt(String hex) {
		byte[] plain = decryptBytes(hex);
		return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
	}

	byte[] decryptBytes(String hex) {
		if (hex == null || hex.isEmpty() || hex.length() % 32 != 0) {
			return null;
		}
		try {
			byte[] in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			return c.doFinal(in);
		} catch (Exception e) {
			return null;
		}
	}
}
