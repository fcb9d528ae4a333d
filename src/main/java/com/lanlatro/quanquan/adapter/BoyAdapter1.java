/*
 * Same single-choice list of BoyInfo names as BoyAdapter, but with the item_boy layout. Here a
 * selected row differs only by its red name color, with no underline view. Selection is stored by
 * position in a SparseBooleanArray and read back in onBindViewHolder. The caller must refresh rows
 * after setSelectedItem for the change to show.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.BoyInfo;

import java.util.List;

public class BoyAdapter1 extends AutoRVAdapter {

    /**
     * Position-to-selected flags; any missing key counts as unselected.
     */
    SparseBooleanArray selected;
    boolean isSingle = true;
    int old = 0;

    List<BoyInfo> list;
    public BoyAdapter1(Context context, List<BoyInfo> list) {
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
        super.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BoyInfo info = list.get(position);
        holder.getTextView(R.id.text_name).setText(info.getName() + "");
        // Both branches set the color, so a reused row never keeps the red of an earlier item.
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
        // Clears the previous choice, marks the new position and remembers it. For example,
        // selecting 3 after 1 leaves only 3 true. Since old starts at 0, the first call also
        // writes false at 0.
        isSingle = old != -1;
        if (isSingle) {
            selected.put(old, false);
        }
        selected.put(position, true);
        old = position;
    }
    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_boy;
    }
}
