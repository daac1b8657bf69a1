/* Stand-in for QMUI's QMUIRoundButton: a Button whose background is a rounded rectangle with fully round ends
 * (the corner radius follows half the shorter side). The fill is the colour the layout gives as android:background
 * (transparent if none) and the 1px border is the text colour. */
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class QMUIRoundButton extends AppCompatButton {

    private final GradientDrawable mRoundBackground = new GradientDrawable();

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable background = getBackground();
        // The stub reads none of QMUI's qmui_ attributes (background colour, border colour and
        // width, radius), unlike QMUIRoundButton, which builds its fill, border and corners from
        // them.
        mRoundBackground.setColor(background instanceof ColorDrawable
                ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT);
        mRoundBackground.setStroke(1, getTextColors());
        setBackground(mRoundBackground);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRoundBackground.setCornerRadius(Math.min(w, h) / 2f);
    }
}
