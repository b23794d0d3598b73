/*
 * Declares an abstract class with no members, so it cannot be instantiated.
 */
package androidx.health.connect.client.impl.platform.records;

public abstract class ms {
}
