/*
 * Extends TextInputLayout so a caller can set the floating label's collapsed and expanded
 * typefaces, which the base class keeps in a private helper. The constructor reads that helper
 * from its private field by reflection once, then caches the helper's typeface setters and
 * collapsed-colour setter as accessible Method objects. The two public setters invoke the cached
 * methods on the helper. If any lookup fails, the error is printed and the helper is cleared, so
 * later setter calls return quietly instead of throwing.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class CustomFloatingLabelTypefaceTextInputLayout extends TextInputLayout {
    /**
     * Helper instance read from the base class; null means setup failed, which turns both public
     * setters into no-ops.
     */
    private Object collapsingTextHelper;
    private Method expandedTypefaceSetter;
    private Method collapsedTypefaceSetter;
    private Method collapsedTextColorSetter;

    public CustomFloatingLabelTypefaceTextInputLayout(Context context2, AttributeSet attrs) {
        this(context2, attrs, 0);
    }

    public CustomFloatingLabelTypefaceTextInputLayout(Context context2, AttributeSet attrs, int defStyleAttr) {
        super(context2, attrs, defStyleAttr);
        // Runs after the superclass constructor returns, so the field read sees whatever value
        // that constructor assigned.
        this.cacheReflectiveMethods();
    }

    // Reaches the private collapsing text helper of TextInputLayout and caches its setters.
    private final void cacheReflectiveMethods() {
        try {
            // getDeclaredField searches only TextInputLayout itself, so the name must match a
            // field declared there exactly; otherwise NoSuchFieldException is thrown and caught
            // below.
            Field collapsingTextHelperField = TextInputLayout.class.getDeclaredField("mCollapsingTextHelper");
            // The field is private, so without this the get call would throw
            // IllegalAccessException.
            collapsingTextHelperField.setAccessible(true);
            this.collapsingTextHelper = collapsingTextHelperField.get(this);
            Object helper = this.collapsingTextHelper;
            Class helperClass;
            if (helper != null) {
                helperClass = helper.getClass();
            } else {
                helperClass = null;
            }

            // getDeclaredMethod searches only the helper's runtime class, not its superclasses,
            // and needs an exact Typeface parameter; a miss throws NoSuchMethodException and skips
            // the remaining lookups.
            this.collapsedTypefaceSetter = helperClass != null ? helperClass.getDeclaredMethod("setCollapsedTypeface", Typeface.class) : null;
            Method method = this.collapsedTypefaceSetter;
            if (method != null) {
                method.setAccessible(true);
            }

            helper = this.collapsingTextHelper;
            if (helper != null) {
                helperClass = helper.getClass();
            } else {
                helperClass = null;
            }

            this.expandedTypefaceSetter = helperClass != null ? helperClass.getDeclaredMethod("setExpandedTypeface", Typeface.class) : null;
            method = this.expandedTypefaceSetter;
            if (method != null) {
                method.setAccessible(true);
            }

            helper = this.collapsingTextHelper;
            if (helper != null) {
                helperClass = helper.getClass();
            } else {
                helperClass = null;
            }

            this.collapsedTextColorSetter = helperClass != null ? helperClass.getDeclaredMethod("setCollapsedTextColor", ColorStateList.class) : null;
            method = this.collapsedTextColorSetter;
            if (method != null) {
                method.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            // Clearing the helper is what makes both public setters skip their work after a failed
            // lookup.
            this.collapsingTextHelper = null;
            this.collapsedTypefaceSetter = null;
            this.expandedTypefaceSetter = null;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            this.collapsingTextHelper = null;
            this.collapsedTypefaceSetter = null;
            this.expandedTypefaceSetter = null;
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            this.collapsingTextHelper = null;
            this.collapsedTypefaceSetter = null;
            this.expandedTypefaceSetter = null;
            e.printStackTrace();
        }

    }

    public final void setCollapsedTypeface(Typeface typeface) {
        if (this.collapsingTextHelper != null) {
            try {
                Object helper = this.collapsingTextHelper;
                Method method = this.collapsedTypefaceSetter;
                if (method != null) {
                    // Errors from invoke are caught below and printed, not propagated; this
                    // includes an exception thrown inside the helper's setter, which arrives
                    // wrapped in InvocationTargetException.
                    method.invoke(helper, typeface);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final void setExpandedTypeface(Typeface typeface) {
        if (this.collapsingTextHelper != null) {
            try {
                Object helper = this.collapsingTextHelper;
                Method method = this.expandedTypefaceSetter;
                if (method != null) {
                    // Only the three reflective exception types are caught here, so other runtime
                    // exceptions from invoke would reach the caller.
                    method.invoke(helper, typeface);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }
}
