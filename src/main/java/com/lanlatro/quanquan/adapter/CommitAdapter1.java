/*
 * Binds the comment list shown inside BookDetailsActivity. Rows show time, content, author,
 * avatar, reply count and like count. The like tap calls the activity's queryLike only for
 * comments not yet liked, and the reply tap opens CommentDetilActivity with the comment id and the
 * activity's id. It differs from CommitAdapter only in the host activity type it holds and calls
 * into. setData replaces both list references, or clears the list on null.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.CommitInfo;
import com.lanlatro.quanquan.ui.BookDetailsActivity;
import com.lanlatro.quanquan.ui.CommentDetilActivity;
import com.lanlatro.quanquan.utils.DateUtils;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;

import java.util.List;

public class CommitAdapter1 extends AutoRVAdapter {

    private List<CommitInfo> list;
    /**
     * Typed as BookDetailsActivity so that the handlers can call queryLike and read its id field.
     */
    public BookDetailsActivity activity;
    public CommitAdapter1(BookDetailsActivity context, List<CommitInfo> list) {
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
        // Final so that the like listener can reach this item's state and id.
        final CommitInfo info = list.get(position);
        //时间
        if (!Utility.isEmpty(info.getCreateTime())){
            String time = DateUtils.formatDate(DateUtils.FORMAT,Long.parseLong(info
                    .getCreateTime()));
            holder.getTextView(R.id.text_time).setText(time);
        } else {
            holder.getTextView(R.id.text_time).setText("");
        }

        holder.getTextView(R.id.text_content1).setText(info.getContent() + "");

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

        // The counts are turned into strings with + "", because setText given an int would be read
        // as a resource id.
        holder.getTextView(R.id.text_commit).setText(info.getReplyCount() + "");
        holder.getTextView(R.id.text_like).setText(info.getApproval() + "");
        // Both branches set the color and the drawable, so recycled rows do not keep a previous
        // item's like look.
        if (info.isApprove()){
            holder.getTextView(R.id.text_like).setTextColor(Color.parseColor("#FB2D2D"));
            holder.getTextView(R.id.text_like).setCompoundDrawablesWithIntrinsicBounds(R
                    .mipmap.shujixiangqing_zan,0,0,0);
        }else {
            holder.getTextView(R.id.text_like).setTextColor(Color.parseColor("#7e7e7e"));
            holder.getTextView(R.id.text_like).setCompoundDrawablesWithIntrinsicBounds(R
                    .mipmap.shujixiangqing_zan1,0,0,0);

        }

        // Each bind replaces the listener, so a reused row acts on the item it now shows.
        holder.getTextView(R.id.text_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the isApprove value read at bind time. A second tap before the data is
                // refreshed still calls queryLike again.
                if (!info.isApprove()){
                    //点赞
                    activity.queryLike(info.getId());
                }else {
                    ToastUtil.showToast("不能重复点赞");

                }

            }
        });
        // Opens the reply detail screen for the tapped comment.
        holder.getTextView(R.id.text_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到评论详情
                Intent intent = new Intent(activity, CommentDetilActivity.class);
                // The list is read at tap time with the position captured when the row was bound,
                // so this id comes from the adapter's current list.
                intent.putExtra("commentId",list.get(position).getId());
                intent.putExtra("id",activity.id);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_commit;
    }

}
