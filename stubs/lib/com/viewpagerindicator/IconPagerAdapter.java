// Stand-in for ViewPagerIndicator's IconPagerAdapter (the library is served only as sources): a pager
// adapter that gives each page's tab an icon.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
