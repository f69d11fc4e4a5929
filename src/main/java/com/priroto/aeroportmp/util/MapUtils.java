/*
 * Renders a text label as a bitmap shaped like a map-marker speech bubble. The bubble is sized
 * from the measured text and the screen density, and the canvas is taller than the bubble to make
 * room for the pointer below it.
 */
package com.priroto.aeroportmp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.priroto.aeroportmp.R;

public class MapUtils {

    /**
     * Draws the label in white on an orange rounded bubble with a pointer under its middle. The
     * pointer tip is the bottom centre of the bitmap, which is where a marker is anchored by
     * default.
     */
    public static Bitmap CreateCustomMarkerBitmap(Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        // Padding and pointer are 8 dp each, so at density 2 both are 16 px.
        float padding = 8 * density;
        float pointer = 8 * density;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.colorWhite));
        textPaint.setTextSize(14 * density);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // Text box plus padding on each side: at density 2, text 100 px wide gives a bubble 100 +
        // 32 = 132 px wide.
        float bubbleWidth = textPaint.measureText(text) + 2 * padding;
        float bubbleHeight = fontMetrics.descent - fontMetrics.ascent + 2 * padding;

        // Ceiling keeps fractional sizes from clipping the bubble's edge, and the extra pointer
        // height lies below the bubble.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(bubbleWidth), (int) Math.ceil(bubbleHeight + pointer),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setColor(ContextCompat.getColor(context, R.color.dark_orange));
        canvas.drawRoundRect(new RectF(0, 0, bubbleWidth, bubbleHeight), padding, padding, bubblePaint);

        Path path = new Path();
        // The triangle's base is twice the pointer size wide and lies on the bubble's bottom edge,
        // so it merges with the bubble in the same colour.
        path.moveTo(bubbleWidth / 2 - pointer, bubbleHeight);
        path.lineTo(bubbleWidth / 2 + pointer, bubbleHeight);
        path.lineTo(bubbleWidth / 2, bubbleHeight + pointer);
        path.close();
        canvas.drawPath(path, bubblePaint);

        // Ascent is negative, so padding minus ascent puts the baseline low enough that the text's
        // top sits on the padding line.
        canvas.drawText(text, padding, padding - fontMetrics.ascent, textPaint);
        return bitmap;
    }
}
