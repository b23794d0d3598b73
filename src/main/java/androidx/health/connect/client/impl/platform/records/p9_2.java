/*
 * Declares an empty abstract class with no fields, methods or behavior.
 */
package androidx.health.connect.client.impl.platform.records;

public abstract class p9_2 {
}
