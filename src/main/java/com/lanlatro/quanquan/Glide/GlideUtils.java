/*
 * Static helpers that load a URL into an ImageView with Glide, tied to the view's context: plain,
 * center-cropped with rounded corners, or circle-cropped with a placeholder.
 */
package com.lanlatro.quanquan.Glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */
public class GlideUtils {

    /**
     * 圆角图片，radius 单位 dp
     */
    public static void CreateImageRound(String url, ImageView imageView, int radius) {
        // Converts dp to px, rounding to nearest; e.g. radius 8 at density 2.75 gives 8*2.75+0.5 =
        // 22.5, truncated to 22.
        int px = (int) (radius * imageView.getResources().getDisplayMetrics().density + 0.5f);
        // CenterCrop runs before RoundedCorners, so the cropped image is rounded; the radius is
        // kept at least 1 px, so radius 0 becomes 1.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(Math.max(1, px)));
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }

    /**
     * 圆形头像
     */
    public static void CreateImageCircular(String url, ImageView imageView, int placeholder) {
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(placeholder);
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }

    public static void setImageUrl(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
