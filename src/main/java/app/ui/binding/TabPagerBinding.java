/*
 * Binds a ConstraintLayout screen with a nested ConstraintLayout container, a title, an icon, two
 * text views, a TabLayout and a ViewPager2. inflate builds R.layout.tabPager, can add it to a
 * parent, then calls bind. bind looks up seven descendants by id in order and throws a
 * NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabPagerBinding implements ViewBinding {
    /**
     * A descendant found under R.id.container. It is distinct from root, because findChildViewById
     * searches below the bound view and never matches the view itself.
     */
    public final ConstraintLayout container;
    public final TextView firstText;
    public final ImageView iconView;
    public final ViewPager2 pager;
    private final ConstraintLayout root;
    public final TextView secondText;
    public final TabLayout tabLayout;
    public final TextView titleText;

    private TabPagerBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2,
    TextView textView, ImageView imageView, TextView textView2, TextView textView3, TabLayout tabLayout,
    ViewPager2 viewPager2) {
        this.root = constraintLayout;
        this.container = constraintLayout2;
        this.titleText = textView;
        this.iconView = imageView;
        this.firstText = textView2;
        this.secondText = textView3;
        this.tabLayout = tabLayout;
        this.pager = viewPager2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * The parent supplies layout params while attachToRoot stays false. With z true it must be
     * non-null so addView can attach the inflated root.
     */
    public static TabPagerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
    boolean z) {
        View inflate = layoutInflater.inflate(R.layout.tabPager, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Five of the seven ids carry a tab prefix that the field names lack, such as
     * R.id.tabTitleText for titleText and R.id.tabPager for pager, and layouts must use these ids.
     * id is reassigned before each lookup so the throw names the first missing one. For example,
     * it names R.id.tabIconView when container and the title are found but the icon is not.
     */
    public static TabPagerBinding bind(View view) {
        int id = R.id.container;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view,
            id);
        if (constraintLayout != null) {
            id = R.id.tabTitleText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.tabIconView;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView != null) {
                    id = R.id.tabFirstText;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        id = R.id.tabSecondText;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView3 != null) {
                            id = R.id.tabLayout;
                            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, id);
                            if (tabLayout != null) {
                                id = R.id.tabPager;
                                ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, id);
                                if (viewPager2 != null) {
                                    // The root is cast to ConstraintLayout only here, after every
                                    // lookup has passed.
                                    return new TabPagerBinding((ConstraintLayout) view, constraintLayout,
                                        textView, imageView, textView2, textView3, tabLayout, viewPager2);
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
