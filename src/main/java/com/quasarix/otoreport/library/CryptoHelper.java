package com.quasarix.otoreport.library;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the app/server protocol: AES-128-CBC with a random IV put before the cipher text,
 * keyed by the first 16 bytes of SHA-256 of the key. An empty key means the app's own key.
 */
public class CryptoHelper {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A null text enciphers as empty, so a missing value such as an unregistered regID is sent empty.
     */
    public byte[] encrypt(String text, String key) throws Exception {
        if (text == null) {
            return new byte[0];
        }
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return out;
    }

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Takes the encoded text that encode gave; an empty text deciphers as empty.
     */
    public byte[] decrypt(String text, String key) throws Exception {
        byte[] data = Base64.getDecoder().decode(text);
        if (data.length == 0) {
            return data;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        String secret = (key == null || key.equals("")) ? setting.clientKey : key;
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
