/*
 * Extends the achartengine combined chart so that each text label is drawn in one of three styles,
 * chosen by its chart text type. Footer labels that carry size and colour values become a filled
 * box with a top and left border. StartGoal labels are plain centred text. All other labels become
 * a bubble joined to the point by a triangle, with white text. The short drawString overload
 * forwards to the long one with MIN_VALUE markers and the Old type, so its labels always take the
 * bubble style.
 */
package com.selrobex.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class FSCombinedXYWithCustomLabelChart extends
		CombinedXYChart {

	private static final long serialVersionUID = 1L;

	public FSCombinedXYWithCustomLabelChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer multipleRenderer,
			CombinedXYChart.XYCombinedChartDef[] types) {
		super(dataset, multipleRenderer, types);
	}

    @Override
	protected void drawString(Canvas canvas, String text, float width, float height,
    		float x,
			float y,
			Paint paint,
			int backColor,
			int strokeColor,
			float strokeWidth,
            XYSeries.ChartTextType chartTextType) {
    	
    	// Empty text or a non-positive text size draws nothing.
    	if (TextUtils.isEmpty(text) || paint.getTextSize() <= 0)
    		return;
    	
    	// bubblePaint is copied before paint's style is set to FILL, so text keeps the caller's
    	// style while paint fills boxes and the triangle; paint itself is changed, so the caller
    	// sees FILL and, for footers, the back colour afterwards.
    	Paint bubblePaint = new Paint(paint);
		Rect bubble = new Rect();
		paint.setStyle(Paint.Style.FILL);
		float bubbleHeight;
		float bubbleWidth;
		float bubbleTop;
		float bubbleLeft;
		float bubbleRight;
		float bubbleBottom;

		// textHeight and textWidth are measured over the whole string, newlines included, with the
		// caller's paint.
		paint.getTextBounds(text, 0, text.length(), bubble);
		int textHeight = bubble.height();
		int textWidth = bubble.width();

        if (XYSeries.ChartTextType.Footer == chartTextType) {
        	// footer labels without size or colors fall back to the bubble below
        	if (width != Float.MIN_VALUE && height != Float.MIN_VALUE && backColor != Integer.MIN_VALUE && strokeColor != Integer.MIN_VALUE) {
	        	float w = canvas.getWidth();
	        	float h = canvas.getHeight();
	        
	        	// Box size is a share of the canvas: h * height / 3.7 by w * width / 6. For
	        	// example, on a 1200 by 740 canvas with width and height 1, the box is 200 by 200
	        	// and centred on (x, y).
	        	bubbleHeight = h * (height / (float)3.7);
	        	bubbleWidth = w * (width / (float)6.0);
	        	bubbleTop = y - bubbleHeight/2;
	        	bubbleBottom = y + bubbleHeight/2;
	        	bubbleLeft = x - bubbleWidth/2;
	        	bubbleRight = x + bubbleWidth/2;
	    		bubble.set((int)bubbleLeft, (int)bubbleTop, (int)bubbleRight, (int)bubbleBottom);

	    		paint.setColor(backColor);
	    		final RectF rf2 = new RectF( bubble );
			    		  
	    		canvas.drawRoundRect( rf2, 0, 0, paint );
	    	
	        	Paint borderRect = new Paint();
	        	borderRect.setStyle(Paint.Style.STROKE);
	        	borderRect.setColor(strokeColor);
	        	borderRect.setStrokeWidth(strokeWidth);
	        	borderRect.setAntiAlias(false);
	        
	        	// Only two border edges are stroked: the full top edge, and the left edge from the
	        	// top down to a third of the box height above the bottom.
	        	canvas.drawLine(bubbleLeft, bubbleTop, bubbleLeft, bubbleBottom-(bubbleHeight/3), borderRect);
	        	canvas.drawLine(bubbleLeft, bubbleTop, bubbleRight, bubbleTop, borderRect);

        		bubblePaint.setColor(Color.BLACK);
	        	canvas.drawText(text, x , y + 10,
        				bubblePaint);
        	
        		return;
        	}
        }
        else if (XYSeries.ChartTextType.StartGoal == chartTextType) {
        	// Centres the text on x by shifting left half its measured width, 10 px below y, with
        	// no box.
        	canvas.drawText(text, x-(textWidth)/2,y + 10,
        			bubblePaint);
        	return;
        }
        else {
        	bubblePaint.setColor(Color.WHITE);
        }

        Path selectionBox;

        // the bubble is placed to the right of the tick.
        bubbleLeft = x + 30;
        // The box is centred vertically on y using the measured text height.
        bubbleTop = y - textHeight/2;
        bubbleBottom = y + textHeight/2;

        // a triangle going from the tick to the box    
        selectionBox = new Path();
        // The triangle's tip is at (x, y), and its base runs along the box's left edge, 5 px
        // beyond the text's top and bottom.
        selectionBox.setFillType(Path.FillType.EVEN_ODD);
        selectionBox.moveTo(x, y);
        selectionBox.lineTo(bubbleLeft, bubbleTop - 5);
        selectionBox.lineTo(bubbleLeft, bubbleBottom + 5);
        selectionBox.close();
        canvas.drawPath(selectionBox, paint);
        
        // a rectangle to cover what's behind the bubble
        int boxLeft = (int)bubbleLeft;
        int boxTop = (int)bubbleTop;
    	// Pads 10 px left and right, and runs from a third of the text height above boxTop to two
    	// thirds below the last line. For example, one line with textHeight 30 spans boxTop - 10
    	// to boxTop + 50.
    	String words[] = text.split("\n");
    	Rect boundsRect = new Rect();
    	int extraHeight = 0;
    	// Every line except the last adds its own height plus 5 px, the same step the drawing loop
    	// below uses between lines.
    	for (int i=0; i<words.length-1; i++) {
    		bubblePaint.getTextBounds(words[i], 0, words[i].length(), boundsRect);
    		extraHeight += boundsRect.height() + 5;
    	}
    	bubble.set(boxLeft - 10, boxTop - textHeight/3, boxLeft + textWidth + 10, boxTop + textHeight + textHeight*2/3 + extraHeight);
    	
    	final RectF rf = new RectF( bubble );
    	
    	// Corners have an 8 px radius, and paint is in FILL style with the caller's colour.
    	canvas.drawRoundRect( rf, 8, 8, paint );
    	
    	int spaceAdd = 0;
    	
    	for (int i=0; i<words.length; i++) {
        	// The first baseline is bubbleBottom, the lower edge of the centred text, and each
        	// later line moves down by the previous line's height plus 5 px.
        	canvas.drawText(words[i], bubbleLeft, spaceAdd + bubbleBottom, bubblePaint);
        	bubblePaint.getTextBounds(words[i], 0, words[i].length(), boundsRect);
        	spaceAdd += boundsRect.height() + 5;
    	}
    }

	@Override
	protected void drawString(Canvas canvas, String text, float x, float y,
			Paint paint) {
		// Float.MIN_VALUE and Integer.MIN_VALUE mark size, colours and stroke as unset, and the
		// Old type sends the label to the bubble branch.
		drawString(canvas, text, Float.MIN_VALUE, Float.MIN_VALUE, x, y, paint, 
    		Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, XYSeries.ChartTextType.Old);
	}
}
