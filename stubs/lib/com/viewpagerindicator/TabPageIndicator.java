// Stand-in for the app's flavour of ViewPagerIndicator's TabPageIndicator: a scrolling row of tabs,
// one per page of a ViewPager, titled by the adapter (with the adapter's icons when it is an
// IconPagerAdapter or a PageTypeProvider). A tap selects the page; the selected tab takes the
// selected background and text colour; tabs can be disabled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashSet;
import java.util.Set;

import pager.PageTypeProvider;

public class TabPageIndicator extends HorizontalScrollView {
    private final LinearLayout tabLayout;
    private final Set<Integer> disabledTabs = new HashSet<>();
    private ViewPager viewPager;
    private Drawable[] tabIcons = new Drawable[0];
    private Drawable background;
    private Drawable selectedBackground;
    private Integer textColor;
    private Integer selectedTextColor;
    private int selectedIndex;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) return;
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        tabIcons = new Drawable[count];
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            int iconResId = adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i)
                    : adapter instanceof PageTypeProvider ? ((PageTypeProvider) adapter).getPageType(i) : 0;
            if (iconResId != 0) tabIcons[i] = ContextCompat.getDrawable(getContext(), iconResId);
            tab.setOnClickListener(view -> {
                if (!disabledTabs.contains(position)) setCurrentItem(position);
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        invalidateTabIcons();
        selectTab(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        if (viewPager != null) viewPager.setCurrentItem(item);
        selectTab(item);
    }

    /** Backgrounds and text colours of the tabs, and the tab shown as selected. */
    public void setTabStyle(Drawable background, Drawable selectedBackground, int textColor, int selectedTextColor,
            int selectedIndex) {
        this.background = background;
        this.selectedBackground = selectedBackground;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        selectTab(selectedIndex);
    }

    /** The tabs' icons by position (null where a tab has none); tinting them shows after invalidateTabIcons. */
    public Drawable[] getTabIconDrawables() {
        return tabIcons;
    }

    public void disableTab(int position) {
        disabledTabs.add(position);
    }

    public void enableTab(int position) {
        disabledTabs.remove(position);
    }

    /** Applies the selection, the enabled state, the backgrounds and the text colours to every tab. */
    public void updateTabStyles() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == selectedIndex;
            boolean enabled = !disabledTabs.contains(i);
            tab.setSelected(selected);
            tab.setEnabled(enabled);
            tab.setAlpha(enabled ? 1f : 0.4f);
            Drawable tabBackground = selected ? selectedBackground : background;
            if (tabBackground != null) {
                Drawable.ConstantState state = tabBackground.getConstantState();
                tab.setBackground(state == null ? tabBackground : state.newDrawable().mutate());
            }
            Integer color = selected ? selectedTextColor : textColor;
            if (color != null) tab.setTextColor(color);
        }
    }

    /** Sets each tab's icon above its title and redraws it. */
    public void invalidateTabIcons() {
        for (int i = 0; i < tabLayout.getChildCount() && i < tabIcons.length; i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, tabIcons[i], null, null);
            tab.invalidate();
        }
    }

    private void selectTab(int position) {
        selectedIndex = position;
        updateTabStyles();
        if (position >= 0 && position < tabLayout.getChildCount()) {
            TextView tab = (TextView) tabLayout.getChildAt(position);
            post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        }
    }
}
