/*
 * Turns a text into a fixed-form identifier: the constructor computes the type 3 UUID string once,
 * and getDigest returns that stored string.
 */
package tv.lorridor.dancingtv.http;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Digest of a text (a request URL): the name-based (type 3) UUID of its UTF-8 bytes, so the same
 * text always gives the same digest.
 */
public class UuidDigest {

    private final String digest;

    public UuidDigest(String text) {
        digest = UUID.nameUUIDFromBytes(text.getBytes(Charset.forName("UTF-8"))).toString();
    }

    public String getDigest() {
        return digest;
    }
}
