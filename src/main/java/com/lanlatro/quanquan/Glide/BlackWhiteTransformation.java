/*
 * Glide bitmap transformation that turns the image grey and then crops it to a fixed size.
 * transform hands the source to convertToBlackWhite, which reads every pixel into one array,
 * replaces each with a weighted grey, writes the array into a new RGB_565 bitmap and center-crops
 * that to 380 by 460 whatever size Glide asks for.
 */
package com.lanlatro.quanquan.Glide;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlackWhiteTransformation extends BitmapTransformation {

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return convertToBlackWhite(toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    //黑白图片
    private Bitmap convertToBlackWhite(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // The weights add to 1.0, so the result stays in 0..255. Example: 0xFF804020 gives
                // 38.4 + 37.76 + 3.52 = 79.68, truncated to 79.
                grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                // Repeats grey in all three channels with alpha forced opaque, so 79 becomes
                // 0xFF4F4F4F.
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);

        return ThumbnailUtils.extractThumbnail(newBmp, 380, 460);
    }
}
