/*
 * Holds one static no-argument method whose body does nothing when called.
 */
package androidx.health.connect.client.impl.platform.records;

public abstract class mp_2 {
    public static void a() {
    }
}
