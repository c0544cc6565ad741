package com.midario.framework;

import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.config.ZZTConfig;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Field cipher shared with the server: AES/ECB/PKCS5Padding, key = the ASCII bytes of ZZTConfig.serverConfig.fieldKey,
 * cipher text as upper-case hex. Mode 1 encrypts, mode 0 decrypts; a null key means the configured one.
 */
public class SecureManager {
    private static final SecureManager INSTANCE = new SecureManager();

    public static SecureManager getInstance() {
        return INSTANCE;
    }

    /** Returns null for null text or text that does not decrypt. */
    public String crypt(String text, int mode, String key) {
        if (text == null) {
            return null;
        }
        try {
            String k = key != null ? key : ZZTConfig.serverConfig.fieldKey;
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(k.getBytes(StandardCharsets.US_ASCII), "AES"));
            if (mode == 1) {
                return HexUtil.bytesToHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(HexUtil.hexToBytes(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            AppLog.warn("SecureManager", "crypt failed", e);
            return null;
        }
    }
}
