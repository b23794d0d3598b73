/*
 * Adapts a bitmap Resource into one that yields a BitmapDrawable, forwarding size, release and
 * initialization to the wrapped resource.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import imageutil.Checks;

public final class z_2 implements Resource, Initializable {
    private final Resources a;
    private final Resource b;

    private z_2(Resources resources, Resource bitmapResource) {
        this.a = (Resources) Checks.checkNotNull(resources);
        this.b = (Resource) Checks.checkNotNull(bitmapResource);
    }

    /**
     * Returns null for a null bitmap resource instead of throwing; a null Resources still fails
     * the constructor check.
     */
    public static Resource f(Resources resources, Resource bitmapResource) {
        if (bitmapResource == null) {
            return null;
        }
        return new z_2(resources, bitmapResource);
    }

    @Override
    public void a() {
        this.b.a();
    }

    @Override
    public int b() {
        return this.b.b();
    }

    @Override
    public void c() {
        Resource inner = this.b;
        // Initialization reaches the inner resource only when it is Initializable; otherwise c
        // does nothing.
        if (inner instanceof Initializable) {
            ((Initializable) inner).c();
        }
    }

    @Override
    public Class d() {
        return BitmapDrawable.class;
    }

    @Override
    public BitmapDrawable get() {
        // Each call builds a new drawable around the Bitmap that the inner get returns at that
        // moment.
        return new BitmapDrawable(this.a, (Bitmap) this.b.get());
    }
}
