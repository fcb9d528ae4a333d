/*
 * Shows a list of BookBean reading records in a RecyclerView, each row inflated from
 * item_right_menu with the book name, read time, chapter name and a rounded cover. A
 * swipe-revealed right menu reports the book's resource id to the ItemTouchListener and closes the
 * row, while a plain row tap goes to an optional OnItemClickListener. setData swaps or clears the
 * held list and refreshes all rows.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.Interface.ItemTouchListener;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.BookBean;
import com.lanlatro.quanquan.swipeToLoadLayout.SwipeItemLayout;
import com.lanlatro.quanquan.utils.DateUtils;
import com.lanlatro.quanquan.utils.Utility;

import java.util.List;

public class ReadAdapter extends RecyclerView.Adapter<ReadAdapter.SimpleViewHolder> {
    /**
     * Held by reference, not copied, and must be non-null because getItemCount and the null branch
     * of setData use it directly.
     */
    private List<BookBean> list;
    private ItemTouchListener itemTouchListener;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ReadAdapter(Context context, List<BookBean> list, ItemTouchListener itemTouchListener) {
        this.list = list;
        this.itemTouchListener = itemTouchListener;
    }

    /**
     * A null argument empties the currently held list object in place, so anyone else holding that
     * same list sees it emptied too; otherwise the reference is replaced by the new list.
     */
    public void setData(List<BookBean> list) {
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_right_menu, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SimpleViewHolder holder, final int position) {
        // bean is captured here so the menu click reports the id of the item bound in this call.
        final BookBean bean = list.get(position);

        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        holder.text_name.setText("" + list.get(position).getResource().getName());

        // text_time is formatted with DateUtils.FORMAT only when the read time is non-empty;
        // otherwise this call does not write it.
        if (!Utility.isEmpty(list.get(position).getReadTime())) {
            String time = DateUtils.formatDate(DateUtils.FORMAT, list.get(position).getReadTime());
            holder.text_time.setText("" + time);
        }
        holder.text_content.setText("" + list.get(position).getChapterVO().getName());
        GlideUtils.CreateImageRound(list.get(position).getResource().getCoverImg(), holder.iv_logo, 5);

        // The lookup for the menu view can return null, so it is checked; a click passes the
        // resource id first and then closes the swipe row.
        if (holder.mRightMenu != null) {
            holder.mRightMenu.setOnClickListener(v -> {
                itemTouchListener.onRightMenuClick(bean.getResource().getId());
                holder.mSwipeItemLayout.close();
            });
        }
        // The row listener is attached only if one is already set when the row binds, so
        // setOnItemClickListener must be called before binding to affect those rows.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No AdapterView exists here, so null is passed as the parent, and the
                    // position is read from the holder at click time.
                    onItemClickListener.onItemClick(null, v, holder.getPosition(), holder.getItemId());
                }


            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child once when the row is created, so later binds reuse the references.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private final SwipeItemLayout mSwipeItemLayout;
        private final View mRightMenu;
        private TextView text_name, text_time, text_content;
        private ImageView iv_logo;

        SimpleViewHolder(View view) {
            super(view);
            mSwipeItemLayout = view.findViewById(R.id.swipe_layout);
            mRightMenu = view.findViewById(R.id.right_menu);
            text_name = view.findViewById(R.id.text_name);
            text_time = view.findViewById(R.id.text_time);
            text_content = view.findViewById(R.id.text_content);
            iv_logo = view.findViewById(R.id.iv_logo);
        }

    }


    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
