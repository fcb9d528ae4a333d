/*
 * RecyclerView adapter for Recommend rows in the item_admission_new layout, binding cover, name,
 * author, comment, finish status and word count. AutoRVAdapter inflates the layout id given by
 * onCreateViewLayoutID, and onBindViewHolder fills each row from the recommends list, which
 * setData replaces or clears.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.Recommend;
import com.lanlatro.quanquan.utils.BigDecimalUtils;
import com.lanlatro.quanquan.utils.Utility;

import java.math.BigDecimal;
import java.util.List;

public class AdmissionNewAdapter extends AutoRVAdapter {

    List<Recommend> recommends;

    public AdmissionNewAdapter(Context activity, List<Recommend> records) {
        super(activity, records);
        this.recommends = records;
    }

    public void setData(List<Recommend> records) {

        if (records == null) {
            list.clear();
            notifyDataSetChanged();
        } else {
            this.list = records;
            this.recommends = records;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int i) {
        Recommend record = recommends.get(i);
        GlideUtils.CreateImageRound(record.getCoverImg(), vh.getImageView(R.id.iv_logo),5);
        vh.getTextView(R.id.text_name).setText("" + record.getName());
        vh.getTextView(R.id.text_title).setText("" + record.getAuthorName());
        // Unlike the status and word fields, an absent comment is not replaced: string
        // concatenation shows null as the text "null".
        vh.getTextView(R.id.text_content).setText("" + record.getCcomment());
        // Status 1 and 2 pick their own labels; anything else, including null, gets the third
        // label.
        if ("1".equals("" + record.getIsFinished())) {
            vh.getTextView(R.id.text_finished).setText("全本");
        } else if ("2".equals("" + record.getIsFinished())) {
            vh.getTextView(R.id.text_finished).setText("连载中");
        } else {
            vh.getTextView(R.id.text_finished).setText("连载完结");
        }
        if(!Utility.isEmpty(record.getWords())) {
            BigDecimal w = new BigDecimal(record.getWords());
            BigDecimal z = new BigDecimal(10000);
            // Words are divided by 10000 with scale argument 2, so 50000 gives 5, followed by w字.
            z = BigDecimalUtils.div(w, z, 2);
            vh.getTextView(R.id.text_word).setText(z.toPlainString() + "w字");
        } else {
            vh.getTextView(R.id.text_word).setText("");
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {

        return R.layout.item_admission_new;
    }
}
