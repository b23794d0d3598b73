package app.image.transition;

import android.graphics.drawable.Drawable;

import coil.target.Target;

/**
 * A Target that can also return the drawable it currently holds.
 */
public interface DrawableTarget extends Target {
    Drawable getDrawable();
}
