/*
 * RecyclerView adapter that shows Recommend rows with a rounded cover, name, author and comment
 * text, using the item_admission1 layout. It builds on AutoRVAdapter, which supplies the view
 * holder and inflates the layout id returned here. setData swaps or clears the rows and refreshes
 * the list.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.Recommend;

import java.util.List;

public class AdmissionAdapter extends AutoRVAdapter {

    /**
     * Bound rows are read from this list, which setData keeps the same as the base class list.
     */
    List<Recommend> recommends;

    public AdmissionAdapter(Context activity, List<Recommend> records) {
        super(activity, records);
        this.recommends = records;
    }

    public void setData(List<Recommend> records) {

        // A null argument empties the current list in place, so the adapter keeps an empty list
        // instead of null.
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
        vh.getTextView(R.id.text_content).setText("" + record.getCcomment());
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {

        return R.layout.item_admission1;
    }
}
