/* Stand-in for EaseUI's PhotoViewAttacher (its copy of PhotoView's attacher): only its tap listener
 * interfaces are used; EasePhotoView detects the taps. */
package com.hyphenate.easeui.widget.photoview;

import android.view.View;

public class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    public interface OnPhotoTapListener {
        /** x and y are relative to the shown image, 0..1. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        /** x and y are in view pixels. */
        void onViewTap(View view, float x, float y);
    }
}
