/*
 * Exposes the five views of the pe_progress_list tree through final fields set in the constructor.
 * inflate builds the tree and delegates to bind, which casts the root to LinearLayout. The
 * constructor then resolves each view and throws on the first missing ID, naming that ID's
 * resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * The new food form (layout pe_progress_list): the list of fields, the module download progress,
 * the barcode value and the save button.
 */
public final class PeProgressListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView list;

    @NonNull
    public final LinearLayout progressContainer;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView barcodeValue;

    @NonNull
    public final Button saveButton;

    private PeProgressListBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The list uses the platform ID android.R.id.list, so the layout must declare it as
        // @android:id/list. The other four views use the app's own R IDs.
        list = find(rootView, android.R.id.list);
        progressContainer = find(rootView, R.id.progressContainer);
        progressBar = find(rootView, R.id.progressBar);
        barcodeValue = find(rootView, R.id.barcodeValue);
        saveButton = find(rootView, R.id.saveButton);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName resolves platform IDs as well as app IDs, so a missing list is
            // reported under its android package name.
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
    public static PeProgressListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.pe_progress_list, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PeProgressListBinding bind(@NonNull View rootView) {
        return new PeProgressListBinding((LinearLayout) rootView);
    }
}
