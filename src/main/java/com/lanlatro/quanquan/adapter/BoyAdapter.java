/*
 * Shows a list of BoyInfo names, marking a chosen row with a red name and a visible underline
 * view. setSelectedItem records the choice by position in a SparseBooleanArray, and
 * onBindViewHolder reads it when rows are drawn. setSelectedItem does not notify the adapter
 * itself, so the caller has to refresh the affected rows before the change appears. setData
 * replaces the list held here and in the base adapter.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.BoyInfo;

import java.util.List;

public class BoyAdapter extends AutoRVAdapter {

    /**
     * Selection flags keyed by adapter position; a position that was never put reads as false.
     */
    SparseBooleanArray selected;
    boolean isSingle = true;
    /**
     * Position cleared by the next setSelectedItem call. It starts at 0, so the first selection
     * also writes false for position 0.
     */
    int old = 0;

    List<BoyInfo> list;
    public BoyAdapter(Context context, List<BoyInfo> list) {
        super(context, list);
        this.list = list;
        selected = new SparseBooleanArray();
    }

    public void setData(List<BoyInfo> list) {
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        // Both references must move to the new list, because rows are read from this class's field
        // while the base adapter keeps its own list field.
        super.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BoyInfo info = list.get(position);
        holder.getTextView(R.id.text_name).setText(info.getName() + "");
        // Each branch sets both the color and the underline visibility, because a recycled row may
        // still show the other state.
        if (selected.get(position)){
            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor("#FB2D2D"));
            holder.getTextView(R.id.text_line).setVisibility(View.VISIBLE);
        }else {
            holder.getTextView(R.id.text_line).setVisibility(View.GONE);
            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor("#797979"));
        }
    }


    /**
     * 设置选中
     */
    public void setSelectedItem(int position) {
        // Single-choice step: the earlier position is unmarked before the new one is set. For
        // example, after selecting 2 and then 5, only 5 reads true.
        isSingle = old != -1;
        if (isSingle) {
            selected.put(old, false);
        }
        selected.put(position, true);
        old = position;
    }
    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_boy_sex;
    }

}
