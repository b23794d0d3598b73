/*
 * RelativeLayout that decides whether a touch lands on a child by checking the child's hit
 * rectangle, in this layout's coordinates, against the touch point.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BigCheckBoxRelativeLayout extends RelativeLayout {

	public BigCheckBoxRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BigCheckBoxRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BigCheckBoxRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * x and y are truncated to ints and tested against child.getHitRect; outLocalPoint is not
	 * written here.
	 */
	@Override
	protected boolean isTransformedTouchPointInView(float x, float y,
			View child, PointF outLocalPoint) {
		Rect rect = new Rect();
		child.getHitRect(rect);
		return rect.contains((int) x, (int) y);
	}

}
