/*
 * Glide transformation that blurs an image with RenderScript's built-in Gaussian blur. transform
 * passes the stored context and radius to blurBitmap, along with Glide's target size. blurBitmap
 * first scales the source to that size, then runs the blur into a second bitmap and returns it.
 * Each call creates its own RenderScript context and releases it before returning.
 */
package com.lanlatro.quanquan.Glide;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {


    private Context context;
    private float blurRadius;

    public BlurTransformation(Context context, float blurRadius) {
        this.context = context;
        this.blurRadius = blurRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

        return blurBitmap(context, toTransform, blurRadius, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, int width, int height) {

        // Scaling first means the blur works on outWidth by outHeight pixels; false picks
        // nearest-neighbour sampling instead of filtering.
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, width, height, false);

        Bitmap outBitmap = Bitmap.createBitmap(bmp);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, bmp);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            intrinsicBlur.setRadius(radius);//设置模糊半径，范围0f<radius<=25f
        }
        intrinsicBlur.setInput(allIn);
        intrinsicBlur.forEach(allOut);//执行
        // forEach fills only the output allocation; copyTo moves the result into outBitmap's
        // pixels.
        allOut.copyTo(outBitmap);
        // Allocations, script and context are released on every call, so no RenderScript object
        // outlives blurBitmap.
        allIn.destroy();
        allOut.destroy();
        intrinsicBlur.destroy();
        rs.destroy();
        return outBitmap;
    }
}
