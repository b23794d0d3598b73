/*
 * Binds a progress bar and its message text found under a root view that the caller supplies.
 * inflate adds the progress_bar layout directly into an existing parent and then binds against
 * that parent, so the binding's root is the parent rather than a view created here. bind checks
 * both children and throws a NullPointerException that names the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class ProgressBarBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView progressMessage;

    private ProgressBarBinding(@NonNull View rootView, @NonNull TextView progressMessage,
                               @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressMessage = progressMessage;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent) {
        // This check fails fast with the message parent when parent is null, because the layout is
        // inflated straight into it and bind then runs on it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The inflated views become children of parent, which is why the next line calls bind on
        // parent and not on a returned view.
        inflater.inflate(R.layout.progress_bar, parent);
        return bind(parent);
    }

    @NonNull
    public static ProgressBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.progress_message;
            TextView progressMessage = ViewBindings.findChildViewById(rootView, id);
            if (progressMessage == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // rootView is stored without a cast, so any View that contains both children can act
            // as the root.
            return new ProgressBarBinding(rootView, progressMessage, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
