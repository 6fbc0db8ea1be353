// Backend stand-in (test code, not the real fleet server): decrypts the login password the app
// sends, the inverse of CommonUtils.parseByte2HexStr(CommonUtils.encrypt(bytes, key)).
package com.pridenor.newapp.stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the UTF-8 bytes of the key string padded or truncated to 16 bytes,
 * and the cipher text written as hex (see /tmp/conventions.md, "Login").
 */
final class LoginCrypto {

    static final String KEY = "YOUR_ENCRYPTION_KEY";

    private LoginCrypto() {
    }

    /** Returns the plain password, or null when the text is not valid hex or does not decrypt. */
    static String decrypt(String hex) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(KEY));
            return new String(cipher.doFinal(hexToBytes(hex)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) {
        byte[] bytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        return new SecretKeySpec(bytes, "AES");
    }

    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("not hex");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
