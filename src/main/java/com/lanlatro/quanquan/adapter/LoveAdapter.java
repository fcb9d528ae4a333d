/*
 * Binds Recommend items into item_love rows, loading each cover image rounded into iv_logo and
 * showing the name and the getCcomment text.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.Recommend;

import java.util.List;

public class LoveAdapter extends AutoRVAdapter {

    List<Recommend> recommends;

    public LoveAdapter(Context context, List<Recommend> list) {
        super(context, list);
        this.recommends = list;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_love;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Recommend recommend = recommends.get(position);
        GlideUtils.CreateImageRound(recommend.getCoverImg(),
                holder.getImageView(R.id.iv_logo),5);
        // The empty-string prefix makes a null field display as "null" instead of throwing; both
        // texts are rewritten on every bind, so recycled rows carry no stale values.
        holder.getTextView(R.id.text_name).setText("" + recommend.getName());
        holder.getTextView(R.id.text_title).setText("" + recommend.getCcomment());
    }


}
