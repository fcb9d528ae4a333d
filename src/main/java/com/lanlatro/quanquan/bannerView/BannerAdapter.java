/*
 * Abstract source for a banner: one view per position, plus a count.
 */
package com.lanlatro.quanquan.bannerView;

import android.view.View;

public abstract class BannerAdapter {
    public abstract View getView(int position, View convertView);

    public abstract int getCount();
}
