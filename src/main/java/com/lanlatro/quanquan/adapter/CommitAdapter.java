/*
 * Binds the comment list of CommitActivity. Rows show time, content, author, avatar, like count
 * and reply count. Tapping the like count calls activity.queryLike only for comments not yet
 * liked, and tapping the reply count opens CommentDetilActivity. The adapter keeps a typed
 * reference to CommitActivity because it calls its queryLike method and reads its id field.
 * setData replaces or clears the list as in the other adapters.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.CommitInfo;
import com.lanlatro.quanquan.ui.CommentDetilActivity;
import com.lanlatro.quanquan.ui.CommitActivity;
import com.lanlatro.quanquan.utils.DateUtils;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;

import java.util.List;

public class CommitAdapter extends AutoRVAdapter {

    private List<CommitInfo> list;
    /**
     * Needed for queryLike, the id extra and startActivity in the click handlers.
     */
    public CommitActivity activity;
    public CommitAdapter(CommitActivity context, List<CommitInfo> list) {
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
        // Final so that the like click handler can check this item's isApprove state and id when
        // tapped.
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

        holder.getTextView(R.id.text_like).setText(info.getApproval() + "");
        // Liked comments get a red count and the filled icon, the rest get grey and the other
        // icon. Both branches set color and icon so recycled rows stay correct.
        if (info.isApprove()){
            holder.getTextView(R.id.text_like).setTextColor(Color.parseColor("#FB2D2D"));
            holder.getTextView(R.id.text_like).setCompoundDrawablesWithIntrinsicBounds(R
                    .mipmap.shujixiangqing_zan,0,0,0);
        }else {
            holder.getTextView(R.id.text_like).setTextColor(Color.parseColor("#7e7e7e"));
            holder.getTextView(R.id.text_like).setCompoundDrawablesWithIntrinsicBounds(R
                    .mipmap.shujixiangqing_zan1,0,0,0);

        }

        holder.getTextView(R.id.text_commit).setText(info.getReplyCount() + "");
        // A new listener is set on each bind, replacing the one from any earlier item shown in
        // this recycled row.
        holder.getTextView(R.id.text_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state checked is the one captured at bind time. The row only shows a new
                // like state after the list is rebound with updated data.
                if (!info.isApprove()){
                    //点赞
                    activity.queryLike(info.getId());
                }else {
                    ToastUtil.showToast("不能重复点赞");

                }

            }
        });
        // Opens the reply detail screen for this comment, passing the comment id and the id held
        // by the activity.
        holder.getTextView(R.id.text_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到评论详情
                Intent intent = new Intent(activity, CommentDetilActivity.class);
                // The item is looked up again at tap time using the position captured at bind
                // time, so it reflects whatever list the adapter holds when tapped.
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
