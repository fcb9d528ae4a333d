/*
 * Single-choice list of GirlVo names using the item_boy_book layout. A selected row is drawn with
 * a red name and the others with grey. Selection state sits in a SparseBooleanArray keyed by
 * position: setSelectedItem writes it and onBindViewHolder reads it, so the caller must refresh
 * rows after a selection change. setData keeps the list here and in the base adapter in step.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.GirlVo;

import java.util.List;

public class BoyAdapter2 extends AutoRVAdapter {

    SparseBooleanArray selected;
    boolean isSingle = true;
    int old = 0;

    /**
     * Holds GirlVo items although the class shares its selection logic with the BoyInfo adapters.
     */
    List<GirlVo> list;
    public BoyAdapter2(Context context, List<GirlVo> list) {
        super(context, list);
        this.list = list;
        selected = new SparseBooleanArray();
    }

    public void setData(List<GirlVo> list) {
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        super.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GirlVo info = list.get(position);
        holder.getTextView(R.id.text_name).setText(info.getName() + "");
        // The color is set on every bind, since recycled rows may still carry the previous item's
        // color.
        if (selected.get(position)){
            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor("#FB2D2D"));
        }else {
            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor
                    ("#7e7e7e"));
        }
    }


    /**
     * 设置选中
     */
    public void setSelectedItem(int position) {
        // Only one position stays true: the old one is set to false first. For example, choosing 4
        // after 0 leaves only 4 marked.
        isSingle = old != -1;
        if (isSingle) {
            selected.put(old, false);
        }
        selected.put(position, true);
        old = position;
    }
    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_boy_book;
    }

}
