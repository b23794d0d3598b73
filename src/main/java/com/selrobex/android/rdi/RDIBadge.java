/*
 * Draws a ten-by-ten grid of square cells that fills from the bottom up to show a percentage
 * limit, optionally over a white square with a shadow. Two static tables map a nominal size to a
 * cell size and a gap size in dp. drawOnCanvas looks up the size left after border and shadow, and
 * getRdiSizeInPixel looks up the nominal size to give the grid's width in pixels. The view keeps
 * the nominal size, limit, border and shadow in fields set before drawing, and onDraw passes them
 * to the static drawing routine.
 */
package com.selrobex.android.rdi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.selrobex.android.util.UIUtils;

public class RDIBadge extends View {
	private int borderSize = 0;
	/**
	 * Number of cells to fill, counted from the bottom-left cell; 100 or more turns every cell
	 * red.
	 */
	private int limit = 27;
	private int shadowSize = 0;
	/**
	 * Nominal size looked up in the size tables, not a pixel count.
	 */
	private int prefferedSize = 49;
	
	public RDIBadge(Context context) {
		super(context);
	}
	
	public RDIBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Paints a white rectangle inset by border on each side of a prefferedSize square, with a
	 * blurred, translucent black shadow shifted 2 down.
	 */
	private static void drawBorder(int prefferedSize, int border, Canvas canvas) {
		ShapeDrawable borderDrawable = new ShapeDrawable();
		borderDrawable.getPaint().setColor(Color.WHITE);
		borderDrawable.getPaint().setShadowLayer(5, 0, 2, 0x77000000);
		borderDrawable.setBounds(border, border, prefferedSize -border, prefferedSize -border);
		borderDrawable.draw(canvas);
	}

	public static void drawOnCanvas(Context context, Canvas canvas, int prefferedSize, int limit, int border, int shadowSize) {
		int shift = prefferedSize - 2 * border - 2 * shadowSize; 
		
		int sizeDip = 1;
		int verticalLineDip = 1;
		
		// Listed sizes fix the cell and gap dp directly; 49 gives 4dp cells with 1dp gaps, so ten
		// cells and nine gaps add up to 49dp.
		switch(shift) {
			case 19:
				break;
			case 29:
				sizeDip = 2;
				break;
			case 39:
				sizeDip = 3;
				break;
			case 49:
				sizeDip = 4;
				break;
			case 59:
				sizeDip = 5;
				break;
			case 78:
				verticalLineDip = 2;
				sizeDip = 6;
				break;
			case 88:
				verticalLineDip = 2;
				sizeDip = 7;
				break;
			case 98:
				verticalLineDip = 2;
				sizeDip = 8;
				break;
			case 117:
				verticalLineDip = 3;
				sizeDip = 9;
				break;
			case 127:
				verticalLineDip = 3;
				sizeDip = 10;				
				break;
			default:
				// Unlisted sizes are derived from shift, the size inside border and shadow. For
				// example, 70 gives 1dp gaps and floor((70 - 9) / 10) = 6dp cells, and 100 gives 3dp
				// gaps and floor(73 / 10) = 7dp cells. Sizes under 9 give zero-size cells.
				verticalLineDip = shift > 78 ? 3 : 1;
				double i = shift - 9 * verticalLineDip;
				sizeDip = i < 0 ? 0 : (int)Math.floor(i / 10);
				break;
		}

		int size = UIUtils.getPixelsForDip(context, sizeDip);
		int verticalLineSize = UIUtils.getPixelsForDip(context, verticalLineDip);
		
		// The white square covers the grid plus border and shadow on both sides, inset by
		// shadowSize so its shadow stays on the canvas.
		if (border != 0)
			drawBorder(10 * size + 9 * verticalLineSize + 2 * border + 2 * shadowSize, shadowSize, canvas);
		
		ShapeDrawable shadeDrawable = new ShapeDrawable();
		shadeDrawable.getPaint().setColor(Color.LTGRAY);
		
		ShapeDrawable activeColor = new ShapeDrawable();
		activeColor.getPaint().setColor(0xFF00CC00);
		
		ShapeDrawable redColor = new ShapeDrawable();
		redColor.getPaint().setColor(0xFFE24034);
		
		for(int j = 0; j < 10; j++) {
			for(int i = 0; i < 10; i++) {
				// Numbers cells 1 to 100 from the bottom row up, left to right: the top row j = 0
				// holds 91 to 100, and the bottom row j = 9 holds 1 to 10.
				int iterator = (i + 1) + (100 - 10 * (j + 1));
				
				// With limit 27, the two bottom rows and the first seven cells of the third row up
				// are green, and the rest are grey.
				ShapeDrawable currentColor = (limit < 100) ? (iterator > limit) ? shadeDrawable : activeColor : redColor;
				currentColor.setBounds(i * (size + verticalLineSize) + border + shadowSize, j * (size + verticalLineSize) + border + shadowSize, i * (size + verticalLineSize) + size + border+ shadowSize, j * (size + verticalLineSize) + size +border + shadowSize);
				currentColor.draw(canvas);
			}
		}
		
	}
	
	public static int getPreferedLayoutWidth(int prefferedSize) {		
		// Adds 5, then snaps down to the nearest table size, capped at 117 with a floor of 19; 45
		// becomes 50 and then 49, and 10 becomes 19.
		int standarSize = prefferedSize + 5;
		standarSize = (standarSize >= 117) ? 117 :
						(standarSize >= 98) ? 98 :
							(standarSize >= 88) ? 88 :
								(standarSize >= 78) ? 78 : 
									(standarSize >= 59) ? 59 :
										(standarSize >= 49) ? 49 :
											(standarSize >= 39) ? 39 :
												(standarSize >= 29) ? 29 :
													19;
		
		
		return standarSize;
	}
	
	public static int getRdiSizeInPixel(Context context, int rdiSize) {
		int activeSizeDp = 2;
		int verticalLineDip = 1;
		
		switch(rdiSize) {
			case 19:
				activeSizeDp = 1;
				break;
			case 29:
				break;
			case 39:
				activeSizeDp = 3;
				break;
			case 49:
				activeSizeDp = 4;
				break;
			case 59:
				activeSizeDp = 5;
				break;
			case 78:
				verticalLineDip = 2;
				activeSizeDp = 6;
				break;
			case 88:
				verticalLineDip = 2;
				activeSizeDp = 7;
				break;
			case 98:
				verticalLineDip = 2;
				activeSizeDp = 8;
				break;
			case 117:
				verticalLineDip = 3;
				activeSizeDp = 9;
				break;
			case 127:
				verticalLineDip = 3;
				activeSizeDp = 10;				
				break;
			default:
				verticalLineDip = rdiSize > 78 ? 3 : verticalLineDip;
				double i = rdiSize - 9 * verticalLineDip;
				activeSizeDp = i < 0 ? 0 : (int)Math.floor(i / 10);
				break;
		}
		// Ten cells plus nine gaps; 49 gives ten times 4dp plus nine times 1dp, in pixels.
		int size = 10 * UIUtils.getPixelsForDip(context, activeSizeDp);
		int verticalLineSize = 9 * UIUtils.getPixelsForDip(context, verticalLineDip);
		
		return size + verticalLineSize;
	}

	public int getBorderSize() {
		return borderSize;
	}

	public int getLimit() {
		return limit;
	}
	
	public int getPreferredLayoutSize() {
		// Grid width plus border and shadow on each side.
		return getRdiSizeInPixel(getContext(), prefferedSize) + 2 * borderSize + 2 * shadowSize;
	}

	public int getShadowSize() {
		return shadowSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawOnCanvas(getContext(), canvas, prefferedSize, limit, getBorderSize(), getShadowSize());
	}

	public void setBorderSize(int borderSize) {
		this.borderSize = borderSize;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setPrefferedSize(int prefferedSize) {
		this.prefferedSize = prefferedSize;
	}
	
	public void setShadowSize(int shadowSize) {
		this.shadowSize = shadowSize;
	}
}
