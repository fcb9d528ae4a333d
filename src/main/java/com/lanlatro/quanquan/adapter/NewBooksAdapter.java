/*
 * Binds GirlVo items into item_books_sch rows, loading each image URL rounded into iv_logo and
 * showing the name, and lets callers replace or clear the rows through setData.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.GirlVo;

import java.util.List;

public class NewBooksAdapter extends AutoRVAdapter {

    List<GirlVo> girlVos;

    public NewBooksAdapter(Context context, List<GirlVo> list) {
        super(context, list);
        this.girlVos = list;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_books_sch;
    }

    public void setData(List<GirlVo> list) {
        // A null argument empties girlVos in place instead of replacing it, so there is nothing
        // left to bind.
        if (list == null) {
            girlVos.clear();
            notifyDataSetChanged();
            return;
        }
        // Both references are moved to the new list so that the inherited list and the one read by
        // position stay the same.
        this.girlVos = list;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GirlVo vo = girlVos.get(position);
        GlideUtils.CreateImageRound(vo.getImgUrl(),
                holder.getImageView(R.id.iv_logo), 5);
        holder.getTextView(R.id.text_name).setText("" + vo.getName());
    }


}
