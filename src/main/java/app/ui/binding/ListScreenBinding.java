/*
 * Ties the views of the list_screen layout to a binding whose root is a FrameLayout: a ListView, a
 * loading control with a status text, and an error control with title and sub messages. inflate
 * builds the view tree and then calls bind. bind finds the six children by ID in a fixed order and
 * either returns a complete binding or throws a NullPointerException that names the first missing
 * ID. All fields are final and set once by the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class ListScreenBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout errorControl;

    @NonNull
    public final RelativeLayout imageLoadingControl;

    /**
     * Found under the platform ID android.R.id.list rather than under an R.id of this app.
     */
    @NonNull
    public final ListView list;

    @NonNull
    public final TextView loadingStatusTf;

    @NonNull
    public final TextView subMessage;

    @NonNull
    public final TextView titleMessage;

    /**
     * The parameters follow the lookup order in bind, not the order of the fields, so when either
     * changes, check the call in bind against this list.
     */
    private ListScreenBinding(@NonNull FrameLayout rootView,
                              @NonNull RelativeLayout imageLoadingControl, @NonNull ListView list,
                              @NonNull TextView loadingStatusTf, @NonNull TextView subMessage,
                              @NonNull LinearLayout errorControl, @NonNull TextView titleMessage) {
        this.rootView = rootView;
        this.imageLoadingControl = imageLoadingControl;
        this.list = list;
        this.loadingStatusTf = loadingStatusTf;
        this.subMessage = subMessage;
        this.errorControl = errorControl;
        this.titleMessage = titleMessage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach flag passed to inflate is always false, so parent only supplies layout params
        // and the inflated root is returned. This guarantees bind gets the new root rather than
        // the parent.
        View root = inflater.inflate(R.layout.list_screen, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true. It happens before bind, so if bind then
            // throws, the root has already been added to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListScreenBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.image_loading_control;
            RelativeLayout imageLoadingControl = ViewBindings.findChildViewById(rootView, id);
            if (imageLoadingControl == null) {
                break missingId;
            }

            // Because this is a platform ID, a failure here is reported with the android package
            // in the error message.
            id = android.R.id.list;
            ListView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.loading_status_tf;
            TextView loadingStatusTf = ViewBindings.findChildViewById(rootView, id);
            if (loadingStatusTf == null) {
                break missingId;
            }

            id = R.id.sub_message;
            TextView subMessage = ViewBindings.findChildViewById(rootView, id);
            if (subMessage == null) {
                break missingId;
            }

            id = R.id.error_control;
            LinearLayout errorControl = ViewBindings.findChildViewById(rootView, id);
            if (errorControl == null) {
                break missingId;
            }

            id = R.id.title_message;
            TextView titleMessage = ViewBindings.findChildViewById(rootView, id);
            if (titleMessage == null) {
                break missingId;
            }

            // All six children are known to be non-null here, and only the root cast to
            // FrameLayout can still fail.
            return new ListScreenBinding((FrameLayout) rootView, imageLoadingControl, list,
                loadingStatusTf, subMessage, errorControl, titleMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
