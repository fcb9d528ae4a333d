/*
 * Shrinks the current and neighbouring pages horizontally toward their shared edge; pages outside
 * -1..1 keep their last scale.
 */
package com.lanlatro.quanquan.bannerView;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class SlidePageTransformer  implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        //只处理当前页及与之相邻的页面
        if (position>=0&&position<=1) {
            //页面在右侧时，以左边为缩放中心
            page.setPivotX(0);
            //根据位置的大小设置其缩放大小
            page.setScaleX(1 - position);
        } else if (position>=-1&&position<0) {
            // A page on the left pivots at its right edge, e.g. position -0.25 scales it to 0.75.
            page.setPivotX(page.getWidth());
            //根据位置的大小设置其缩放大小
            page.setScaleX(position + 1);
        }
    }
}
