// Replacement for the legacy AdMob SDK's AdSize (com.google.ads, AdMob 4.x), which no registry
// serves: the standard banner, 320 by 50 density-independent pixels.
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
