/*
 * Singleton Key that writes nothing into the disk cache digest; the private constructor leaves one
 * instance, so inherited identity equality treats every reference as equal.
 */
package app.cache.key;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {
    private static final EmptySignature instance = new EmptySignature();

    private EmptySignature() {}

    public static EmptySignature getInstance() {
        return EmptySignature.instance;
    }

    public void updateDiskCacheKey(MessageDigest messageDigest){

    }

    public String toString() {
        return "EmptySignature";
    }
}
