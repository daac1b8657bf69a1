/*
 * Static pass-through to AnimationUtils.loadAnimation, which inflates a new Animation from the
 * given anim resource on every call.
 */
package com.allavik.allavik.widget.progressdialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class OptAnimationLoader {

    /**
     * 从anim资源加载动画
     */
    public static Animation loadAnimation(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }
}
