/*
 * Shows consumption records. Each row has the book name, a purchase time with extra spacing after
 * its first ten characters, and the amount spent prefixed with a minus sign. Rows are read from
 * the consumes field, so setData has to keep it and the base list pointing at the same list.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.Consume;
import com.lanlatro.quanquan.utils.Utility;

import java.util.List;

public class ConsumeAdapter extends AutoRVAdapter {

    /**
     * The list that rows are bound from. It has to track the base adapter's list, which setData
     * keeps in step.
     */
    List<Consume> consumes;
    public ConsumeAdapter(Context context, List<Consume> list) {
        super(context, list);
        consumes = list;
    }

    public void setData(List<Consume> list) {
        if (list == null) {
            // On null, this empties the inherited list in place, which is the same object as
            // consumes when both came from the constructor or from setData.
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        consumes = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Consume consume = consumes.get(position);
        holder.getTextView(R.id.text_name).setText(consume.getBookName() + "");
        String time  = consume.getConsumeTime();
        // Cleared first so that a recycled row never keeps an earlier record's time when this one
        // is empty or short.
        holder.getTextView(R.id.text_time).setText("");
        if (!Utility.isEmpty(time)){
            // Times of 10 characters or fewer are left blank. Longer ones get two spaces after the
            // tenth character, e.g. "2020-01-0112:00" becomes "2020-01-01  12:00".
            if (time.length()>10){
                holder.getTextView(R.id.text_time).setText(time.substring(0,10) + "  " + time.substring(10,time.length()));
            }
        }
        // Amount shown as a debit, e.g. an amount of 30 reads "-30金币".
        holder.getTextView(R.id.title_gold).setText("-" + consume
                .getAmount() + "金币");
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_consume;
    }

}
