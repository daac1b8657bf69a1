/*
 * An ImageSpan that centers its drawable vertically on the text line instead of sitting on the
 * baseline. getSize rewrites the font metrics so the line is tall enough for the image, centered a
 * quarter of the font height above the baseline. draw then centers the drawable between the line's
 * top and bottom.
 */
package com.allavik.allavik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class AlignCenterImageSpan extends ImageSpan {

    public AlignCenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public AlignCenterImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public AlignCenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    public AlignCenterImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Treats bounds.bottom as the drawable height. With top 0, bottom 60 and height 40, transY
        // is (60 - 40) / 2 = 10.
        int transY = top + (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.bottom - fontMetrics.top;
            int drHeightHalf = (bounds.bottom - bounds.top) / 2;
            int fontHeightQuarter = fontHeight / 4;
            int bottom = drHeightHalf - fontHeightQuarter;
            // With a drawable 40 high and font height 32, ascent becomes -(20 + 8) = -28 and
            // descent 20 - 8 = 12.
            fm.ascent = -(drHeightHalf + fontHeightQuarter);
            fm.top = fm.ascent;
            fm.bottom = bottom;
            fm.descent = bottom;
        }
        // Uses the right edge of the bounds as the span width.
        return bounds.right;
    }
}
