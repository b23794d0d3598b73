/*
 * Holds typed references to the 23 child views of a row whose root is a RelativeLayout, so callers
 * reach them through fields instead of repeated lookups. The static bind method is the only way to
 * get an instance. It looks each child up by resource ID in a fixed order and passes all of them
 * to the private constructor. If any lookup comes back null, bind throws a NullPointerException
 * that names the missing ID, so no caller ever holds a partly filled binding. Every field is final
 * and set once, and the binding keeps no other state.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selrobex.android.cores.core_common_components.FSImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class ComplexRowBinding implements ViewBinding {
    /**
     * The root is private and reached only through getRoot. bind fills it by casting the view it
     * was given, because an ID lookup cannot return the root itself.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout complexRowContainer;

    @NonNull
    public final FSImageView deficitImage;

    @NonNull
    public final FSImageView deficitRow;

    @NonNull
    public final LinearLayout firstRemaining;

    @NonNull
    public final LinearLayout firstTitle;

    @NonNull
    public final TextView firstTitleText;

    @NonNull
    public final LinearLayout inlineRemaining;

    @NonNull
    public final TextView inlineTitleText;

    /**
     * Filled from R.id.progress_bar_frame, not from an ID that matches the field name, and typed
     * as FrameLayout. Search the layout by that ID when changing this view.
     */
    @NonNull
    public final FrameLayout progressBar;

    @NonNull
    public final LinearLayout row;

    @NonNull
    public final FSImageView rowImage;

    @NonNull
    public final FSImageView rowRightImage;

    @NonNull
    public final LinearLayout secondRemaining;

    @NonNull
    public final TextView secondRemainingText;

    @NonNull
    public final LinearLayout secondTitle;

    /**
     * Typed as LinearLayout even though the name ends in Text, so it has no setText and must be
     * treated as a container.
     */
    @NonNull
    public final LinearLayout secondTitleText;

    @NonNull
    public final LinearLayout smallProgressBar;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final LinearLayout view;

    /**
     * Only View methods are available on this field without a cast.
     */
    @NonNull
    public final View view1;

    @NonNull
    public final LinearLayout view2;

    @NonNull
    public final LinearLayout view3;

    @NonNull
    public final TextView textView2;

    /**
     * Private so that instances come only from bind, which has already checked that every argument
     * is non-null. The constructor only stores the arguments.
     */
    private ComplexRowBinding(@NonNull RelativeLayout rootView,
                              @NonNull LinearLayout complexRowContainer, @NonNull FSImageView deficitImage,
                              @NonNull FSImageView deficitRow, @NonNull LinearLayout firstRemaining,
                              @NonNull LinearLayout firstTitle, @NonNull TextView firstTitleText,
                              @NonNull LinearLayout inlineRemaining, @NonNull TextView inlineTitleText,
                              @NonNull FrameLayout progressBar, @NonNull LinearLayout row,
                              @NonNull FSImageView rowImage, @NonNull FSImageView rowRightImage,
                              @NonNull LinearLayout secondRemaining, @NonNull TextView secondRemainingText,
                              @NonNull LinearLayout secondTitle, @NonNull LinearLayout secondTitleText,
                              @NonNull LinearLayout smallProgressBar, @NonNull TextView textView1,
                              @NonNull LinearLayout view, @NonNull View view1, @NonNull LinearLayout view2,
                              @NonNull LinearLayout view3, @NonNull TextView textView2) {
        this.rootView = rootView;
        this.complexRowContainer = complexRowContainer;
        this.deficitImage = deficitImage;
        this.deficitRow = deficitRow;
        this.firstRemaining = firstRemaining;
        this.firstTitle = firstTitle;
        this.firstTitleText = firstTitleText;
        this.inlineRemaining = inlineRemaining;
        this.inlineTitleText = inlineTitleText;
        this.progressBar = progressBar;
        this.row = row;
        this.rowImage = rowImage;
        this.rowRightImage = rowRightImage;
        this.secondRemaining = secondRemaining;
        this.secondRemainingText = secondRemainingText;
        this.secondTitle = secondTitle;
        this.secondTitleText = secondTitleText;
        this.smallProgressBar = smallProgressBar;
        this.textView1 = textView1;
        this.view = view;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.textView2 = textView2;
    }

    /**
     * Returns the same object that bind received, already narrowed to RelativeLayout, so callers
     * need no cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComplexRowBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the ID of the
        // lookup that failed. Each step sets it just before it searches.
        int id;
        // Every break skips the return at the end of this block and lands on the error code after
        // it, so the block has a single failure exit.
        missingId: {
            id = R.id.complex_row_container;
            // ViewBindings.findChildViewById searches only the descendants of rootView and returns
            // null when rootView is not a ViewGroup, so such a root fails at this first step. The
            // generic result is cast to the declared type at the assignment, so a view of another
            // class under this ID throws ClassCastException before the null check is reached.
            LinearLayout complexRowContainer = ViewBindings.findChildViewById(rootView, id);
            if (complexRowContainer == null) {
                break missingId;
            }

            id = R.id.deficit_image;
            FSImageView deficitImage = ViewBindings.findChildViewById(rootView, id);
            if (deficitImage == null) {
                break missingId;
            }

            id = R.id.deficit_row;
            FSImageView deficitRow = ViewBindings.findChildViewById(rootView, id);
            if (deficitRow == null) {
                break missingId;
            }

            id = R.id.first_remaining;
            LinearLayout firstRemaining = ViewBindings.findChildViewById(rootView, id);
            if (firstRemaining == null) {
                break missingId;
            }

            id = R.id.first_title;
            LinearLayout firstTitle = ViewBindings.findChildViewById(rootView, id);
            if (firstTitle == null) {
                break missingId;
            }

            id = R.id.first_title_text;
            TextView firstTitleText = ViewBindings.findChildViewById(rootView, id);
            if (firstTitleText == null) {
                break missingId;
            }

            id = R.id.inline_remaining;
            LinearLayout inlineRemaining = ViewBindings.findChildViewById(rootView, id);
            if (inlineRemaining == null) {
                break missingId;
            }

            id = R.id.inline_title_text;
            TextView inlineTitleText = ViewBindings.findChildViewById(rootView, id);
            if (inlineTitleText == null) {
                break missingId;
            }

            // The pairing of the layout ID progress_bar_frame with the field progressBar exists
            // only in this lookup and in the constructor argument it feeds.
            id = R.id.progress_bar_frame;
            FrameLayout progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.row;
            LinearLayout row = ViewBindings.findChildViewById(rootView, id);
            if (row == null) {
                break missingId;
            }

            id = R.id.row_image;
            FSImageView rowImage = ViewBindings.findChildViewById(rootView, id);
            if (rowImage == null) {
                break missingId;
            }

            id = R.id.row_right_image;
            FSImageView rowRightImage = ViewBindings.findChildViewById(rootView, id);
            if (rowRightImage == null) {
                break missingId;
            }

            id = R.id.second_remaining;
            LinearLayout secondRemaining = ViewBindings.findChildViewById(rootView, id);
            if (secondRemaining == null) {
                break missingId;
            }

            id = R.id.second_remaining_text;
            TextView secondRemainingText = ViewBindings.findChildViewById(rootView, id);
            if (secondRemainingText == null) {
                break missingId;
            }

            id = R.id.second_title;
            LinearLayout secondTitle = ViewBindings.findChildViewById(rootView, id);
            if (secondTitle == null) {
                break missingId;
            }

            // A LinearLayout is expected under second_title_text, and a TextView there would fail
            // the cast at this assignment.
            id = R.id.second_title_text;
            LinearLayout secondTitleText = ViewBindings.findChildViewById(rootView, id);
            if (secondTitleText == null) {
                break missingId;
            }

            id = R.id.small_progress_bar;
            LinearLayout smallProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (smallProgressBar == null) {
                break missingId;
            }

            id = R.id.text_view1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.view;
            LinearLayout view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }

            id = R.id.view1;
            View view1 = ViewBindings.findChildViewById(rootView, id);
            if (view1 == null) {
                break missingId;
            }

            id = R.id.view2;
            LinearLayout view2 = ViewBindings.findChildViewById(rootView, id);
            if (view2 == null) {
                break missingId;
            }

            id = R.id.view3;
            LinearLayout view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 == null) {
                break missingId;
            }

            id = R.id.text_view2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            // Runs only after all 23 lookups succeeded, and the cast still assumes a
            // RelativeLayout root. For example, if row_image is absent, id holds R.id.row_image
            // when the break runs, and the lookups from row_right_image onward are never made.
            return new ComplexRowBinding((RelativeLayout) rootView, complexRowContainer, deficitImage,
                deficitRow, firstRemaining, firstTitle, firstTitleText, inlineRemaining,
                inlineTitleText, progressBar, row, rowImage, rowRightImage, secondRemaining,
                secondRemainingText, secondTitle, secondTitleText, smallProgressBar, textView1,
                view, view1, view2, view3, textView2);
        }
        // getResourceName turns the numeric ID into its full name, made of package, type and
        // entry, so the message identifies the missing view. It throws Resources.NotFoundException
        // if the resources do not know the ID at all.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown even though nothing was dereferenced, so code that
        // handles a layout mismatch must catch this type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
