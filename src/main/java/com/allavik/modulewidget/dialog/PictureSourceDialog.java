/*
 * Bottom sheet dialog built entirely in the constructor: each given item becomes an inflated row
 * with a divider after it, then a final divider and a fixed cancel row are appended. A row click
 * reports the item's id to the listener and closes the dialog, while cancel only closes. The
 * window is then pinned to the bottom at full width with its own animation.
 */
package com.allavik.modulewidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavik.modulewidget.R;

import java.util.List;

/**
 * 从底部弹出的图片来源选择（拍照、相册），最后一行是取消。
 * 选中一项后回调它的 id 并关闭。
 */
public class PictureSourceDialog extends Dialog {

    private OnSourceSelectedListener listener;

    public PictureSourceDialog(Context context, List<PictureSourceItem> items) {
        super(context, R.style.PictureSourceDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_select, null);
        LinearLayout itemsLayout = contentView.findViewById(R.id.ll_dialog_bottom);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (PictureSourceItem item : items) {
            // Inflating against the parent without attaching applies the row's XML layout params;
            // the row is added explicitly right after.
            View itemView = inflater.inflate(R.layout.dialog_bottom_select_item, itemsLayout, false);
            ((TextView) itemView.findViewById(R.id.tv_dialog_bottom_select_item)).setText(item.title);
            itemView.setOnClickListener(v -> {
                // The listener is read at click time, so setListener may be called after
                // construction; it runs before dismiss.
                if (listener != null) {
                    listener.onSourceSelected(item.id);
                }
                dismiss();
            });
            itemsLayout.addView(itemView);
            // Two items give: item, divider, item, divider, last divider, cancel.
            itemsLayout.addView(inflater.inflate(R.layout.dialog_bottom_select_item_divide, itemsLayout, false));
        }
        itemsLayout.addView(inflater.inflate(R.layout.dialog_bottom_select_item_divide_last, itemsLayout, false));
        View cancelView = inflater.inflate(R.layout.dialog_bottom_select_item, itemsLayout, false);
        ((TextView) cancelView.findViewById(R.id.tv_dialog_bottom_select_item)).setText("取消");
        cancelView.setOnClickListener(v -> dismiss());
        itemsLayout.addView(cancelView);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // Full width overrides the default dialog width so the sheet spans the bottom of the
            // screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.dialogAnim;
            window.setAttributes(params);
        }
    }

    public void setListener(OnSourceSelectedListener listener) {
        this.listener = listener;
    }

    public static class PictureSourceItem {
        final int id;
        final String title;

        public PictureSourceItem(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    public interface OnSourceSelectedListener {
        void onSourceSelected(int id);
    }
}
