/*
 * Maps the progressList layout's views, under a FrameLayout root, to typed fields: containers,
 * text views, a ListView and a ProgressBar. bind looks each one up by id in a fixed order and
 * throws on the first missing one; inflate builds the layout, attaches it to parent only when
 * asked, and then binds it.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrobex.android.R;

public final class ProgressListBinding implements androidx.viewbinding.ViewBinding {
    private final FrameLayout root;
    public final LinearLayout container;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ListView list;
    public final TextView footerText;
    public final LinearLayout footerContainer;
    public final ProgressBar progressBar;

    private ProgressListBinding(
            FrameLayout root,
            LinearLayout container,
            TextView titleText,
            TextView subtitleText,
            ListView list,
            TextView footerText,
            LinearLayout footerContainer,
            ProgressBar progressBar
    ) {
        this.root = root;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.list = list;
        this.footerText = footerText;
        this.footerContainer = footerContainer;
        this.progressBar = progressBar;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static ProgressListBinding bind(View view) {
        // id tracks the current lookup so each failure message names the id that was not found;
        // for example, a layout lacking progressListFooterText throws with
        // '<package>:id/progressListFooterText'.
        int id = R.id.progressListContainer;
        // The search covers only the descendants of view; the root is not a candidate, and a
        // non-ViewGroup argument finds nothing and fails at this first lookup.
        LinearLayout container = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        } else {
            id = R.id.progressListTitleText;
            TextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
            } else {
                id = R.id.progressListSubtitleText;
                TextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (subtitleText == null) {
                    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                } else {
                    // The list uses the platform id android.R.id.list rather than an id of this
                    // app, so the layout has to declare it as @android:id/list.
                    id = android.R.id.list;
                    // Assignment to ListView is an unchecked generic cast; a different view class
                    // under this id throws ClassCastException instead of the missing-view message.
                    ListView list = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (list == null) {
                        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                    } else {
                        id = R.id.progressListFooterText;
                        TextView footerText = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (footerText == null) {
                            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                        } else {
                            id = R.id.progressListFooterContainer;
                            LinearLayout footerContainer = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (footerContainer == null) {
                                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                            } else {
                                id = R.id.progressListProgressBar;
                                ProgressBar progressBar = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                if (progressBar == null) {
                                    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                                } else {
                                    // view must be the FrameLayout root of this layout; any other
                                    // root type makes this cast throw.
                                    return new ProgressListBinding(
                                            (FrameLayout) view,
                                            container,
                                            titleText,
                                            subtitleText,
                                            list,
                                            footerText,
                                            footerContainer,
                                            progressBar
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static ProgressListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root's layout params can be generated from it; it may be
        // null when attachToParent is false.
        View root = inflater.inflate(R.layout.progressList, parent, false);
        if (attachToParent) {
            // addView happens before bind, so if a required view is missing the exception is
            // thrown after the root has already been added to parent.
            parent.addView(root);
        }
        return bind(root);
    }
}
