/*
 * Binds the edit form layout, whose root is a ScrollView, to typed fields: two frames, a row
 * layout, two edit fields each with an icon, and an included panel. inflate builds
 * R.layout.editForm, can add it to a parent, then calls bind. bind looks up eight descendant views
 * by id in order and throws a NullPointerException naming the first one missing. The included
 * panel is not stored as a raw view; it is wrapped by RelativeTextBinding2.bind, so its inner
 * views are resolved there rather than here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditFormBinding implements ViewBinding {
    public final FrameLayout bottomFrame;
    public final EditText firstEdit;
    public final ImageView firstIcon;
    public final RelativeTextBinding2 includedPanel;
    public final RelativeLayout rowLayout;
    /**
     * Same ScrollView as scrollView; bind passes the cast root for both.
     */
    private final ScrollView root;
    public final EditText secondEdit;
    public final ImageView secondIcon;
    public final ScrollView scrollView;
    public final FrameLayout topFrame;

    private EditFormBinding(ScrollView scrollView, FrameLayout frameLayout, FrameLayout frameLayout2,
    EditText editText, RelativeLayout relativeLayout, ImageView imageView, EditText editText2,
    ImageView imageView2, RelativeTextBinding2 relativeTextBinding2, ScrollView scrollView2) {
        this.root = scrollView;
        this.topFrame = frameLayout;
        this.bottomFrame = frameLayout2;
        this.firstEdit = editText;
        this.rowLayout = relativeLayout;
        this.firstIcon = imageView;
        this.secondEdit = editText2;
        this.secondIcon = imageView2;
        this.includedPanel = relativeTextBinding2;
        this.scrollView = scrollView2;
    }

    @Override
    public ScrollView getRoot() {
        return this.root;
    }

    /**
     * Passing viewGroup with attachToRoot false lets the inflater apply layout params that fit the
     * parent without attaching the view. The manual addView when z is true requires a non-null
     * viewGroup.
     */
    public static EditFormBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
    boolean z) {
        View inflate = layoutInflater.inflate(R.layout.editForm, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * id is updated before each lookup so the final throw names the view that was missing. For
     * example, with both frames present but firstEdit absent, the message carries the resource
     * name of R.id.firstEdit.
     */
    public static EditFormBinding bind(View view) {
        int id = R.id.topFrame;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (frameLayout != null) {
            id = R.id.bottomFrame;
            FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameLayout2 != null) {
                id = R.id.firstEdit;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, id);
                if (editText != null) {
                    id = R.id.rowLayout;
                    RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                        id);
                    if (relativeLayout != null) {
                        id = R.id.firstIcon;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (imageView != null) {
                            id = R.id.secondEdit;
                            EditText editText2 = (EditText) ViewBindings.findChildViewById(view, id);
                            if (editText2 != null) {
                                id = R.id.secondIcon;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (imageView2 != null) {
                                    id = R.id.includedPanel;
                                    // Only the presence of the included view is checked here, as a
                                    // plain View. Its inner structure is handed to
                                    // RelativeTextBinding2.bind on the next line.
                                    View findChildViewById = ViewBindings.findChildViewById(view, id);
                                    if (findChildViewById != null) {
                                        RelativeTextBinding2 bind = RelativeTextBinding2.bind(findChildViewById);
                                        // The root cast is done last, so a root that is not a
                                        // ScrollView fails only after all eight lookups have
                                        // succeeded.
                                        ScrollView scrollView = (ScrollView) view;
                                        return new EditFormBinding(scrollView, frameLayout, frameLayout2,
                                            editText, relativeLayout, imageView, editText2, imageView2, bind,
                                            scrollView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
            .concat(view.getResources().getResourceName(id)));
    }
}
