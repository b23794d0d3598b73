/*
 * Draws a single row of short weekday names, each centred in one of seven equal columns between a
 * horizontal padding on each side. Its height is a fixed dimension resource. The names come from
 * DateFormatSymbols for the default locale each time the view is drawn, and the paint's colour and
 * size come from resources read once at construction.
 */
package com.test.tudou.library.expandcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DateFormatSymbols;

import com.selrobex.android.R;

public class WeekLabelView extends View {

    private Paint textPaint;

    private int textColor;
    private float textSize;
    private int labelHeight;

    public WeekLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initHeight();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height ignores heightMeasureSpec and always uses the resource height. Only the width
        // follows the parent.
        setMeasuredDimension(viewWidth, labelHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWeekLabels(canvas);
    }


    private void drawWeekLabels(Canvas canvas) {

        // The short weekday array from DateFormatSymbols is indexed by the Calendar day constants,
        // so its positions follow Calendar.SUNDAY through SATURDAY.
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();

        for (int i = 0; i < weekdays.length; i++) {

            String weekday = String.valueOf(weekdays[i]);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float fontHeight = fm.bottom - fm.top;
            float fontWidth = textPaint.measureText(weekday);

            // This is the usable width after removing the padding on both sides, which is then
            // split into seven columns.
            float totalWidth = getWidth() - getResources().getDimension(R.dimen.week_label_padding) * 2;
            // This puts the baseline so the text's top-to-bottom box is centred vertically. With a
            // height of 40 and a font height of 20, the gap is 10 and the baseline is 40 - 10 -
            // fm.bottom.
            float week_height = labelHeight - (labelHeight - fontHeight) / 2 - fm.bottom;

            // 下标 0 为空字符串，实际星期从下标 1 开始
            float xoff = getResources().getDimension(R.dimen.week_label_padding) + (float) (i - 1) * (totalWidth / 7) + (float) totalWidth / 7 / 2 - fontWidth / 2;
            // Take a width of 720 and a padding of 10. The usable width is 700 and each column is
            // 100, so the name at index 1 starts at 10 + 0 + 50 minus half its measured width.
            canvas.drawText(weekday, xoff, week_height, textPaint);
        }
    }

    private void initHeight() {
        labelHeight = getResources().getDimensionPixelSize(R.dimen.week_label_height);
    }

    private void initPaint() {
        textColor = getResources().getColor(R.color.week_label_text_color);
        textSize = getResources().getDimension(R.dimen.week_label_text_size);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }
}
