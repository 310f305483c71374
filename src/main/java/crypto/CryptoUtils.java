package crypto;

import android.util.Base64;

/**
 * Base64 of the bytes kept in the preferences: encode writes a single line, decode reads it back.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    /**
     * NO_WRAP keeps the text on one line, with no line breaks in the stored value.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * DEFAULT decoding also accepts text that contains line breaks.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
