/*
 * Touch handling and drawing share one field, choose: onTouchEvent maps the finger's y position to
 * a letter slot, stores it, notifies the listener and invalidates, and onDraw then paints that
 * slot highlighted. Lifting or cancelling resets choose to -1, so the next draw shows no
 * highlight.
 */
package com.allavik.modulewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index: "☆", "A" to "Z" and "#", spread evenly over the view's height. Touching or
 * sliding over it reports each letter the finger enters, and the touched letter is highlighted
 * until the finger lifts.
 */
public class WaveSideBarView extends View {

    /**
     * 28 labels; their count sets how the height is split in both onDraw and onTouchEvent.
     */
    private static final String[] LETTERS = {"\u2606", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnTouchLetterChangeListener listener;

    /**
     * Index into LETTERS under the finger, or -1 while nothing is touched.
     */
    private int choose = -1;

    public WaveSideBarView(Context context) {
        this(context, null);
    }

    public WaveSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slot, so a 560px-tall view gives 20px per letter.
        float itemHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyph's middle sits at the slot's middle.
        float baselineOffset = itemHeight / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean chosen = i == choose;
            // Color and bold are set for every letter because the Paint is shared; otherwise the
            // highlight would carry over to later letters.
            paint.setColor(chosen ? Color.parseColor("#4C9FFF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(chosen);
            canvas.drawText(LETTERS[i], x, itemHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same slot math as onDraw: y = 45 in a 560px view gives 45 / 560 * 28 = 2.25, truncated
        // to 2, which is "B".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A finger dragged past either end keeps the last letter it was on.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true for ACTION_DOWN keeps the following MOVE and UP events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener is not called on release; it only ever receives letters.
                choose = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnTouchLetterChangeListener {
        void onTouchLetterChanged(String letter);
    }
}
