/*
 * Declares an abstract class with no fields, methods or constructors of its own.
 */
package androidx.health.connect.client.impl.platform.records;

public abstract class u7_2 {
}
