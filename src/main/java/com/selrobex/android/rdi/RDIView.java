/*
 * Shows a value's share of a daily total as a filled RDIBadge grid plus text. Settings stay in
 * fields until setup inflates a custom or default layout and computes the rounded percentage.
 * setup then builds a badge with that percentage as its limit, fills the text views and adds the
 * inflated tree as a child. Values flagged as kilojoules are converted to calories before they are
 * compared with the total. Setters must run before setup, and each call to setup adds another
 * inflated copy.
 */
package com.selrobex.android.rdi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.domain.EnergyMeasure;
import com.selrobex.android.domain.RecommendedDailyIntake;
import com.selrobex.android.util.UIUtils;

public class RDIView extends LinearLayout {
	/**
	 * Nominal badge size passed to RDIBadge's size tables.
	 */
	private int badgePrefferedSize = 49;
	private boolean badgeFocusable = true; 
	/**
	 * -1 means no custom layout, so inflateLayout uses defaultLayout.
	 */
	private int customLayoutId = -1;
	private int defaultLayout = R.layout.rdi_item_standard_layout;	
	private boolean hasShadow = false;
	private int total = RecommendedDailyIntake.STANDARD_RDI;	
	private int value;
	private boolean _isKilojoules = false;
	
	public RDIView(Context context) {
		super(context);
	}

	public RDIView(Context context, int customLayoutId, boolean hasShadow) {
		super(context);
		this.customLayoutId = customLayoutId;
		this.hasShadow = hasShadow;
	}

	public RDIView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A kilojoule value is rounded to whole calories; exactly one calorie picks the singular
	 * format with the raw value, and any other count picks the plural format with the calories and
	 * the formatted raw value.
	 */
	private String getEnergyString(Context context) {
		StringBuffer sb = new StringBuffer();
		if (_isKilojoules) {
			int calories = (int) com.selrobex.android.util.Utils.round(EnergyMeasure.toCals(value), 0);
			if (calories == 1) {
				sb.append(com.selrobex.android.util.Utils.getFormatedStringResource(getContext(), R.string.daily_item_1_cal_format, String.valueOf(value)));
			} else {
				sb.append(com.selrobex.android.util.Utils.getFormatedStringResource(getContext(), R.string.daily_item_n_cal_format, String.valueOf(calories), com.selrobex.android.util.Utils.printAmount(context, value, 0)));
			}
		} else {		
			if (value == 1) {
				sb.append(com.selrobex.android.util.Utils.getFormatedStringResource(getContext(), R.string.daily_item_1));
			} else {
				sb.append(com.selrobex.android.util.Utils.getFormatedStringResource(getContext(), R.string.daily_item_n_format, com.selrobex.android.util.Utils.printAmount(context, value, 0)));
			}
		}
		return sb.toString();
	}

	private int getPercents() {
		int percentsInt;
		if (_isKilojoules) {
			percentsInt = (int) com.selrobex.android.util.Utils.round(EnergyMeasure.toCals(value) / total * 100.0, 0);
		} else {		
			// The cast keeps the division from being an integer division; 500 of 2000 gives 25.
			percentsInt = (int) com.selrobex.android.util.Utils.round((double) value / total * 100.0, 0);
		}
		return percentsInt;
	}

	protected RDIBadge createRDIBadge(Context context, int percentsInt) {
		RDIBadge badge = new RDIBadge(context);		
		badge.setLimit(percentsInt);
		badge.setFocusable(badgeFocusable);		
		badge.setPrefferedSize(badgePrefferedSize);
		
		if (badgeFocusable) {
			// Setting a click listener makes the badge clickable, so the selector background can
			// show its pressed state.
			badge.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {}
			});
			badge.setBackgroundResource(android.R.drawable.list_selector_background);
		}
				
		if (hasShadow) {
			// A 5dp border and a 3dp shadow in pixels, which the badge adds on both sides of its
			// grid.
			badge.setBorderSize(UIUtils.getPixelsForDip(context, 5));
			badge.setShadowSize(UIUtils.getPixelsForDip(context, 3));
		}
		
		return badge;
	}

	public int getTotal() {
		return total;
	}

	public int getValue() {
		return value;
	}

	protected View inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null parent, the root element's own layout attributes are not applied.
		return inflater.inflate(customLayoutId != -1 ? customLayoutId : defaultLayout, null);
	}
	
	public boolean isBadgeFocusable() {
		return badgeFocusable;
	}
	
	
	public void setBadgeFocusable(boolean badgeFocusable) {
		this.badgeFocusable = badgeFocusable;
	}
	
	public void setBadgePreferredSizeDp(int sizeDp) {
		this.badgePrefferedSize = sizeDp;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}

	public void setValue(int value, boolean isKilojoules) {
		this.value = value;
		_isKilojoules = isKilojoules;
	}

	public void setup() {
		Context context = getContext();
		View rdiContainerView = inflateLayout(context);
		
		int percentsInt = getPercents();

		// The inflated layout must contain rdi_badge_layout and rdi_percents, and also
		// rdi_stats_value whenever rdi_detail is absent.
		LinearLayout badgeLayout = (LinearLayout) rdiContainerView.findViewById(R.id.rdi_badge_layout);
		RDIBadge badge = createRDIBadge(context, percentsInt);
		
		LayoutParams layoutParams = new LayoutParams(badge.getPreferredLayoutSize(), badge.getPreferredLayoutSize());
		badgeLayout.addView(badge, layoutParams);

		Context viewContext = rdiContainerView.getContext();
		TextView rdiPercents = (TextView) rdiContainerView.findViewById(R.id.rdi_percents);
		rdiPercents.setText(com.selrobex.android.util.Utils.getFormatedStringResource(viewContext, R.string.percents_rdi, String.valueOf(percentsInt)));
		
		TextView rdiMore = (TextView) rdiContainerView.findViewById(R.id.rdi_stats_value);
		View rdi = rdiContainerView.findViewById(R.id.rdi_detail);
		
		if (rdi != null) {
			// For 80% of 2000 this gives 20 and an amount of 20 times 2000 over 100, which is 400;
			// above 100% both values are negative before the text is built.
			int inversePercents = 100 - percentsInt;
			((TextView) rdi).setText(String.format("(%1$s%% %2$s: %3$s)",
												com.selrobex.android.util.Utils.toPositive(inversePercents),
												getContext().getString(R.string.daily_menu_top_summary_surplus),
												(inversePercents * getTotal()) / 100));
		} else {
			// Layouts without rdi_detail show the total here, and they show the energy text as
			// well if they have rdi_details.
			rdiMore.setVisibility(VISIBLE);
			rdiMore.setText(com.selrobex.android.util.Utils.getFormatedStringResource(viewContext, R.string.daily_item_slash, getTotal()));
			
			View rdi_details = rdiContainerView.findViewById(R.id.rdi_details);
			if (rdi_details != null) {
				TextView rdiDetais = (TextView) rdi_details;
				rdiDetais.setText(getEnergyString(context));
			}
		}
		
		addView(rdiContainerView);
	}	
}
