/*
 * Handler bound to the main looper, so its messages run on the UI thread whichever thread creates
 * it.
 */
package com.allavik.modulewidget.refresh.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行的 Handler，刷新头部用它驱动动画
 */
public class UiHandler extends Handler {

    public UiHandler() {
        super(Looper.getMainLooper());
    }
}
