/*
 * Declares an abstract class whose one static method, a, does nothing.
 */
package androidx.health.connect.client.impl.platform.records;

public abstract class oo_2 {
    public static void a() {
    }
}
