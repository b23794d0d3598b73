/*
 * Gives typed access to the views of the scroll_content layout, whose root is a NestedScrollView.
 * inflate builds the tree from R.layout.scroll_content, optionally adds it to a parent, and passes
 * the root to bind. bind looks up twenty-three descendants by id in a fixed order, takes the root
 * itself as nestedScroll, and builds the binding through the private constructor only when every
 * view is present. The root is stored twice, privately for getRoot and publicly as nestedScroll,
 * so both name the same object, and a missing id ends binding with a NullPointerException naming
 * it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ScrollContentBinding implements ViewBinding {
    /**
     * Like every public view field here except nestedScroll, it is found by id beneath the root in
     * bind and is non-null once the binding exists.
     */
    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    /**
     * firstImage, secondImage and thirdImage are all plain ImageViews, so the constructor keeps
     * them apart only by argument position.
     */
    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final TextView firstTitle;

    @NonNull
    public final TextView secondTitle;

    @NonNull
    public final TextView thirdTitle;

    /**
     * One of two RecyclerViews in this layout; secondList is the other, and each is found under
     * its own id.
     */
    @NonNull
    public final RecyclerView firstList;

    @NonNull
    public final TextView fourthTitle;

    @NonNull
    public final RecyclerView secondList;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final TextView fifthTitle;

    /**
     * thirdLayout, like the other LinearLayout fields, is a descendant found by id, never the
     * root.
     */
    @NonNull
    public final LinearLayout thirdLayout;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final TextView sixthTitle;

    @NonNull
    public final TextView seventhTitle;

    @NonNull
    public final TextView eighthTitle;

    @NonNull
    public final LinearLayout fourthLayout;

    @NonNull
    public final TextView ninthTitle;

    /**
     * Typed as android.widget.Space, it is looked up and required just like the visible views.
     */
    @NonNull
    public final Space spacer;

    /**
     * Typed as AppCompatImageView rather than ImageView, so the lookup result is checked against
     * that narrower class when bind assigns it.
     */
    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final TextView tenthTitle;

    /**
     * Refers to the root itself, not to a separate descendant: bind casts the root view and passes
     * it both here and as rootScroll.
     */
    @NonNull
    public final NestedScrollView nestedScroll;

    /**
     * Searched for only after the root cast, making it one of the last two lookups in bind.
     */
    @NonNull
    public final LinearLayout fifthLayout;

    @NonNull
    public final TextView eleventhTitle;

    /**
     * Returned by getRoot; it is the same object as the public nestedScroll field.
     */
    @NonNull
    private final NestedScrollView rootScroll;

    /**
     * Called only from bind with every argument non-null. Many parameters share a type (TextView,
     * ImageView, LinearLayout), so a swapped argument would still compile but would bind the wrong
     * view, and the order here must match bind's call.
     */
    private ScrollContentBinding(@NonNull NestedScrollView rootScroll, @NonNull LinearLayout firstLayout,
                                 @NonNull LinearLayout secondLayout, @NonNull ImageView firstImage,
                                 @NonNull TextView firstTitle, @NonNull TextView secondTitle, @NonNull TextView thirdTitle,
                                 @NonNull RecyclerView firstList, @NonNull TextView fourthTitle,
                                 @NonNull RecyclerView secondList, @NonNull ImageView secondImage,
                                 @NonNull TextView fifthTitle, @NonNull LinearLayout thirdLayout,
                                 @NonNull ImageView thirdImage, @NonNull TextView sixthTitle,
                                 @NonNull TextView seventhTitle, @NonNull TextView eighthTitle,
                                 @NonNull LinearLayout fourthLayout, @NonNull TextView ninthTitle, @NonNull Space spacer,
                                 @NonNull AppCompatImageView iconView, @NonNull TextView tenthTitle,
                                 @NonNull NestedScrollView nestedScroll, @NonNull LinearLayout fifthLayout,
                                 @NonNull TextView eleventhTitle) {
        this.rootScroll = rootScroll;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.firstImage = firstImage;
        this.firstTitle = firstTitle;
        this.secondTitle = secondTitle;
        this.thirdTitle = thirdTitle;
        this.firstList = firstList;
        this.fourthTitle = fourthTitle;
        this.secondList = secondList;
        this.secondImage = secondImage;
        this.fifthTitle = fifthTitle;
        this.thirdLayout = thirdLayout;
        this.thirdImage = thirdImage;
        this.sixthTitle = sixthTitle;
        this.seventhTitle = seventhTitle;
        this.eighthTitle = eighthTitle;
        this.fourthLayout = fourthLayout;
        this.ninthTitle = ninthTitle;
        this.spacer = spacer;
        this.iconView = iconView;
        this.tenthTitle = tenthTitle;
        this.nestedScroll = nestedScroll;
        this.fifthLayout = fifthLayout;
        this.eleventhTitle = eleventhTitle;
    }

    /**
     * Narrows the ViewBinding return type to NestedScrollView, so callers need no cast to reach
     * scrolling methods.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootScroll;
    }

    /**
     * With attachToParent true, parent must be non-null, or parent.addView throws a
     * NullPointerException.
     */
    @NonNull
    public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the layout's own root, which bind later
        // casts; a non-null parent still supplies that root's layout params.
        View root = inflater.inflate(R.layout.scroll_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        // Binding runs after any attach, so the returned fields refer to the views now in the
        // parent.
        return bind(root);
    }

    /**
     * Each step stores its id in the shared local id and then searches the root's descendants; a
     * null result skips all deeper steps and falls to the throw with id still naming that view.
     * Because the generic lookup result is assigned to a typed local, a view of the wrong class
     * under a matching id raises ClassCastException at that step instead of the missing-view
     * error.
     */
    @NonNull
    public static ScrollContentBinding bind(@NonNull View rootView) {
        // Declared before any lookup so the throw after the nested checks can read whichever id
        // was tried last.
        int id;
        id = R.id.scroll_content_first_layout;
        LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
        // Every test encloses the next, so the search stops at the first missing view.
        if (firstLayout != null) {
            id = R.id.scroll_content_second_layout;
            LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondLayout != null) {
                id = R.id.scroll_content_first_image;
                ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
                if (firstImage != null) {
                    id = R.id.scroll_content_first_title;
                    TextView firstTitle = ViewBindings.findChildViewById(rootView, id);
                    if (firstTitle != null) {
                        id = R.id.scroll_content_second_title;
                        TextView secondTitle = ViewBindings.findChildViewById(rootView, id);
                        if (secondTitle != null) {
                            id = R.id.scroll_content_third_title;
                            TextView thirdTitle = ViewBindings.findChildViewById(rootView, id);
                            if (thirdTitle != null) {
                                id = R.id.scroll_content_first_list;
                                RecyclerView firstList = ViewBindings.findChildViewById(rootView, id);
                                if (firstList != null) {
                                    id = R.id.scroll_content_fourth_title;
                                    TextView fourthTitle = ViewBindings.findChildViewById(rootView, id);
                                    if (fourthTitle != null) {
                                        id = R.id.scroll_content_second_list;
                                        RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
                                        if (secondList != null) {
                                            id = R.id.scroll_content_second_image;
                                            ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
                                            if (secondImage != null) {
                                                id = R.id.scroll_content_fifth_title;
                                                TextView fifthTitle = ViewBindings.findChildViewById(rootView, id);
                                                if (fifthTitle != null) {
                                                    id = R.id.scroll_content_third_layout;
                                                    LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (thirdLayout != null) {
                                                        id = R.id.scroll_content_third_image;
                                                        ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
                                                        if (thirdImage != null) {
                                                            id = R.id.scroll_content_sixth_title;
                                                            TextView sixthTitle = ViewBindings.findChildViewById(rootView, id);
                                                            if (sixthTitle != null) {
                                                                id = R.id.scroll_content_seventh_title;
                                                                TextView seventhTitle = ViewBindings.findChildViewById(rootView, id);
                                                                if (seventhTitle != null) {
                                                                    id = R.id.scroll_content_eighth_title;
                                                                    TextView eighthTitle = ViewBindings.findChildViewById(rootView, id);
                                                                    if (eighthTitle != null) {
                                                                        id = R.id.scroll_content_fourth_layout;
                                                                        LinearLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
                                                                        if (fourthLayout != null) {
                                                                            id = R.id.scroll_content_ninth_title;
                                                                            TextView ninthTitle = ViewBindings.findChildViewById(rootView, id);
                                                                            if (ninthTitle != null) {
                                                                                id = R.id.scroll_content_spacer;
                                                                                Space spacer = ViewBindings.findChildViewById(rootView, id);
                                                                                if (spacer != null) {
                                                                                    id = R.id.scroll_content_icon_view;
                                                                                    AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (iconView != null) {
                                                                                        id = R.id.scroll_content_tenth_title;
                                                                                        TextView tenthTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (tenthTitle != null) {
                                                                                            // The root is taken directly rather than searched
                                                                                            // for, and it is cast here, after twenty-one lookups
                                                                                            // have succeeded and before the last two; a root
                                                                                            // that is not a NestedScrollView throws
                                                                                            // ClassCastException at this point.
                                                                                            NestedScrollView nestedScroll = (NestedScrollView) rootView;
                                                                                            id = R.id.scroll_content_fifth_layout;
                                                                                            LinearLayout fifthLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (fifthLayout != null) {
                                                                                                id = R.id.scroll_content_eleventh_title;
                                                                                                TextView eleventhTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (eleventhTitle != null) {
                                                                                                    // The same nestedScroll object is passed first as
                                                                                                    // the private root and again as the public
                                                                                                    // nestedScroll field.
                                                                                                    return new ScrollContentBinding(nestedScroll, firstLayout,
                                                                                                            secondLayout, firstImage, firstTitle, secondTitle,
                                                                                                            thirdTitle, firstList, fourthTitle, secondList,
                                                                                                            secondImage, fifthTitle, thirdLayout, thirdImage,
                                                                                                            sixthTitle, seventhTitle, eighthTitle, fourthLayout,
                                                                                                            ninthTitle, spacer, iconView, tenthTitle, nestedScroll,
                                                                                                            fifthLayout, eleventhTitle);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if every view through fourthTitle is found but secondList is not, id is
        // R.id.scroll_content_second_list, and the message ends with that id's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
