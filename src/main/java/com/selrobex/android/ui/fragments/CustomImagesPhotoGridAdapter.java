/*
 * Fills the photo grid of CustomImagesFragment. The count is the fragment's current page size, and
 * each cell takes the fragment's imageDataCollection entry at that position to show its remote
 * thumbnail and overall rating.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;

import com.selrobex.android.R;
import com.selrobex.android.domain.RecipeImageData;
import com.selrobex.android.gallery.RemoteImageView;

/**
 * an adapter for showing custom photos
 *
 */
class CustomImagesPhotoGridAdapter extends BaseAdapter {

    final CustomImagesFragment fragment;

    CustomImagesPhotoGridAdapter(final CustomImagesFragment f) {
        super();
        this.fragment = f;
    }

    @Override
    public int getCount() {
        return fragment.getCurrentResultsSize();
    }

    /**
     * Item and id are both just the position; the fragment's click handler looks the photo up
     * again by position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        // A fresh cell is inflated on every call, and convertView is not used.
        View v = View.inflate(fragment.getActivity(), R.layout.imagebrowser_grid_item, null);
        RemoteImageView thumb = (RemoteImageView) v.findViewById(R.id.photo);
        RecipeImageData rid = fragment.imageDataCollection.getResult(position);
        thumb.setRemoteURI(rid.getThumbImage());
        thumb.setOnRemoteLoadedListener(new RemoteImageView.RemoteImageLoadedListener() {
            @Override
            public void onLoaded(RemoteImageView view) {
                // Redraws the cell once a thumbnail has arrived.
                view.invalidate();
            }
        });
        // The listener is attached before loading starts, so the cell is redrawn once the
        // thumbnail arrives.
        thumb.loadImage();

        RatingBar rateBar = (RatingBar) v.findViewById(R.id.rating_bar);
        rateBar.setRating(rid.getOverallRating());

        return v;
    }

}
