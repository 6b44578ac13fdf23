/*
 * Produces the hex MD5 digest of a string, used for signing requests.
 */
package tv.lorridor.dancingtv.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing digest.
 */
public class SignatureHelper {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits.
     */
    public static String hash(String text) {
        try {
            // UTF-8 is fixed so the same text gives the same digest whatever the device's default
            // charset is.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte gives two digits, high nibble first. Masking after the shift removes
                // sign extension, so byte 0xA5 (-91) gives 'a' then '5'.
                hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected to happen;
            // it is rethrown as an unchecked exception.
            throw new SecurityException(e.getMessage());
        }
    }
}
