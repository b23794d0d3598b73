/*
 * Holds one static method that takes no arguments and has an empty body.
 */
package androidx.health.connect.client.impl.platform.records;

public abstract class vo_2 {
    public static void a() {
    }
}
