package com.selrobex.android.cores.core_provider;

public abstract class ThemeResourceIds {

  // Compiled Android resource id.
  public static final int themeResId;

  static {
    // The literal must equal the generated R value; resource ids can change between builds.
    themeResId = 2131888178;
  }
}
