package app.image.transition;

import android.graphics.drawable.Drawable;

import n5.b_2;

/**
 * A b_2 that can also return the drawable it currently holds.
 */
public interface DrawableTarget extends b_2 {
    Drawable getDrawable();
}
