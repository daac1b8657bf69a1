/*
 * Carries a tap on a ClickableSpan through the touch sequence. On down it finds the span under the
 * finger and overlays two temporary color spans, and a move off that span drops both the highlight
 * and the press. On up, onClick runs only when the finger lifts over the same span. Press state is
 * kept in fields, so an instance follows one press at a time.
 */
package com.allavik.modulewidget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 处理 TextView 里 ClickableSpan 的点击：按下时给被按的文字加上按下的背景色和文字颜色，抬起时
 * 回调它的 onClick。按下的位置不在任何 ClickableSpan 上时，shouldPassClick 返回 true，
 * TextView 自己的点击和长按监听据此处理整行的点击。
 */
public class ClickableTextMovementMethod extends BaseMovementMethod {

    private final int pressedBgColor;
    private final int pressedTextColor;

    /**
     * Non-null only from a down on a span until the up, cancel or move-off that clears it.
     */
    private ClickableSpan pressedSpan;
    private BackgroundColorSpan pressedBgSpan;
    private ForegroundColorSpan pressedTextSpan;
    /**
     * True before any touch, so shouldPassClick lets the TextView handle the click until a span is
     * pressed.
     */
    private boolean passClick = true;

    public ClickableTextMovementMethod(int pressedBgColor, int pressedTextColor) {
        this.pressedBgColor = pressedBgColor;
        this.pressedTextColor = pressedTextColor;
    }

    public ClickableTextMovementMethod(Context context) {
        this(ContextCompat.getColor(context, R.color.colorCCCCCC), ContextCompat.getColor(context, R.color.color262626));
    }

    /**
     * 最近一次按下不在可点击文字上
     */
    public boolean shouldPassClick() {
        return passClick;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = findSpan(widget, buffer, event);
                passClick = pressedSpan == null;
                if (pressedSpan != null) {
                    int start = buffer.getSpanStart(pressedSpan);
                    int end = buffer.getSpanEnd(pressedSpan);
                    pressedBgSpan = new BackgroundColorSpan(pressedBgColor);
                    pressedTextSpan = new ForegroundColorSpan(pressedTextColor);
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the highlight.
                    buffer.setSpan(pressedBgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    buffer.setSpan(pressedTextSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (pressedSpan != null) {
                    // Kept in a local because clearPressed nulls pressedSpan before the release
                    // position is checked.
                    ClickableSpan span = pressedSpan;
                    clearPressed(buffer);
                    // 在同一段文字上抬起才算点击
                    if (span == findSpan(widget, buffer, event)) {
                        span.onClick(widget);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once cleared, a later up finds pressedSpan null and fires nothing, even if the
                // finger comes back onto the span.
                if (pressedSpan != null && pressedSpan != findSpan(widget, buffer, event)) {
                    clearPressed(buffer);
                }
                return pressedSpan != null;
            case MotionEvent.ACTION_CANCEL:
                clearPressed(buffer);
                return false;
            default:
                return false;
        }
    }

    private void clearPressed(Spannable buffer) {
        // The two color spans are always set and cleared together, so checking one covers both.
        if (pressedBgSpan != null) {
            buffer.removeSpan(pressedBgSpan);
            buffer.removeSpan(pressedTextSpan);
        }
        pressedBgSpan = null;
        pressedTextSpan = null;
        pressedSpan = null;
        Selection.removeSelection(buffer);
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget.getLayout() == null) {
            return null;
        }
        // Maps view coordinates into layout coordinates: a touch at x 120 with 20 pixels of left
        // padding and no scroll lands at 100.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        // 行尾之后的空白不算点在文字上
        if (x < widget.getLayout().getLineLeft(line) || x > widget.getLayout().getLineRight(line)) {
            return null;
        }
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // Where spans overlap at the offset, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
