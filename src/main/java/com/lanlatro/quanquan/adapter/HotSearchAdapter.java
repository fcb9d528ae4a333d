/*
 * Lists search keyword strings, one per item_search row, writing each keyword into text_name.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;

import com.lanlatro.quanquan.R;

import java.util.List;

public class HotSearchAdapter extends AutoRVAdapter {

    List<String> keywords;

    public HotSearchAdapter(Context context, List<String> list) {
        super(context, list);
        this.keywords = list;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_search;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads from the inherited list rather than keywords; both point at the list given to the
        // constructor.
        holder.getTextView(R.id.text_name).setText("" + list.get(position));
    }

}
