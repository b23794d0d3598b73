/*
 * Binds a ConstraintLayout root holding one FragmentContainerView: inflate builds the layout
 * detached, attaches it to the parent when asked, and bind checks for the container before casting
 * the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class FragmentHostBinding implements ViewBinding {
    public final FragmentContainerView fragmentContainer;
    private final ConstraintLayout root;

    private FragmentHostBinding(ConstraintLayout root, FragmentContainerView fragmentContainer) {
        this.root = root;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The missing-view check is written inline here, and the message ends with
     * id/fragment_container. A root that is not a ConstraintLayout throws ClassCastException after
     * the container is found.
     */
    public static FragmentHostBinding bind(View rootView) {
        int viewId = R.id.fragment_container;
        FragmentContainerView fcv = ViewBindings.findChildViewById(rootView, viewId);
        if (fcv == null) {
            String name = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        return new FragmentHostBinding((ConstraintLayout) rootView, fcv);
    }

    /**
     * A true attach with a null parent fails at addView.
     */
    public static FragmentHostBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.fragment_host, parent, false);
        if (attach) parent.addView(root);
        return bind(root);
    }
}
