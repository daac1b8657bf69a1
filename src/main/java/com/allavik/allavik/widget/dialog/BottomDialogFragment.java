/*
 * Shows a choice dialog anchored to the bottom of the screen. newInstance stores the DialogItem
 * list in the arguments, and onCreateDialog copies it back and stacks one row per item, each
 * followed by a divider, then a fixed cancel row. onStart places the window at the bottom at full
 * width with an animation style. Tapping a row passes its DialogItem to the listener, while the
 * cancel row dismisses the dialog.
 */
package com.allavik.allavik.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavik.allavik.R;

import java.util.ArrayList;

/**
 * 从底部弹出选择对话框
 * 使用方法
 * BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance(dialogItems);
 * bottomDialogFragment.setListener(this);
 * bottomDialogFragment.show(getSupportFragmentManager(),"topic");
 */

public class BottomDialogFragment extends DialogFragment {
    /**
     * Argument key for the parcelable item list.
     */
    public static final String EXTAR_ITEM = "extra_item";

    /**
     * Row text styles; only STYLE_RED changes the color.
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_RED = 1;

    /**
     * Built-in last row, recognised on click by its title.
     */
    private DialogItem mItemCancel = new DialogItem("取消",STYLE_NORMAL);
    private ArrayList<DialogItem> mData;
    private BottomDialogFragmentListener mListener;

    public static BottomDialogFragment newInstance(ArrayList<DialogItem> items) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTAR_ITEM, items);

        BottomDialogFragment bottomDialogFragment = new BottomDialogFragment();
        bottomDialogFragment.setArguments(args);

        return bottomDialogFragment;
    }

    /**
     * Copies the argument list into a new mData; a missing list leaves it empty, so only the
     * cancel row appears.
     */
    protected void initData() {
        Bundle args = getArguments();
        if (args == null) return;

        mData = new ArrayList<>();
        ArrayList<DialogItem> arrayList = args.getParcelableArrayList(EXTAR_ITEM);
        if (arrayList == null) return;
        for (DialogItem item : arrayList) {
            mData.add(item);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        initData();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_select, null);
        LinearLayout contentViewLayout = contentView.findViewById(R.id.ll_dialog_bottom);
        for (int i = 0;i < mData.size();i ++) {
            addItemView(contentViewLayout,mData.get(i));
            // This condition holds for every index in the loop, so each item, the last included,
            // is followed by a divider.
            if (i < mData.size()) {
                View divide = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_select_item_divide, contentViewLayout, false);
                contentViewLayout.addView(divide);
            }
        }
        // The cancel row comes last, after its own divider layout.
        addCancelItem(contentViewLayout);
        builder.setView(contentView);

        return builder.create();
    }

    private void addCancelItem(LinearLayout viewGroup) {
        View divide = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_select_item_divide_last, viewGroup, false);
        viewGroup.addView(divide);

        addItemView(viewGroup,mItemCancel);
    }

    /**
     * STYLE_RED gets the red color; every other style value, not only STYLE_NORMAL, gets the dark
     * text color.
     */
    private void addItemView(LinearLayout viewGroup,DialogItem item) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_select_item, viewGroup, false);
        TextView itemTextView = itemView.findViewById(R.id.tv_dialog_bottom_select_item);
        itemTextView.setText(item.title);
        if (item.style == STYLE_RED) {
            itemTextView.setTextColor(getResources().getColor(R.color.color_EB5A53));
        } else {
            itemTextView.setTextColor(getResources().getColor(R.color.color262626));
        }

        itemView.setOnClickListener(v -> {
            // Matches by title, so any item titled like the cancel row only dismisses and never
            // reaches the listener.
            if (item.title.equals(mItemCancel.title)) {
                dismiss();
                return;
            }

            // The dialog stays open after a selection; the listener must dismiss it if needed.
            if (mListener != null) mListener.selectItem(item);
        });

        viewGroup.addView(itemView);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // The dialog is shown first, then its window gets bottom gravity, full width and the
        // dialogAnim animation style.
        dialog.show();
        Window window = dialog.getWindow();
        // Removing the window background leaves only the inflated layout's own background.
        window.setBackgroundDrawable(null);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.dialogAnim;
        window.setAttributes(params);
    }

    public void setListener(BottomDialogFragmentListener listener) {
        mListener = listener;
    }

    /**
     * Title and style of one row, made Parcelable so the list can travel in the fragment
     * arguments.
     */
    public static class DialogItem implements Parcelable {
        public String title;
        public int style;

        public DialogItem(String title, int style) {
            this.title = title;
            this.style = style;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes title then style; the Parcel constructor must read them in this same order.
            dest.writeString(this.title);
            dest.writeInt(this.style);
        }

        protected DialogItem(Parcel in) {
            this.title = in.readString();
            this.style = in.readInt();
        }

        /**
         * Rebuilds items from the arguments through the Parcel constructor.
         */
        public static final Parcelable.Creator<DialogItem> CREATOR = new Parcelable.Creator<DialogItem>() {
            @Override
            public DialogItem createFromParcel(Parcel source) {
                return new DialogItem(source);
            }

            @Override
            public DialogItem[] newArray(int size) {
                return new DialogItem[size];
            }
        };
    }

    /**
     * Receives the DialogItem of a tapped row other than cancel.
     */
    public interface BottomDialogFragmentListener {
        void selectItem(DialogItem dialogItem);
    }
}
