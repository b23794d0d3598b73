/*
 * Declares an empty abstract class with no members; it cannot be instantiated itself.
 */
package androidx.health.connect.client.impl.platform.records;

public abstract class v3_2 {
}
