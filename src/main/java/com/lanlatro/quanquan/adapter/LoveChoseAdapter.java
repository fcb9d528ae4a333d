/*
 * Binds Recommend items into item_love_msg rows that show a rounded cover, the name, the author
 * and the getCcomment text, and lets callers replace or clear the rows through setData.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.Recommend;

import java.util.List;

public class LoveChoseAdapter extends AutoRVAdapter {

    /**
     * Starts as the same list as the inherited list field, and setData updates both together so
     * the rows read by position match the list the base adapter holds.
     */
    private List<Recommend> recommends;

    public LoveChoseAdapter(Context context, List<Recommend> list) {
        super(context, list);
        this.recommends = list;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_love_msg;
    }

    /**
     * A null argument clears the inherited list in place. A non-null list replaces the inherited
     * list reference and the one rows are read from.
     */
    public void setData(List<Recommend> list) {
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }

        this.list = list;
        this.recommends = list;
        // Triggers a full rebind so that the visible rows pick up the new list.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Recommend recommend = recommends.get(position);
        GlideUtils.CreateImageRound(recommend.getCoverImg(),
                holder.getImageView(R.id.iv_logo),5);
        holder.getTextView(R.id.text_name).setText("" + recommend.getName());
        holder.getTextView(R.id.text_title).setText("" + recommend.getAuthorName());
        // All four views are set on every bind, so a recycled row never shows the previous item's
        // text or image.
        holder.getTextView(R.id.text_content).setText("" + recommend.getCcomment());

    }


}
