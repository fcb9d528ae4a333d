/*
 * Shows a book's chapter list. Each row has a cleaned chapter name, with the chapter matching the
 * given chapterIndex shown in red, and a badge that shows free text for free or bought chapters
 * and a paid icon for the rest. chapterIndex is fixed at construction, so the highlight only moves
 * if a new adapter is made. setData ignores null and otherwise replaces both list references.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;
import android.graphics.Color;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.Catalog;

import java.util.List;

public class CatalogAdapter extends AutoRVAdapter {

    /**
     * Index of the chapter being read, held as a string and compared with each chapter's index
     * turned into text.
     */
    private String chapterIndex;

    List<Catalog> list;
    public CatalogAdapter(Context context, List<Catalog> list, String chapterIndex) {
        super(context, list);
        this.list = list;
        this.chapterIndex = chapterIndex;
    }

    public void setData(List<Catalog> list) {
        if (list == null) {
            // A null list leaves the current chapters and the display unchanged, unlike the other
            // adapters, which clear on null.
            return;
        }
        this.list = list;
        super.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Catalog catalog = list.get(position);
        // The name is shown with every ":" removed and two spaces added after each "章". For
        // example, "第3章:开始" becomes "第3章  开始".
        String title = catalog.getName();
        //设置章节名字
        holder.getTextView(R.id.text_name).setText(title.replaceAll(":","").replaceAll("章","章  ") + "");
        //再判断是否是当前阅读到了的
        if ((catalog.getChapterIndex() + "").equals(chapterIndex)){
            // Reached when the chapter index, turned into a string, equals chapterIndex. For
            // example, index 12 becomes "12" and matches only "12".
            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor("#FB2D2D"));
        }else {
            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor("#313437"));
        }
        // Free chapters and bought paid chapters get the same badge. Only a paid, unbought chapter
        // clears the text and background and shows the icon at the right. Every branch sets the
        // background, text and drawables, so recycled rows do not keep an old badge.
        if (!catalog.isFee()){
            holder.getTextView(R.id.text_delete).setBackgroundResource(R.drawable
                    .book_shape_item);
            holder.getTextView(R.id.text_delete).setText("免费");
            holder.getTextView(R.id.text_delete).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else {
            if (catalog.isBuy()){
                holder.getTextView(R.id.text_delete).setBackgroundResource(R.drawable
                        .book_shape_item);
                holder.getTextView(R.id.text_delete).setText("免费");
                holder.getTextView(R.id.text_delete).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }else {
                holder.getTextView(R.id.text_delete).setBackgroundResource(0);
                holder.getTextView(R.id.text_delete).setText("");
                holder.getTextView(R.id.text_delete).setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap
                        .mulu_fufei,0);
            }
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_catalog;
    }

}
