/*
 * Binds delete_account, whose root is itself a ScrollView holding the subscription title, the
 * subscription text and the delete button. bind casts the root, and the constructor reuses it as
 * scrollView and looks up the other three views by id. It throws a NullPointerException that names
 * any missing view. inflate attaches the root itself, and only when a parent is given.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * The delete-account screen (layout delete_account): the scroll view, the subscription title and
 * note, and the delete button.
 */
public final class DeleteAccountBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView subscriptionTitle;

    @NonNull
    public final TextView subscriptionText;

    @NonNull
    public final Button deleteAccountButton;

    private DeleteAccountBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        // The root is the scroll view, so no lookup is made, and scrollView and getRoot() return
        // the same object.
        scrollView = rootView;
        subscriptionTitle = find(rootView, R.id.subscriptionTitle);
        subscriptionText = find(rootView, R.id.subscriptionText);
        deleteAccountButton = find(rootView, R.id.deleteAccountButton);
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
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DeleteAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.delete_account, parent, false);
        // Skipped when no parent is given, even if attaching was asked for; the binding is still
        // returned.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeleteAccountBinding bind(@NonNull View rootView) {
        // Any root that isn't a ScrollView throws ClassCastException here.
        return new DeleteAccountBinding((ScrollView) rootView);
    }
}
