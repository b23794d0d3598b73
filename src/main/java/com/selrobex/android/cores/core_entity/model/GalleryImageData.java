/*
 * Holds an image id and an orientation as an immutable pair that is compared and hashed by both
 * numbers together.
 */
package com.selrobex.android.cores.core_entity.model;

public final class GalleryImageData {
    private final int imageId;
    private final int imageOrientation;

    public GalleryImageData(int imageId, int imageOrientation) {
        this.imageId = imageId;
        this.imageOrientation = imageOrientation;
    }

    public final int getImageId() {
        return this.imageId;
    }

    public final int getImageOrientation() {
        return this.imageOrientation;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof GalleryImageData)) {
            return false;
        }
        GalleryImageData galleryImageData = (GalleryImageData) object;
        // Both fields must match, so the same image id at orientation 0 and at orientation 90
        // counts as two different entries.
        return this.imageId == galleryImageData.imageId && this.imageOrientation == galleryImageData.imageOrientation;
    }

    public int hashCode() {
        // Computed as id*31+orientation, e.g. id 2 with orientation 90 gives 62+90=152; equal
        // objects share a hash, and large ids wrap in int arithmetic.
        return (this.imageId * 31) + this.imageOrientation;
    }

    public String toString() {
        return "GalleryImageData(imageId=" + this.imageId + ", imageOrientation=" + this.imageOrientation + ')';
    }
}
