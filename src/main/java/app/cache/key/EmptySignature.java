package app.cache.key;

import java.security.MessageDigest;

import y5.b_2;

/**
 * Stateless singleton; use getInstance rather than constructing one.
 */
public final class EmptySignature implements b_2 {
    private static final EmptySignature instance = new EmptySignature();

    private EmptySignature() {}

    public static EmptySignature getInstance() {
        return EmptySignature.instance;
    }

    /**
     * Adds nothing to the digest.
     */
    public void b(MessageDigest messageDigest){

    }

    public String toString() {
        return "EmptySignature";
    }
}
