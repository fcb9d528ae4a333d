/*
 * Scales pages uniformly, largest at position one third.
 */
package com.lanlatro.quanquan.bannerView;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.abs(position - 0.33333334f);
        // E.g. position 0 gives distance 0.333 and scale about 0.78.
        float scale = 1 - distance * distance * 2 ;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }

}
