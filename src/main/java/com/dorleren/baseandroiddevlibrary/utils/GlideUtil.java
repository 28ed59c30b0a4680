/*
 * Wraps Glide image loading in one-call helpers, each building a request from the given context,
 * source and options and sending it straight into the ImageView. The helpers differ only in the
 * options they apply: none, a placeholder and error image, circle crop, fit-center, a local File
 * source, or optional rounded corners.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Glide 加载图片。placeholderRes 同时用作加载中和加载失败时的图片。
 */
public class GlideUtil {

    public static void show(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void show(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /**
     * 圆形裁剪（头像）
     */
    public static void showCircle(Context context, String url, ImageView imageView) {
        // circleCropTransform crops the image to a circle; no placeholder or error image is set
        // here.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void showFitCenter(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().fitCenter().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /**
     * 本地图片文件
     */
    public static void showLocal(Context context, String path, ImageView imageView) {
        // The path is wrapped in a File so Glide reads it from local storage instead of treating
        // it as a URL string.
        Glide.with(context).load(new File(path)).into(imageView);
    }

    /**
     * 圆角图片
     *
     * @param radius         圆角半径（px），0 表示不做圆角
     * @param placeholderRes 占位图，0 表示不设置
     */
    public static void showRadius(Context context, String url, ImageView imageView, int radius, int placeholderRes) {
        // Options start empty, and each step keeps the instance it returns, so with radius 0 and
        // placeholderRes 0 the request loads with default options.
        RequestOptions options = new RequestOptions();
        if (radius > 0) {
            // RoundedCorners takes the radius in pixels, so a radius of 16 rounds each corner by
            // 16 px.
            options = options.transform(new RoundedCorners(radius));
        }
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes).error(placeholderRes);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
