/*
 * Wraps a view that is itself a TextView, with no inflation and no child lookups: bind rejects
 * null, casts the view, and stores that same object as both root and textView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class SingleTextBinding implements ViewBinding {
    private final TextView rootView;

    public final TextView textView;

    private SingleTextBinding(TextView rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static SingleTextBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A non-null root that is not a TextView throws ClassCastException here.
        TextView textView = (TextView) rootView;

        return new SingleTextBinding((TextView) rootView, textView);
    }
}
