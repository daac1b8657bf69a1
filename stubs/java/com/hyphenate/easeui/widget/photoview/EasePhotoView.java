/* Stand-in for EaseUI's EasePhotoView (its copy of PhotoView): an ImageView showing the whole image centred
 * (FIT_CENTER) that reports single taps: every tap to the OnViewTapListener (view pixels), a tap on the image
 * to the OnPhotoTapListener (0..1 across the shown image). Pinch and double-tap zoom are not provided. Long
 * clicks work as on any View. */
package com.hyphenate.easeui.widget.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class EasePhotoView extends AppCompatImageView {

    private GestureDetector tapDetector;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private PhotoViewAttacher.OnViewTapListener viewTapListener;

    public EasePhotoView(Context context) {
        super(context);
        init(context);
    }

    public EasePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EasePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.FIT_CENTER);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = tapDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    private void onTap(float x, float y) {
        Drawable drawable = getDrawable();
        if (photoTapListener != null && drawable != null && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0) {
            RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            if (shown.contains(x, y)) {
                // Both listeners fire for a tap on the image here, unlike PhotoView's attacher,
                // which calls onViewTap only when the tap is not reported to the photo tap
                // listener.
                photoTapListener.onPhotoTap(this, (x - shown.left) / shown.width(), (y - shown.top) / shown.height());
            }
        }
        if (viewTapListener != null) {
            viewTapListener.onViewTap(this, x, y);
        }
    }
}
