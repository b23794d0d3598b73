/*
 * setupDialog inflates the chooser layout, makes it the dialog content and wires its photo_row and
 * video_row views. The row handlers fetch the listener through the getters at click time, so
 * listeners set after setupDialog still take effect.
 */
package com.selrobex.android.dialogs;

import android.app.Dialog;
import android.view.View;

import com.selrobex.android.R;

import java.util.HashMap;

/**
 * Bottom sheet with a photo row and a video row. Each row runs dismiss() and then calls the listener
 * the caller set. Both listeners are no-ops by default.
 */
public final class ContactUsAttachmentTypeChooser
        extends BaseCustomBottomSheetDialogFragment
{

    private HashMap cachedViews;
    /**
     * Must stay non-null: the row handlers call onClick on whatever listener is stored, with no
     * null check.
     */
    private View.OnClickListener photoClickListener = DefaultPhotoClickListener.instance;
    private View.OnClickListener videoClickListener = DefaultVideoClickListener.instance;

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void setupDialog(Dialog dialog, int style)
    {
        super.setupDialog(dialog, style);
        // Inflated with no parent, so the root view takes no layout params from a parent.
        final View contentView = View.inflate(requireContext(), R.layout.contact_us_attachment_chooser_layout, null);
        dialog.setContentView(contentView);
        View row = contentView.findViewById(R.id.photo_row);
        row.setOnClickListener((View.OnClickListener) (new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                // dismiss() runs before the caller's listener on every row click.
                dismiss();
                getPhotoClickListener().onClick(view);
            }
        }));
        row = contentView.findViewById(R.id.video_row);
        row.setOnClickListener((View.OnClickListener) (new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                dismiss();
                getVideoClickListener().onClick(view);
            }
        }));
    }

    public final View.OnClickListener getPhotoClickListener()
    {
        return photoClickListener;
    }

    public final View.OnClickListener getVideoClickListener()
    {
        return videoClickListener;
    }

    @Override
    public void clearViewCache()
    {
        HashMap cached = this.cachedViews;
        if (cached != null)
                cached.clear();
    }

    public final void setPhotoClickListener(View.OnClickListener listener)
    {
        photoClickListener = listener;
    }

    public final void setVideoClickListener(View.OnClickListener listener)
    {
        videoClickListener = listener;
    }
}
