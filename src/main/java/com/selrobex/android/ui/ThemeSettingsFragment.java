/*
 * Lets the user pick a colour theme from a grid of previews. ThemesAdapter gives one cell per
 * available theme, and the cell's position is used as the Theme ordinal. Each cell is an ImageView
 * whose background is a ShapeDrawable that paints a miniature of that theme: a border, a title-bar
 * bitmap marked "A" and a header panel marked "B". All sizes pass through toPx, which scales by
 * multiplier, so setupViews sets multiplier before it sizes the grid or attaches the adapter.
 * Clicking a cell logs the change, saves the theme and rebuilds the activity so the new theme
 * takes effect.
 */
package com.selrobex.android.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.Theme;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.UIBuilder;
import com.selrobex.android.util.UIUtils;

public class ThemeSettingsFragment extends BaseFragment {
	
	protected static final String ANALYTICS_PATH = "theme_config";
		/**
		 * Cell size in dip before the multiplier is applied; on large screens a cell becomes 135
		 * by 90 dip.
		 */
		public static final int COL_HEIGHT = 60;
	public static final int COL_WIDTH = 90;
	
	public class ThemesAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			// The count and getItem both index themes by ordinal, so a grid position maps straight
			// to a Theme and the item id is that same position.
			return Theme.getAvailableThemes(getActivity()).length;
		}

		@Override
		public final Object getItem(int position) {
			return Theme.fromOrdinal(getActivity(), position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image;
			// A recycled view keeps its layout size, so only a new ImageView needs its params set.
			if (convertView == null) {
				image = new ImageView(getActivity());
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setLayoutParams(new GridView.LayoutParams(toPx(COL_WIDTH), toPx(COL_HEIGHT)));
			} else {
				image = (ImageView) convertView;
			}
			
			final Theme theme = Theme.fromOrdinal(getActivity(), position);
			final Resources res = getActivity().getResources();
			// Read once per getView, so the red "current" border reflects the setting at bind
			// time, not at draw time.
			final boolean isCurrentTheme = SettingsManager.isCurrentTheme(getActivity(), theme);
			
			ShapeDrawable shape = new ShapeDrawable() {
				@Override
				public void draw(Canvas c) {
					// Everything is painted at draw time. Both title-bar bitmaps are decoded,
					// scaled and recycled on each draw, so nothing is cached between draws.
					c.save();
					c.drawColor(Color.WHITE);
					final int titleBarBackgroundId = theme.getTitleBackgroundId(getActivity());
					final int headerBackgroundId = theme.getHeaderBackgroundId(getActivity());
					final int headerDividerLineColor = theme.getHeaderDeviderLineColor(getActivity());

					final Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setColor(isCurrentTheme ? Color.RED : Color.BLACK);
					// The four lines form the cell border along its edges, from (0,0) to
					// (COL_WIDTH, COL_HEIGHT).
					c.drawLine(0, 0, toPx(COL_WIDTH), 0, paint);
					c.drawLine(0, 0, 0, toPx(COL_HEIGHT), paint);
					c.drawLine(toPx(COL_WIDTH), 0, toPx(COL_WIDTH), toPx(COL_HEIGHT), paint);
					c.drawLine(0, toPx(COL_HEIGHT), toPx(COL_WIDTH), toPx(COL_HEIGHT), paint);
					
					// The title-bar image is scaled to (COL_WIDTH-40) by (COL_HEIGHT-10) dip,
					// which is 50 by 50 dip at multiplier 1. It gets 3 dip rounded corners and is
					// drawn 5 dip in from the top-left.
					Bitmap bmpRec = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, titleBarBackgroundId),
							toPx(COL_WIDTH - 40), toPx(COL_HEIGHT - 10), false);
					Bitmap roundedBmpRec = UIBuilder.createRoundedCornerBitmap(bmpRec, toPx(3));
					c.drawBitmap(roundedBmpRec, toPx(5), toPx(5), paint);
					
					paint.setColor(theme.getHeaderBarTextColor(getActivity()));
					paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					paint.setTextSize(getTextSize());
					c.drawText("A", toPx(25), toPx(35), paint);
					
					paint.setColor(Color.WHITE);
					// This white rectangle is 2 dip larger on each side than the header panel
					// drawn next, so it leaves a white frame around that panel.
					c.drawRect(toPx(38), toPx(8), toPx(COL_WIDTH) - toPx(3), toPx(COL_HEIGHT) - toPx(3), paint);

					// The header background id may name a colour or a drawable. getColor throws
					// for a non-colour resource, and that sends drawing to the bitmap branch.
					try {
						paint.setColor(res.getColor(headerBackgroundId));
						c.drawRect(toPx(40), toPx(10), toPx(COL_WIDTH) - toPx(5), toPx(COL_HEIGHT) - toPx(5), paint);
					} catch (Exception e) {
						// then it is a bitmap
						Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, headerBackgroundId),
								toPx(COL_WIDTH - 45), toPx(COL_HEIGHT - 15), false);
						c.drawBitmap(bmp, toPx(40), toPx(10), paint);
					}

					// Two 1-dip strips in the divider colour run along the top and bottom edges of
					// the header panel.
					paint.setColor(headerDividerLineColor);
					c.drawRect(toPx(40), toPx(10), toPx(COL_WIDTH) - toPx(5), toPx(11), paint);
					c.drawRect(toPx(40), toPx(COL_HEIGHT) - toPx(6), toPx(COL_WIDTH) - toPx(5), toPx(COL_HEIGHT) - toPx(5),
							paint);
					
					paint.setColor(theme.getHeaderTextColor(getActivity()));
					paint.setTextSize(getTextSize());
					c.drawText("B", toPx(58), toPx(40), paint);
					bmpRec.recycle();
					roundedBmpRec.recycle();
					

					c.restore();
				}
			};
			image.setBackgroundDrawable(shape);
			return image;
		}
	};
	
	/**
	 * Scale factor applied to every dip size: 1.0 by default and 1.5 on large screens. The product
	 * is truncated to an int before conversion, so 5 dip becomes 7 dip at 1.5.
	 */
	private double multiplier = 1.0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settings_theme, container, false);
	}
	
	@Override
	public boolean cancelInitProcess() {
		return true;
	}
	
	@Override
	public void setupViews() {
		super.setupViews();
		
		// This must run before setColumnWidth and the adapter, both of which call toPx.
		if (UIUtils.isLargeScreen(getActivity()))
			multiplier = 1.5;
		
		GridView grid = (GridView) getActivity().findViewById(R.id.myGrid);
		grid.setColumnWidth(toPx(COL_WIDTH));
		grid.setAdapter(new ThemesAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				save((Theme)parent.getItemAtPosition(position));
			}
		});
		// Selecting the saved theme's ordinal only works because grid positions equal Theme
		// ordinals.
		grid.setSelection(SettingsManager.getTheme(getActivity()).ordinal());
	}
	
	@Override
	protected void setupTitles() {
		getActivityHelper().setSubTitle(R.string.selrobex);
		getActivityHelper().setTitle(R.string.settings_themes);
	}
	
	@Override 
	protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(R.drawable.header_bar_themes, R.string.settings_themes, "");
	}
	
	private void save(Theme theme) {
		// The event is tracked before setTheme, so trackSavedEvent still reads the old theme as
		// the "from" value.
		this.trackSavedEvent(theme);
		SettingsManager.setTheme(getActivity(), theme);
		
		// From Honeycomb on, recreate() rebuilds the current activity under the new theme.
		if (UIUtils.isHoneycomb()) {
			getActivity().recreate();
		} else {
			//Bypass the counter activity which is under old theme
			getActivity().finish();
			//Launch new activity with new theme underneath
			CounterActivitySupport.startMainActivity(getActivity(), R.id.fragment_theme_settings);
		}
	}
	
	private void trackSavedEvent(Theme newTheme) {
		int oldThemeId = SettingsManager.getTheme(getActivity()).ordinal();
		// An event is logged only when the ordinal actually changes, for example "SAVED from 0 to
		// 2" with value 1.
		if (newTheme.ordinal() != oldThemeId)
			AnalyticsUtils.getInstance(getActivity()).trackEvent(ANALYTICS_PATH, "SAVED from " + oldThemeId + " to " + newTheme.ordinal(), null, 1);
	}
	
	private int toPx(int dip) {
		// Example: COL_WIDTH at multiplier 1.5 is (int)(90*1.5) = 135 dip, which is then converted
		// to pixels.
		return UIUtils.getPixelsForDip(getActivity(), (int)(dip * multiplier));
	}
	
	private int getTextSize() {
		// The 16 sp size is converted to pixels first and then scaled, so it is the pixel size of
		// 24 sp at multiplier 1.5.
		return (int)(UIUtils.getPixelsForSp(getActivity(), 16) * multiplier);
	}
	
}
