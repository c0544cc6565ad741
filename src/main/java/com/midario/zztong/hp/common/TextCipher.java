package com.midario.zztong.hp.common;

import com.midario.framework.util.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Cipher of the mall notify URL values: AES/ECB/PKCS5Padding, key = MD5 of the key text, upper-case hex. */
public class TextCipher {

    public static String encrypt(String plain, String key) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
        return HexUtil.bytesToHex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
}
