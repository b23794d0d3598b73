/*
 * Holds a static prepare method that does nothing when called.
 */
package com.selrobex.android.cores.core_network.task;

public abstract class TaskInitializer {
  public static void prepare() {}
}
