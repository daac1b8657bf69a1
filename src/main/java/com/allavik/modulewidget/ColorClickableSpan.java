/*
 * Clickable text span that paints its range in one fixed color with no underline, leaving the tap
 * handling to subclasses through onClick.
 */
package com.allavik.modulewidget;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 指定颜色、没有下划线的可点击文字，点击处理由子类实现 onClick
 */
public abstract class ColorClickableSpan extends ClickableSpan {

    private final int color;

    public ColorClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
