package app.cache.key;

import java.security.MessageDigest;

import q6.k_2;
import y5.b_2;

public final class ObjectKey implements b_2 {
    private final Object object;
    public ObjectKey(Object object) {
        // The wrapped object passes through k_2.d before it is stored.
        this.object = k_2.d(object);
    }

    public void b(MessageDigest messageDigest) {
        // The digest uses toString in charset b_2.a, while equality uses equals, so both must
        // agree.
        messageDigest.update(this.object.toString().getBytes(b_2.a));
    }
    /**
     * Equality and hash delegate to the wrapped object.
     */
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

    public String toString() {
        return "ObjectKey{object=" + this.object + "}";
    }
}
