/*
 * Shows Recommend items in item_hot rows: each row loads the cover image with rounded corners into
 * iv_logo and fills the name and author text.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.Recommend;

import java.util.List;

public class HotAdapter  extends AutoRVAdapter {

    List<Recommend> recommends;

    public HotAdapter(Context context, List<Recommend> list) {
        super(context, list);
        this.recommends = list;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hot;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Recommend recommend = recommends.get(position);
        GlideUtils.CreateImageRound(recommend.getCoverImg(),
                holder.getImageView(R.id.iv_logo),5);
        // Concatenating with an empty string turns a null name or author into the text "null"
        // instead of throwing, and every bind overwrites both fields on recycled rows.
        holder.getTextView(R.id.text_name).setText("" + recommend.getName());
        holder.getTextView(R.id.text_autam).setText("" + recommend.getAuthorName());
    }


}
