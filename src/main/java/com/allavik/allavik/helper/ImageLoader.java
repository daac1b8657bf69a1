package com.allavik.allavik.helper;

import a.a.a.s.i.b_2;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * Every load goes through the builder from a.a.a.l.c(context); the methods differ only in which
 * builder calls they make before binding the ImageView.
 */
public class ImageLoader {

    public static void loadImageWithPlaceholder(Context context, String urlString, ImageView imageView, @DrawableRes int placeholder) {
        a.a.a.f_2 builder = a.a.a.l.c(context).a(urlString);
        builder.a_12(b_2.ALL);
        builder.b_5(placeholder);
        builder.a_11(placeholder);
        builder.a(imageView);
    }

    /**
     * Same chain as loadImageWithPlaceholder plus a call to d().
     */
    public static void loadImageSkipCache(Context context, String urlString, ImageView imageView, @DrawableRes int placeholder) {
        a.a.a.f_2 builder = a.a.a.l.c(context).a(urlString);
        builder.a_12(b_2.ALL);
        builder.b_5(placeholder);
        builder.a_11(placeholder);
        builder.d();
        builder.a(imageView);
    }

    public static void loadThumbnail(Context context, String urlString, ImageView imageView, @DrawableRes int placeholder) {
        a.a.a.f_2 builder = a.a.a.l.c(context).a(urlString);
        builder.a_12(b_2.ALL);
        builder.a_6(0.1f);
        builder.a_11(placeholder);
        builder.a(imageView);
    }

    public static void loadImage(Context context, String urlString, ImageView imageView) {
        a.a.a.f_2 builder = a.a.a.l.c(context).a(urlString);
        builder.a_12(b_2.ALL);
        builder.f();
        builder.a(imageView);
    }

    /**
     * Loads a drawable resource with none of the extra builder calls used above.
     */
    public static void loadResImage(Context context, @DrawableRes int resId, ImageView imageView) {
        a.a.a.l.c(context).a(resId).a(imageView);
    }

    /**
     * successLiveData turns true before loading and false only after a save succeeds; a failed
     * save leaves it true and posts only the failure message. postValue lets the callback post
     * from any thread.
     */
    public static void saveImage(final Context context, String urlString, final MutableLiveData<Boolean> successLiveData, final MutableLiveData<String> messageLiveData) {
        successLiveData.postValue(true);
        a.a.a.l.c(context).a(urlString).g().a(new a.a.a.v.j.g<Bitmap>() {
            @Override
            public void a(Bitmap resource, a.a.a.v.i.c_2<? super Bitmap> transition) {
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
        a.a.a.f_2 builder = a.a.a.l.c(context).a(uri);
        builder.f();
        builder.a(imageView);
    }
}
