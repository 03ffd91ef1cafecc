/*
 * Loads image URLs into ImageViews through one private load method, using one of two option sets:
 * a head placeholder for people and a generic image placeholder for everything else, both
 * center-cropped. loadCHead crops to a circle instead. The same drawable shows while loading and
 * on error.
 */
package com.md.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.md.yleducationuser.R;

/**
 * Glide 加载图片（头像、课程、证书、孩子、老师）
 */
public class GlideUtils {

    private static void load(String url, ImageView view, RequestOptions options) {
        // Uses the application context, so the request follows the application's lifecycle rather
        // than being paused or cleared together with the screen.
        Glide.with(view.getContext().getApplicationContext()).load(url).apply(options).into(view);
    }

    private static RequestOptions head() {
        return new RequestOptions().placeholder(R.drawable.default_head).error(R.drawable.default_head).centerCrop();
    }

    private static RequestOptions img() {
        return new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img).centerCrop();
    }

    //圆形头像
    public static void loadCHead(String url, ImageView view) {
        load(url, view, new RequestOptions().placeholder(R.drawable.default_head).error(R.drawable.default_head).circleCrop());
    }

    public static <T extends ImageView> void loadImg(String url, T view) {
        load(url, view, img());
    }

    //课程图片
    public static void loadImgcurriculum(String url, ImageView view) {
        load(url, view, img());
    }

    //证书图片
    public static void loadImgcer(String url, ImageView view) {
        load(url, view, img());
    }

    //老师头像
    public static void loadImgtea(String url, ImageView view) {
        load(url, view, head());
    }

    //孩子头像
    public static void loadImgchild(String url, ImageView view) {
        load(url, view, head());
    }
}
