/*
 * Renders one string resource as text inside a Compose group. renderContent looks up
 * R.string.secondaryText through the current composer and draws it with FsText in the secondary
 * text style. invoke adapts the untyped two-argument call of p by casting its arguments and
 * returning Unit. One shared INSTANCE is used.
 */
package com.selrobex.android.dialogs;

import androidx.compose.runtime.Composer;

import com.selrobex.android.BaselineTextStyle;
import com.selrobex.android.FsTextKt;

import kotlin.Unit;

import n1.j_2;

import com.selrobex.android.R;

import rn.p;

final class ComposableLambda2Impl implements p {
  public static final ComposableLambda2Impl INSTANCE = new ComposableLambda2Impl();

  public final void renderContent(Composer $composer, int $changed) {
    // The body runs unless the changed bits report no change and the composer allows skipping; in
    // that case skipToGroupEnd skips the text call and reuses the earlier output.
    if ((($changed & 11) != 2 || !$composer.getSkipping())) {
      String it = j_2.a(R.string.secondaryText, $composer, 0);
      FsTextKt.FsText(it, null, 0, 0L, FsTextKt.secondaryTextStyle(), 0, false, 0, 0, false, $composer, BaselineTextStyle.$stable << 12, 1006);
    }
    else {
      $composer.skipToGroupEnd();
    }
  }

  @Override
  public Object invoke(Object composer, Object changed) {
    // A changed value that is not a Number throws ClassCastException here.
    this.renderContent((Composer) composer, ((Number) changed).intValue());
    return Unit.INSTANCE;
  }
}
