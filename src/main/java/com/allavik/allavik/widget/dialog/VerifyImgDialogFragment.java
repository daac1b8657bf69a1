/*
 * Full-screen dialog that offers to pick an existing image or take a photo for one side of a card,
 * TYPE_FRONT or TYPE_BACK. newInstance puts the side in the arguments and onCreateDialog reads it.
 * The side is sent back with the chosen action through VerifyImgDialogListener.
 */
package com.allavik.allavik.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavik.allavik.R;

/**
 * 选择图片dialogfragment
 */
public class VerifyImgDialogFragment extends DialogFragment {

    /**
     * Action codes passed as the second argument of selectItem.
     */
    public static final int ACTION_SELECT_PIC = 3;
    public static final int ACTION_TAKE_PHOTO = 4;

    public static final String EXTRA_TYPE = "extra_type";
    // 师生证正面
    public static final int TYPE_FRONT = 0;
    // 师生证背面
    public static final int TYPE_BACK = 1;

    private VerifyImgDialogListener mListener;
    /**
     * Side read from the arguments; passed unchanged in every selectItem call.
     */
    private int mType;

    public static VerifyImgDialogFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        VerifyImgDialogFragment fragment = new VerifyImgDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mType = getArguments().getInt(EXTRA_TYPE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // 初始化自定义view
        View view = LayoutInflater.from(getContext()).inflate(R.layout.verify_img_dialog, null);
        TextView mTvSelectImg = view.findViewById(R.id.tv_verify_img_select);
        TextView mTvTakePhoto = view.findViewById(R.id.tv_verify_img_take);
        TextView mTvCancel = view.findViewById(R.id.tv_verify_img_cancel);
        ImageView mIv = view.findViewById(R.id.iv_verify_img);

        mIv.setImageDrawable(getResources().getDrawable(R.drawable.card_front));

        // Pick and photo clicks only notify the listener and leave the dialog open; with no
        // listener set they do nothing. Only cancel dismisses.
        mTvSelectImg.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.selectItem(mType, ACTION_SELECT_PIC);
            }
        });
        mTvTakePhoto.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.selectItem(mType, ACTION_TAKE_PHOTO);
            }
        });
        mTvCancel.setOnClickListener(v -> {
            dismiss();
        });

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // After super.onStart(), the window loses its background and is stretched to fill the
        // screen both ways, so the custom layout is all that is seen.
        Dialog dialog = getDialog();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Not kept in the arguments; set it on each instance before the user can click.
     */
    public void setListener(VerifyImgDialogListener listener) {
        mListener = listener;
    }

    public interface VerifyImgDialogListener {
        void selectItem(int type, int action);
    }
}
