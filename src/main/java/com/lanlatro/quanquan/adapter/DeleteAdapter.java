/*
 * Shows a list of strings as rows of the item_delete layout, one title per row. setData replaces
 * both the base list and the titles field, or empties the list on null.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;

import com.lanlatro.quanquan.R;

import java.util.List;

public class DeleteAdapter extends AutoRVAdapter {

    List<String> titles;
    public DeleteAdapter(Context context, List<String> titles) {
        super(context, titles);
       this.titles = titles;
    }

    public void setData(List<String> list) {
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        // Rows are bound from titles, so it has to point at the same list as the base adapter.
        this.titles = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
              holder.getTextView(R.id.title_name).setText("" +titles.get(position) );
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_delete;
    }

}
