/*
 * Binds Recommend items into item_admission rows with a rounded cover, the name and the author,
 * shows the iv_bg image on every row, and supports replacing or clearing the data through setData.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;
import android.view.View;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.Recommend;

import java.util.List;

public class NewAdapter1 extends AutoRVAdapter {

    List<Recommend> recommends;

    public NewAdapter1(Context context, List<Recommend> list) {
        super(context, list);
        this.recommends = list;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_admission;
    }

    public void setData(List<Recommend> list) {
        // A null argument empties recommends in place rather than replacing it, which leaves the
        // adapter with no rows to bind.
        if (list == null) {
            recommends.clear();
            notifyDataSetChanged();
            return;
        }

        // Both references are moved to the new list so that the inherited list and the one read by
        // position stay the same.
        this.recommends = list;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Recommend recommend = recommends.get(position);
        GlideUtils.CreateImageRound(recommend.getCoverImg(),
                holder.getImageView(R.id.iv_logo), 5);
        holder.getTextView(R.id.text_name).setText("" + recommend.getName());
        holder.getTextView(R.id.text_title).setText("" + recommend.getAuthorName());
        // Set on every bind so the background image appears on each recycled row.
        holder.getImageView(R.id.iv_bg).setVisibility(View.VISIBLE);

    }


}
