/*
 * Shows one remote picture full-screen with pinch zoom. newInstance puts the address into the
 * arguments bundle. onCreateView then builds the zoomable view in code, with no layout file, and
 * has Glide load the address into it. Keeping the address in the arguments rather than a field
 * lets it survive the system recreating the fragment.
 */
package com.allavik.allavik.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * 显示一张可缩放的图片，图片地址放在参数 "url" 里
 */
public class ImgFragment extends Fragment {

    private static final String ARG_URL = "url";

    public static ImgFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        ImgFragment fragment = new ImgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageViewTouch imageView = new ImageViewTouch(inflater.getContext(), null);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        // Glide.with(this) ties the request to this fragment's lifecycle, so the load stops when
        // the fragment is destroyed.
        Glide.with(this).load(url).into(imageView);
        return imageView;
    }
}
