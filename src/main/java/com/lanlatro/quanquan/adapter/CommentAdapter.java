/*
 * Binds CommitInfo replies in the comment detail screen. Each row shows a formatted time, the
 * content, the author's nickname and a circular avatar. It has no click handling, unlike the
 * comment adapters. Missing time, user or avatar URL fall back to empty text or the default avatar
 * image. setData replaces both list references, or clears the list in place on null.
 */
package com.lanlatro.quanquan.adapter;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.CommitInfo;
import com.lanlatro.quanquan.ui.CommentDetilActivity;
import com.lanlatro.quanquan.utils.DateUtils;
import com.lanlatro.quanquan.utils.Utility;

import java.util.List;

public class CommentAdapter extends AutoRVAdapter {

    private List<CommitInfo> list;

    public CommentDetilActivity activity;
    public CommentAdapter(CommentDetilActivity context, List<CommitInfo> list) {
        super(context, list);
        this.list = list;
        activity = context;
    }

    public void setData(List<CommitInfo> list) {
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        super.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // createTime is passed to Long.parseLong, so a non-empty value that is not a whole number
        // throws NumberFormatException during binding. Empty values show blank text.
        CommitInfo info = list.get(position);
        //时间
        if (!Utility.isEmpty(info.getCreateTime())){
            String time = DateUtils.formatDate(DateUtils.FORMAT,Long.parseLong(info
                    .getCreateTime()));
            holder.getTextView(R.id.text_time).setText(time);
        } else {
            holder.getTextView(R.id.text_time).setText("");
        }

        holder.getTextView(R.id.text_content1).setText(info.getContent() + "");

        // Every branch sets both the name and the avatar, so a recycled row never shows another
        // user's picture or name. A null URL is passed to load only the default image.
        if (info.getUser() != null){
            holder.getTextView(R.id.text_name_head).setText(info.getUser().getNickName());
            //绑定头像
            if (!Utility.isEmpty(info.getUser().getHeadimgurl())){
                GlideUtils.CreateImageCircular(info.getUser().getHeadimgurl(),holder
                        .getImageView(R.id.iv_head),R.mipmap.ic_default_bg);
            } else {
                GlideUtils.CreateImageCircular(null, holder.getImageView(R.id.iv_head), R.mipmap.ic_default_bg);
            }
        } else {
            holder.getTextView(R.id.text_name_head).setText("");
            GlideUtils.CreateImageCircular(null, holder.getImageView(R.id.iv_head), R.mipmap.ic_default_bg);
        }


    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_comment;
    }

}
