/*
 * Wraps Glide loads into ImageViews with fixed request settings, plus one download-and-save path
 * that reports through LiveData. Loads by URL string cache both the source and the transformed
 * image on disk, while the resource and Uri loads keep Glide's default caching. saveImage hands
 * the fetched bitmap to ImageFileUtils and posts state and a message.
 */
package com.allavik.allavik.helper;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * Every load goes through the builder from Glide.with(context); the methods differ only in which
 * builder calls they make before binding the ImageView.
 */
public class ImageLoader {

    public static void loadImageWithPlaceholder(Context context, String urlString, ImageView imageView, @DrawableRes int placeholder) {
        DrawableRequestBuilder builder = Glide.with(context).load(urlString);
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        // The same drawable is shown while loading and again if the load fails.
        builder.placeholder(placeholder);
        builder.error(placeholder);
        builder.into(imageView);
    }

    /**
     * Same chain as loadImageWithPlaceholder plus a call to dontAnimate().
     */
    public static void loadImageWithoutAnimation(Context context, String urlString, ImageView imageView, @DrawableRes int placeholder) {
        DrawableRequestBuilder builder = Glide.with(context).load(urlString);
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.placeholder(placeholder);
        builder.error(placeholder);
        builder.dontAnimate();
        builder.into(imageView);
    }

    public static void loadThumbnail(Context context, String urlString, ImageView imageView, @DrawableRes int placeholder) {
        DrawableRequestBuilder builder = Glide.with(context).load(urlString);
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide first shows a copy loaded at a tenth of the target size, then swaps in the full
        // image. There is no loading placeholder here, only the error drawable.
        builder.thumbnail(0.1f);
        builder.error(placeholder);
        builder.into(imageView);
    }

    public static void loadImage(Context context, String urlString, ImageView imageView) {
        DrawableRequestBuilder builder = Glide.with(context).load(urlString);
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
        builder.fitCenter();
        builder.into(imageView);
    }

    public static void loadResImage(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void saveImage(final Context context, String urlString, final MutableLiveData<Boolean> successLiveData, final MutableLiveData<String> messageLiveData) {
        // successLiveData is set to true before the download starts and set back to false only
        // after a successful save. A failed save posts only the failure message and leaves it
        // true.
        successLiveData.postValue(true);
        // asBitmap makes Glide deliver a decoded Bitmap to the target. Only onResourceReady is
        // overridden, so a download that never delivers posts nothing more.
        Glide.with(context).load(urlString).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                if (ImageFileUtils.saveBitmapToGallery(context, resource)) {
                    successLiveData.postValue(false);
                    messageLiveData.postValue("保存成功");
                } else {
                    messageLiveData.postValue("保存失败");
                }
            }
        });
    }

    public static void loadUriImage(Context context, Uri uri, ImageView imageView) {
        // Unlike the URL loads, no disk cache strategy is set here.
        DrawableRequestBuilder builder = Glide.with(context).load(uri);
        builder.fitCenter();
        builder.into(imageView);
    }
}
