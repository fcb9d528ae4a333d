/*
 * Wraps an item view for RecyclerView and exposes a ViewHolder built from that view through
 * getViewHolder.
 */
package com.lanlatro.quanquan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RVHolder extends RecyclerView.ViewHolder {
    private ViewHolder vh;

    public RVHolder(View view){
        super(view);
        // Built once per item view, so the adapters reuse it for every position that view is bound
        // to.
        vh = ViewHolder.getViewHolder(view);
    }

    public ViewHolder getViewHolder(){
        return vh;
    }
}
