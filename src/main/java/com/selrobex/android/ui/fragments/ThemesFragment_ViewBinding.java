/*
 * Binds the themes GridView to the fragment's grid field and forwards item clicks to
 * onItemClickMyGrid with only the tapped position. unbind nulls grid, then clears the item click
 * listener through the kept untyped reference. Calling it twice throws.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class ThemesFragment_ViewBinding implements Unbinder {
  private ThemesFragment target;

  private View myGridView;

  public ThemesFragment_ViewBinding(ThemesFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.myGrid, "field 'grid' and method 'onItemClickMyGrid'");
    target.grid = Utils.castView(view, R.id.myGrid, "field 'grid'", GridView.class);
    myGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClickMyGrid(position);
      }
    });
  }

  @Override
  public void unbind() {
    ThemesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grid = null;

    ((AdapterView<?>) myGridView).setOnItemClickListener(null);
    myGridView = null;
  }
}
