/*
 * Gives typed access to the fifteen views of the notification_centre_bottom_sheet tree beneath its
 * LinearLayout root. The one-argument inflate is shorthand for inflating with no parent. The
 * three-argument inflate may also attach the tree to a parent. Either way, bind wraps the root and
 * the constructor resolves each view by ID. Each tab is a FrameLayout with separate image and
 * notification ImageView fields, so callers can change a tab's image and its notification view
 * independently.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * The notification centre sheet (layout notification_centre_bottom_sheet): the header with the
 * back and close buttons, the title and the three tabs (image and unread dot each), and the
 * content frame below it.
 */
public final class NotificationCentreBottomSheetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final LinearLayout tabsPanel;

    @NonNull
    public final FrameLayout inboxTab;

    @NonNull
    public final ImageView inboxTabImage;

    @NonNull
    public final ImageView inboxTabNotification;

    @NonNull
    public final FrameLayout communityTab;

    @NonNull
    public final ImageView communityTabImage;

    @NonNull
    public final ImageView communityTabNotification;

    @NonNull
    public final FrameLayout whatsNewTab;

    @NonNull
    public final ImageView whatsNewTabImage;

    @NonNull
    public final ImageView whatsNewTabNotification;

    @NonNull
    public final FrameLayout content;

    /**
     * Lookups are by ID across the whole tree, not by position, so moving a view elsewhere in the
     * layout changes nothing here. Only a removed or renamed ID makes the matching find call
     * throw, and construction stops at that point.
     */
    private NotificationCentreBottomSheetBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        header = find(rootView, R.id.header);
        backButton = find(rootView, R.id.backButton);
        title = find(rootView, R.id.title);
        closeButton = find(rootView, R.id.closeButton);
        tabsPanel = find(rootView, R.id.tabsPanel);
        inboxTab = find(rootView, R.id.inboxTab);
        inboxTabImage = find(rootView, R.id.inboxTabImage);
        inboxTabNotification = find(rootView, R.id.inboxTabNotification);
        communityTab = find(rootView, R.id.communityTab);
        communityTabImage = find(rootView, R.id.communityTabImage);
        communityTabNotification = find(rootView, R.id.communityTabNotification);
        whatsNewTab = find(rootView, R.id.whatsNewTab);
        whatsNewTabImage = find(rootView, R.id.whatsNewTabImage);
        whatsNewTabNotification = find(rootView, R.id.whatsNewTabNotification);
        content = find(rootView, R.id.content);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationCentreBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater cannot turn the root's layout attributes into layout
        // params, so those are dropped, and the tree is never attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotificationCentreBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.notification_centre_bottom_sheet, parent, false);
        // The tree is added as the parent's last child. With a null parent, a request to attach is
        // ignored rather than failing.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationCentreBottomSheetBinding bind(@NonNull View rootView) {
        // bind performs no inflation, so it also works for a tree inflated elsewhere, as long as
        // that tree's root is a LinearLayout.
        return new NotificationCentreBottomSheetBinding((LinearLayout) rootView);
    }
}
