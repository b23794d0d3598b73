package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of an included panel: a FrameLayout whose content the screen adds at run time, so it
 * binds no children of its own.
 */
public final class ChildElementMapping implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ChildElementMapping(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChildElementMapping bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ChildElementMapping((FrameLayout) rootView);
    }
}
