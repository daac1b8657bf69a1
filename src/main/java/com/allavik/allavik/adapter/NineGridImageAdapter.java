/*
 * Supplies the image views for a NineGridView from a list of image URLs, using Glide. When there
 * is exactly one image, it is loaded as a bitmap and the view is sized from that bitmap so its
 * longer side equals singleMaxSize and the shape is kept. When there are several, each view is a
 * fixed gridItemSize square and Glide loads the image straight into it.
 */
package com.allavik.allavik.adapter;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.allavik.allavik.R;
import com.allavik.baselibrary.crop.DensityUtils;
import com.allavik.modulewidget.ColorFilterImageView;
import com.allavik.modulewidget.NineGridView;

import java.util.List;

public class NineGridImageAdapter implements NineGridView.Adapter<String> {

    private Context context;
    private List<String> imageUrls;
    private int singleMaxSize;
    private int gridItemSize;

    public NineGridImageAdapter(Context context, List<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.context = context;
        // The single-image target length; the grid cell size on the next line is half as large.
        singleMaxSize = DensityUtils.dp2px(context, 180);
        gridItemSize = DensityUtils.dp2px(context, 90);
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public View getView(final int position, View convertView) {
        final ColorFilterImageView imageView;
        // A recycled view is reused as it is; otherwise a new ColorFilterImageView is created.
        if (convertView == null) {
            imageView = new ColorFilterImageView(context);
        } else {
            imageView = (ColorFilterImageView) convertView;
        }
        // This background colour shows until the image has loaded.
        imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorCCCCCC));
        String imgUrl = imageUrls.get(position);
        if (imageUrls.size() == 1) {
            // Wrap-content size until the bitmap arrives and the callback sets the real size.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            BitmapTypeRequest<String> builder = Glide.with(context).load(imageUrls.get(0)).asBitmap();
            builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            // Decodes with Glide's AT_MOST downsampler, which limits how large the decoded bitmap
            // can be.
            builder.atMost();
            builder.dontAnimate();
            builder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable errorDrawable) {
                    super.onLoadCleared(errorDrawable);
                }

                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                    int resourceWidth = resource.getWidth();
                    int resourceHeight = resource.getHeight();
                    Log.d("MomentImageAdapter", "Resource Url     =   " + imageUrls.get(0));
                    Log.d("MomentImageAdapter", "Resource Width   =   " + resourceWidth);
                    Log.d("MomentImageAdapter", "Resource Height  =   " + resourceHeight);
                    int expectWidth = resourceWidth;
                    int expectHeight = resourceHeight;
                    // Scales the longer side to singleMaxSize and the other side by the same
                    // ratio; equal sides take this first branch. If singleMaxSize is 540, a
                    // 720x360 bitmap becomes 540x270, and a 200x400 one becomes 270x540. A side
                    // already equal to singleMaxSize is left unchanged.
                    if (resourceWidth >= resourceHeight) {
                        float ratio = (float) resourceHeight / resourceWidth;
                        if (resourceWidth > singleMaxSize) {
                            expectWidth = singleMaxSize;
                            expectHeight = (int) (expectWidth * ratio);
                        } else if (resourceWidth < singleMaxSize) {
                            expectWidth = singleMaxSize;
                            expectHeight = (int) (expectWidth * ratio);
                        }
                    } else {
                        float ratio = (float) resourceWidth / resourceHeight;
                        if (resourceHeight > singleMaxSize) {
                            expectHeight = singleMaxSize;
                            expectWidth = (int) (expectHeight * ratio);
                        } else if (resourceHeight < singleMaxSize) {
                            expectHeight = singleMaxSize;
                            expectWidth = (int) (expectHeight * ratio);
                        }
                    }
                    Log.d("MomentImageAdapter", "Expect Width   =   " + expectWidth);
                    Log.d("MomentImageAdapter", "Expect Height  =   " + expectHeight);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(expectWidth, expectHeight));
                    // 重新测量
                    imageView.requestLayout();
                    imageView.setImageBitmap(resource);
                }
            });
        } else {
            // With two or more images, every cell is the same square size and the aspect ratio is
            // not adjusted.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(gridItemSize, gridItemSize));
            DrawableRequestBuilder builder = Glide.with(context).load(imgUrl);
            builder.dontAnimate();
            builder.into(imageView);
        }
        return imageView;
    }
}
