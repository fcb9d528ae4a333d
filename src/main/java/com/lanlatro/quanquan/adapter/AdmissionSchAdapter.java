/*
 * RecyclerView adapter for Recommend rows in the item_admission_sch layout, binding only a rounded
 * cover, the book name and the author. AutoRVAdapter inflates the returned layout and calls
 * onBindViewHolder for each row. setData swaps the list in both the base field and recommends so
 * the two stay in step.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.Recommend;

import java.util.List;

public class AdmissionSchAdapter extends AutoRVAdapter {

    List<Recommend> recommends;

    public AdmissionSchAdapter(Context activity, List<Recommend> records) {
        super(activity, records);
        this.recommends = records;
    }

    public void setData(List<Recommend> records) {

        // Null clears the current list in place rather than dropping it.
        if (records == null) {
            list.clear();
            notifyDataSetChanged();
        } else {
            this.list = records;
            this.recommends = records;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int i) {
        Recommend record = recommends.get(i);
        GlideUtils.CreateImageRound(record.getCoverImg(), vh.getImageView(R.id.iv_logo),5);
        vh.getTextView(R.id.text_name).setText("" + record.getName());
        vh.getTextView(R.id.text_title).setText("" + record.getAuthorName());
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {

        return R.layout.item_admission_sch;
    }
}
