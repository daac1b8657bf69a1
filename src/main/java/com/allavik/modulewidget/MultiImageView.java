/*
 * Builds its children from a list of image URLs each time setPictures is called: nothing for an
 * empty list, one aspect-preserving image for a single URL, otherwise rows of three equal square
 * cells. Every image view goes through bindImage, which sets a placeholder background, a click
 * listener carrying the image's list index and a Glide load of that URL. The layout itself is
 * vertical, and each row is a horizontal LinearLayout.
 */
package com.allavik.modulewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情里的图片：一张图按原比例显示（最长边 180dp），多张图每行三张等宽的正方形。
 * 点击图片回调它在列表里的位置。
 */
public class MultiImageView extends LinearLayout {

    private static final int COLUMNS = 3;

    /**
     * Both sizes are converted once from dp to pixels in the constructor, so they follow the
     * screen density.
     */
    private final int spacing;
    private final int singleMaxSize;
    private List<String> pictures = new ArrayList<>();
    private ImageClickListener onItemClickListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        singleMaxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
    }

    public void setOnItemClickListener(ImageClickListener listener) {
        onItemClickListener = listener;
    }

    public void setPictures(List<String> urls) {
        // A null list is treated as empty; old children are always dropped first, so repeated
        // calls never stack images.
        pictures = urls == null ? new ArrayList<>() : urls;
        removeAllViews();
        if (pictures.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (pictures.size() == 1) {
            ImageView imageView = createImageView(0);
            // With adjustViewBounds the view keeps the picture's aspect ratio while both sides
            // stay within singleMaxSize, so a wide picture is capped by width and a tall one by
            // height.
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(singleMaxSize);
            imageView.setMaxHeight(singleMaxSize);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return;
        }
        // Rounds up: 4 pictures need 2 rows, 5 need 2, 7 need 3.
        int rows = (pictures.size() + COLUMNS - 1) / COLUMNS;
        for (int row = 0; row < rows; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (row > 0) {
                rowParams.topMargin = spacing;
            }
            // Always three cells per row, even past the end of the list; 5 pictures give a second
            // row of two images and one filler.
            for (int column = 0; column < COLUMNS; column++) {
                int index = row * COLUMNS + column;
                // 最后一行不满三张时用空白占位，保持每格宽度一致
                View cell;
                if (index < pictures.size()) {
                    ImageView imageView = createSquareImageView(index);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell = imageView;
                } else {
                    cell = new View(getContext());
                }
                // Width 0 with weight 1 splits the row's width evenly among the three cells after
                // the spacing margins are taken out.
                LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                if (column > 0) {
                    cellParams.leftMargin = spacing;
                }
                rowLayout.addView(cell, cellParams);
            }
            addView(rowLayout, rowParams);
        }
    }

    private ImageView createImageView(final int position) {
        ImageView imageView = new ColorFilterImageView(getContext());
        bindImage(imageView, position);
        return imageView;
    }

    private ImageView createSquareImageView(final int position) {
        ImageView imageView = new ColorFilterImageView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // 高度与宽度相同
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        bindImage(imageView, position);
        return imageView;
    }

    /**
     * The index captured in the listener is the one passed here, so click positions match the
     * order of the URL list.
     */
    private void bindImage(ImageView imageView, final int position) {
        imageView.setBackgroundColor(getResources().getColor(R.color.colorEDEDED));
        imageView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onImageClick(v, position);
            }
        });
        Glide.with(getContext()).load(pictures.get(position)).into(imageView);
    }

    public interface ImageClickListener {
        void onImageClick(View view, int position);
    }
}
