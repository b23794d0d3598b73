/*
 * Shows a grid of theme previews and stores the one the user taps as the app theme. Each grid
 * position is a theme ordinal, and Theme.fromOrdinal maps it back to a Theme in both getItem and
 * getView. Each cell is an ImageView whose background is a ShapeDrawable that paints a small
 * preview from the theme's title and header resources and colors. A tap logs an analytics event
 * when the theme changes, saves the choice through SettingsManager, then calls goHome and
 * goLanding. COL_WIDTH and COL_HEIGHT, in dip, set both the cell size and the preview geometry.
 */
package com.selrobex.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.selrobex.android.data.Theme;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.DrawUtils;

public class ThemeSettings extends CounterActivity2 {

	protected static final String ANALYTICS_PATH = "theme_config";

	@Override
	protected boolean cancelInitProcess(){
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.settings_theme);

	}

	@Override
	protected void setupViews() {		
		setTitle(getStringResource(R.string.settings_themes));
		final GridView grid = (GridView) findViewById(R.id.myGrid);
		// The column width is converted from dip to pixels so it matches the cell size that
		// getView gives each ImageView.
		grid.setColumnWidth(DrawUtils.getPixelsForDip(this, COL_WIDTH));
		grid.setAdapter(new ThemesAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the adapter's getItem, so the item is already a
				// Theme built from the position.
				save((Theme) parent.getItemAtPosition(position));
			}
		});

		// Preselecting by ordinal relies on grid position and theme ordinal being the same mapping
		// that getItem uses.
		grid.setSelection(SettingsManager.getTheme(this).ordinal());
	}
	
	private void save(Theme value) {
		// track before storing so the previous theme is still the current one
		trackSavedEvent(value);
		SettingsManager.setTheme(this, value);
		goHome();
		goLanding();
	}
	
	private void trackSavedEvent(Theme newTheme){
		int oldId = SettingsManager.getTheme(this).ordinal();
		int newId = newTheme.ordinal();
		
		// Only a real change is logged. Picking ordinal 2 while 0 is current sends "SAVED from 0
		// to 2", and tapping the current theme sends nothing.
		if (newId != oldId)
		{
			AnalyticsUtils.getInstance(this).trackEvent(ANALYTICS_PATH, "SAVED from " + oldId + " to " + newId, null, 1);
		}
	}

	public class ThemesAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image;
			// A recycled view is reused as is. Only new views get the fixed COL_WIDTH by
			// COL_HEIGHT dip layout size.
			if (convertView == null) {
				image = new ImageView(ThemeSettings.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setLayoutParams(new AbsListView.LayoutParams(toPx(COL_WIDTH), toPx(COL_HEIGHT)));				
			} 
			else {
				image = (ImageView) convertView;
			}

			final Theme theme = Theme.fromOrdinal(ThemeSettings.this, position);
			final Resources res = getResources();
			final boolean isCurrentTheme = SettingsManager.isCurrentTheme(ThemeSettings.this, theme);

			// Drawing is deferred to draw(), which uses the theme and isCurrentTheme values
			// captured when the cell was bound.
			ShapeDrawable shape = new ShapeDrawable(){
				@Override
				public void draw(Canvas canvas) {

					canvas.save();
					canvas.drawColor(Color.WHITE);

					int titleBackgrDrawable = theme.getTitleBackgroundId(ThemeSettings.this);
					int headerBackgrDrawable = theme.getHeaderBackgroundId(ThemeSettings.this);
					int dividerColor = theme.getHeaderDeviderLineColor(ThemeSettings.this);

					Paint mPaint = new Paint();
					mPaint.setAntiAlias(true);

					// The one-pixel outline is red for the current theme and black for the others.
					mPaint.setColor(isCurrentTheme ? Color.RED : Color.BLACK);
					canvas.drawLine(0, 0, toPx(COL_WIDTH), 0, mPaint);				// top horizontal
					canvas.drawLine(0, 0, 0, toPx(COL_HEIGHT), mPaint);				// left vertical
					canvas.drawLine(toPx(COL_WIDTH), 0, toPx(COL_WIDTH), toPx(COL_HEIGHT), mPaint);	// right vertical
					canvas.drawLine(0, toPx(COL_HEIGHT), toPx(COL_WIDTH), toPx(COL_HEIGHT), mPaint); // bottom horizontal

					//if dark theme, fill the inner rectangle with black color
					if (theme == Theme.Dark){
						mPaint.setColor(Color.BLACK);
						// The fill is inset by 1 dip so the outline stays visible.
						canvas.drawRect(toPx(1), toPx(1), toPx(COL_WIDTH-1), toPx(COL_HEIGHT-1), mPaint);
					}

					// title rectangle
					Bitmap bmpRec = Bitmap.createScaledBitmap(
							BitmapFactory.decodeResource(res, titleBackgrDrawable), 
							toPx(50), toPx(50), false);
					// The title background is scaled to 50 by 50 dip, given 3 dip rounded corners,
					// and drawn at 5,5.
					Bitmap roundedBmpRec = DrawUtils.getRoundedCornerBitmap(bmpRec, toPx(3));

					canvas.drawBitmap(roundedBmpRec, toPx(5), toPx(5), mPaint);

					//  title
					mPaint.setColor(theme.getTitleTextColor(ThemeSettings.this));
					mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					mPaint.setTextSize(DrawUtils.getPixelsForSp(ThemeSettings.this, 16));
					canvas.drawText("A", toPx(25), toPx(35), mPaint);

					// two rectangles sticking out from the title
					mPaint.setColor(Color.WHITE);
					// With the default 90 by 60 cell, this white block spans 38,8 to 87,57 dip and
					// frames the header area drawn over it.
					canvas.drawRect(toPx(38), toPx(8), toPx(COL_WIDTH-3), toPx(COL_HEIGHT-3), mPaint);

					// The header background id is first tried as a color resource. If getColor
					// throws, the same id is decoded as a bitmap, scaled to 45 dip and drawn at
					// 40,10.
					try
					{
						mPaint.setColor(res.getColor(headerBackgrDrawable));
						canvas.drawRect(toPx(40), toPx(10), toPx(COL_WIDTH-5), toPx(COL_HEIGHT-5), mPaint);
					} 
					catch(Exception e){
						Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, headerBackgrDrawable), 
								toPx(45), toPx(45), false);
						canvas.drawBitmap(bmp, toPx(40), toPx(10), mPaint);
					}

					// dividers
					mPaint.setColor(dividerColor);
					// Two 1 dip lines mark the top and bottom edges of the header area: at 10 dip,
					// and at 54 dip for a 60 dip cell.
					canvas.drawRect(toPx(40), toPx(10), toPx(COL_WIDTH-5), toPx(11), mPaint);					
					canvas.drawRect(toPx(40), toPx(COL_HEIGHT-6), toPx(COL_WIDTH-5), toPx(COL_HEIGHT-5), mPaint);
					//header
					mPaint.setColor(theme.getHeaderTextColor(ThemeSettings.this));
					mPaint.setTextSize(DrawUtils.getPixelsForSp(ThemeSettings.this, 16));
					canvas.drawText("B", toPx(58), toPx(40), mPaint);

					// Both bitmaps are created fresh on every draw call and are recycled here,
					// after all drawing that uses them.
					bmpRec.recycle();
					roundedBmpRec.recycle();

					canvas.restore();
				}

			};
			image.setBackgroundDrawable(shape);

			return image;
		}

		private int toPx(int dip){
			return DrawUtils.getPixelsForDip(ThemeSettings.this, dip);
		}

		@Override
		public final int getCount() {
			// Positions run from 0 to count minus 1, and each one is passed to Theme.fromOrdinal.
			return Theme.getAvailableThemes(ThemeSettings.this).length;
		}

		@Override
		public final Object getItem(int position) {
			return Theme.fromOrdinal(ThemeSettings.this, position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, which is also the theme ordinal.
			return position;
		}
	}
	
	/**
	 * Sizes are in dip, and toPx converts them to pixels before use.
	 */
	public static final int COL_WIDTH = 90;
	public static final int COL_HEIGHT = 60;
	

}
