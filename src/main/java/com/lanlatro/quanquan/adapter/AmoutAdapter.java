/*
 * RecyclerView adapter for GoldVo rows showing amount, original gold and gift, with single-choice
 * highlighting. A SparseBooleanArray maps positions to their selected state. setSelectedItem
 * clears the previous position when old is not -1, then marks the new one. onBindViewHolder paints
 * gold text and background for selected rows and grey for the rest.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.GoldVo;

import java.util.List;

public class AmoutAdapter extends AutoRVAdapter {

    List<GoldVo> goldVos;
    SparseBooleanArray selected;
    /**
     * Last selected position; it starts at 0, so position 0 is the first one cleared.
     */
    int old = 0;
    boolean isSingle = true;

    public AmoutAdapter(Context activity, List<GoldVo> records) {
        super(activity, records);
        this.goldVos = records;
        selected = new SparseBooleanArray();
    }

    public void setData(List<GoldVo> records) {

        if (records == null) {
            list.clear();
            notifyDataSetChanged();
        } else {
            this.list = records;
            this.goldVos = records;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int i) {
        GoldVo record = goldVos.get(i);
        vh.getTextView(R.id.text_amout).setText(record.getAccount() + "元");
        vh.getTextView(R.id.text_gold).setText(record.getOriginalAmount());
        vh.getTextView(R.id.text_easy).setText(record.getGiftAmount() + "");
        // Unset positions read as false, so rows start grey until setSelectedItem marks them.
        if (selected.get(i)) {
            vh.getTextView(R.id.text_gold_word).setTextColor(Color.parseColor("#F5A623"));
            vh.getTextView(R.id.text).setTextColor(Color.parseColor("#F5A623"));
            vh.getLinearLayout(R.id.ll_bg).setBackgroundResource(R.drawable.bg_shape_gold1);
        } else {
            vh.getTextView(R.id.text).setTextColor(Color.parseColor("#797979"));
            vh.getTextView(R.id.text_gold_word).setTextColor(Color.parseColor("#797979"));
            vh.getLinearLayout(R.id.ll_bg).setBackgroundResource(R.drawable.bg_shape_gold);
        }
    }

    /**
     * Only updates the flags; rows change color when they are next bound. Example: with old at 0,
     * setSelectedItem(3) clears 0, marks 3 and stores old = 3.
     */
    public void setSelectedItem(int index) {
        if (old != -1) {
            isSingle = true;
        } else {
            isSingle = false;
        }

        if (isSingle) {
            selected.put(old, false);
        }

        selected.put(index, true);
        old = index;

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {

        return R.layout.item_amout;
    }
}
