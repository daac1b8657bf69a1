/*
 * Image view that darkens while pressed. It registers itself as its own touch listener. On
 * ACTION_DOWN it applies a MULTIPLY color filter with a resource color; on up or cancel it clears
 * the filter.
 */
package com.allavik.modulewidget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorFilterImageView extends AppCompatImageView implements
        View.OnTouchListener {

    public ColorFilterImageView(Context context) {
        // Every constructor chains to the three-argument one, so init() runs exactly once.
        this(context, null);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // MULTIPLY scales each pixel by the resource color, so a light color darkens the
                // image only slightly.
                setColorFilter(view.getContext().getResources().getColor(R.color.colorEDEDED), PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Color 0 is fully transparent, so this filter leaves the image as drawn.
                setColorFilter(0);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling and click
        // listeners still run.
        return false;
    }

}
