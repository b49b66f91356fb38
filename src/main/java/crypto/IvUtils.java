package crypto;

import java.nio.charset.StandardCharsets;

/**
 * The 16-byte IV that AES/CBC needs, made by repeating the given string's bytes.
 */
public class IvUtils {

    public static byte[] toIvBytes(String seed) {
        // seed must not be empty, since i % 0 throws ArithmeticException. Only the first 16 bytes
        // of a longer seed are used, and "abc" gives "abcabcabcabcabca".
        byte[] bytes = seed.getBytes(StandardCharsets.UTF_8);
        byte[] iv = new byte[16];
        for (int i = 0; i < iv.length; i++) {
            iv[i] = bytes[i % bytes.length];
        }
        return iv;
    }
}
