package com.selrobex.android.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.selrobex.android.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Image view that can contain an overlay and text over the image.
 */
public class OverlaidRemoteImageView extends RemoteImageView
{
    /** Text string to be show as an overlay. */
    private String overlayText;

    private int TEXT_FONT_SIZE;
    private int TEXT_LEFT_PADDING;
    private int TEXT_TOP_PADDING;

    private int textColor = Color.WHITE;
    private int overlayColor = Color.GRAY;


    public OverlaidRemoteImageView(Context context)
    {
        super(context);
        setupSizeValues(context);
    }

    public OverlaidRemoteImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public OverlaidRemoteImageView(Context context, AttributeSet attrs, int defaultStyle)
    {
        super(context, attrs, defaultStyle);
        setupSizeValues(context);
    }

    /**
     * Creates a configured Paint object with the standard style.
     */
    private TextPaint createStyledTextPaint()
    {
        TextPaint textPaint = new TextPaint();
        // The paint is rebuilt on each draw, so setTextColor takes effect at the next redraw. The
        // setters do not call invalidate themselves.
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(TEXT_FONT_SIZE);
        return textPaint;
    }

    private void drawOverlay(Canvas canvas)
    {
        Paint bgPaint = new Paint();
        bgPaint.setColor(overlayColor);
        // setColor also replaces the alpha channel, so the alpha has to be set after it. 150 of
        // 255 keeps the image partly visible under the overlay.
        bgPaint.setAlpha(150);

        int overlayTopY = getOverlayTopY();
        Rect bgrect = new Rect(getPaddingLeft(), overlayTopY, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRect(bgrect, bgPaint);
    }

    private void drawText(Canvas canvas)
    {
        // A null text still gets the overlay band, just with no text on it.
        if (overlayText != null) {
            TextPaint textPaint = createStyledTextPaint();
            List<CharSequence> tokens = getTextTokens(textPaint, overlayText);
            // Starts at 1 so the first baseline sits one text height plus top padding below the
            // overlay top, not on its edge.
            int lineBottom = 1;
            for (CharSequence token : tokens) {
                float textTopY = lineBottom * (getTextHeight(textPaint) + TEXT_TOP_PADDING) + this.getOverlayTopY() + getPaddingTop();
                canvas.drawText(token.toString(), getPaddingLeft() + TEXT_LEFT_PADDING, textTopY, textPaint);
                ++lineBottom;
            }
        }
    }

    /**
     * Width left for text once view padding and the text's own left indent are removed. Both the
     * line split and the ellipsizing measure against it.
     */
    private int getImageWidth()
    {
        return getWidth() - getPaddingLeft() - getPaddingRight() - TEXT_LEFT_PADDING;
    }

    /**
     * Top of the bottom third, using integer division. For example, a height of 300 gives 200, and
     * a height of 100 gives 67.
     */
    private int getOverlayTopY()
    {
        return getHeight() - (getHeight() / 3);
    }

    /**
     * Return the height of the text box.
     */
    private float getTextHeight(Paint textPaint)
    {
        Rect tbounds = new Rect();
        textPaint.getTextBounds("A", 0, 1, tbounds);
        return tbounds.height();
    }

    /**
     * Truncate the text string so that it will only use up one line, and return the list containing the first line and the ellipsized continuation of the string.
     * @return List of CharSequence (one for the line, one for the ellipsized rest of the line)
     */
    private List getTextTokens(TextPaint textPaint, String text)
    {
        // Drops words from the end until the rest fits. For example, "Green apple pie" may become
        // "Green apple", with "pie" moved to the second line.
        CharSequence firstLine = text;

        // Truncate the first line
        while (textPaint.measureText(firstLine.toString()) > this.getImageWidth()) {
            int lastSpaceChar = firstLine.toString().lastIndexOf(' ');
            // A first space at index 0, or no space at all, stops the loop. A single word too wide
            // for the line is kept whole.
            if (lastSpaceChar <= 0) {
                break;
            }

            // Truncate the line up to the last ' ' char
            firstLine = firstLine.toString().substring(0, lastSpaceChar);
        }

        List<CharSequence> tokens = new ArrayList<CharSequence>();
        tokens.add(firstLine);

        // Ellipsize rest of line, if there is more
        if (firstLine.length() < text.length()) {
            // The +1 skips the space that ended the first line. Only two lines are ever produced,
            // and the second is cut with an ellipsis.
            int nextLineStart = firstLine.length() + 1;
            CharSequence secondLine = text.substring(nextLineStart);
            secondLine = TextUtils.ellipsize(secondLine, textPaint, this.getImageWidth(), TextUtils.TruncateAt.END);
            tokens.add(secondLine);
        }

        return tokens;
    }

    /** Calculate size dependent values. */
    private void setupSizeValues(Context context)
    {
        // Pixel sizes are computed once, at construction. The view only picks up later
        // configuration changes if it is rebuilt.
        boolean isXLarge = UIUtils.isXLargeScreen(context);
        this.TEXT_LEFT_PADDING = UIUtils.getPixelsForDip(context, 5);
        this.TEXT_TOP_PADDING = UIUtils.getPixelsForDip(context, isXLarge ? 5 : 3);
        this.TEXT_FONT_SIZE = UIUtils.getPixelsForSp(context, isXLarge ? 16 : 12);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The overlay and text are drawn only after the image has loaded, and the text goes after
        // the overlay so it lands on top.
        super.onDraw(canvas);
        if (this.isImageLoaded())
        {
            this.drawOverlay(canvas);
            this.drawText(canvas);
        }
    }

    /**
     * Set the image overlay color.
     */
    public void setOverlayColor(int overlayColor)
    {
        this.overlayColor = overlayColor;
    }

    public void setOverlayText(String text)
    {
        this.overlayText = text;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }
}
