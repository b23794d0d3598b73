/*
 * Key wrapping any non-null object, whose equality and hash delegate to that object and whose
 * digest bytes come from its string form.
 */
package app.cache.key;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {
    private final Object object;
    public ObjectKey(Object object) {
        // checkNotNull throws on null here, so the other methods can dereference object without
        // checks.
        this.object = Preconditions.checkNotNull(object);
    }

    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest uses toString in charset Key.CHARSET, while equality uses equals, so both must
        // agree.
        messageDigest.update(this.object.toString().getBytes(Key.CHARSET));
    }
    public boolean equals(Object o){
        if(o instanceof ObjectKey){
            ObjectKey other = (ObjectKey) o;
            return this.object.equals(other.object);
        }
        return false;
    }

    public int hashCode() {
        return this.object.hashCode();
    }

    /**
     * Diagnostic text only; the digest uses the wrapped object's own toString, not this one.
     */
    public String toString() {
        return "ObjectKey{object=" + this.object + "}";
    }
}
