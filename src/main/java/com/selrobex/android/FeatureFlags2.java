/*
 * Holds one flag, which starts true and is never changed by anything in the class, and a default
 * page size of 8.
 */
package com.selrobex.android;

public final class FeatureFlags2 {
  public static final FeatureFlags2 INSTANCE = new FeatureFlags2();

  private static boolean enabled = true;

  private FeatureFlags2() {
  }

  public static final int DEFAULT_PAGE_SIZE = 8;

  public final boolean isFlagEnabled() {
    return enabled;
  }
}
