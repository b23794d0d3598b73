/*
 * Wraps a notification_new_features tree whose root is itself the RecyclerView. No child lookup is
 * needed, so nothing here can fail on a missing ID; inflate creates the view and bind only casts
 * it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * The what's-new screen (layout notification_new_features): the list of new features.
 */
public final class NotificationNewFeaturesBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView list;

    private NotificationNewFeaturesBinding(@NonNull RecyclerView rootView) {
        this.rootView = rootView;
        // list and rootView are the same object, so setting an adapter through list or through
        // getRoot affects the one RecyclerView.
        this.list = rootView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationNewFeaturesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.notification_new_features, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationNewFeaturesBinding bind(@NonNull View rootView) {
        return new NotificationNewFeaturesBinding((RecyclerView) rootView);
    }
}
