package app.crypto;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Digests as lower-case hex strings, and conversions between password chars and bytes (UTF-8)
 * that don't leave copies in Strings.
 */
public final class HashUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HashUtils() {
    }

    public static String getSHA1(String text) {
        return digest("SHA-1", text);
    }

    public static String getSHA256(String text) {
        return digest("SHA-256", text);
    }

    /** Hex SHA-1 of the text: the form storage keys and the pattern marker are kept under. */
    public static String hashKey(String key) {
        return getSHA1(key);
    }

    /** Hex SHA-256 of the text: the form the PIN markers are kept under. */
    public static String hashText(String text) {
        return getSHA256(text);
    }

    /** Hex of the UTF-8 bytes of the text. */
    public static String toHex(String text) {
        return new String(bytesToHexChars(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** SHA-256 of the password's UTF-8 bytes. */
    public static byte[] hashPassword(String password) {
        return digestBytes("SHA-256", password.getBytes(StandardCharsets.UTF_8));
    }

    /** Hex SHA-256 of the encoded password: what the REST login and password change send. */
    public static String encodePassword(byte[] encodedPassword) {
        return new String(bytesToHexChars(digestBytes("SHA-256", encodedPassword)));
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(char[] chars) {
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        byte[] bytes = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
        Arrays.fill(buffer.array(), (byte) 0);
        return bytes;
    }

    public static char[] toChars(byte[] bytes) {
        CharBuffer buffer = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(bytes));
        char[] chars = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
        Arrays.fill(buffer.array(), '\0');
        return chars;
    }

    /** Lower-case hex of the bytes. */
    public static String bytesToHex(byte[] bytes) {
        return new String(bytesToHexChars(bytes));
    }

    public static char[] bytesToHexChars(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return chars;
    }

    private static String digest(String algorithm, String text) {
        return new String(bytesToHexChars(digestBytes(algorithm, text.getBytes(StandardCharsets.UTF_8))));
    }

    private static byte[] digestBytes(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
