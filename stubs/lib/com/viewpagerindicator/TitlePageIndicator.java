// Stand-in for ViewPagerIndicator's TitlePageIndicator: writes the current page's title in the middle
// and the neighbouring pages' titles, fainter, at the sides; it follows the pager.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class TitlePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Only a page selection redraws the view here, so the titles jump from page to page. The
        // library's TitlePageIndicator also redraws as the pager scrolls, and slides the titles
        // along with it.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getTextSize() * 2.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) return;
        int current = viewPager.getCurrentItem();
        float baseline = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        for (int offset = -1; offset <= 1; offset++) {
            int page = current + offset;
            if (page < 0 || page >= adapter.getCount()) continue;
            CharSequence title = adapter.getPageTitle(page);
            if (title == null) continue;
            // The colours are fixed here, while the library lets them be set.
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText(offset == 0);
            canvas.drawText(title.toString(), getWidth() / 2f * (1 + offset * 0.7f), baseline, paint);
        }
    }
}
