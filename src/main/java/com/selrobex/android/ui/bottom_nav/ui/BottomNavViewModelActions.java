/*
 * Bottom navigation view model operations: a loading flag setter and two coroutine-style tab
 * loaders that take a Continuation.
 */
package com.selrobex.android.ui.bottom_nav.ui;

import kotlin.coroutines.Continuation;

public interface BottomNavViewModelActions {
  void setLoading(boolean loading);
  Object loadTabs(Continuation continuation);
  Object refreshTabs(Continuation continuation);
}
