/*
 * ListView adapter for Recommend rows in the item_admission_new layout, showing cover, name,
 * author, summary, finish status and word count. getView reuses recycled row views through a
 * ViewHolder kept in the view's tag, so findViewById runs only when a row view is first inflated.
 * setData replaces the list, or on null clears the current one, then asks the list to redraw.
 */
package com.lanlatro.quanquan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.Recommend;
import com.lanlatro.quanquan.utils.BigDecimalUtils;
import com.lanlatro.quanquan.utils.Utility;

import java.math.BigDecimal;
import java.util.List;

public class AdmissionBookAdapter extends BaseAdapter {
    private List<Recommend> recommends;
    private Activity activity;

    public AdmissionBookAdapter(Activity activity, List<Recommend> records) {

        this.recommends = records;
        this.activity = activity;
    }

    public void setData(List<Recommend> records) {
        if (records == null) {
            recommends.clear();
            notifyDataSetChanged();
        } else {
            this.recommends = records;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null, since the size is read directly.
        return recommends.size();
    }

    @Override
    public Object getItem(int i) {
        return recommends.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = View.inflate(activity, R.layout.item_admission_new, null);
            vh.text_name = view.findViewById(R.id.text_name);
            vh.text_title = view.findViewById(R.id.text_title);
            vh.text_finished = view.findViewById(R.id.text_finished);
            vh.text_word = view.findViewById(R.id.text_word);
            vh.text_content = view.findViewById(R.id.text_content);
            vh.iv_logo = view.findViewById(R.id.iv_logo);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        Recommend record = recommends.get(i);
        GlideUtils.CreateImageRound(record.getCoverImg(), vh.iv_logo,5);
        vh.text_name.setText("" + record.getName());
        vh.text_title.setText("" + record.getAuthorName());
        // A missing or empty summary shows the fixed placeholder text instead.
        if(!Utility.isEmpty(record.getCcomment())) {
            vh.text_content.setText("" + record.getCcomment());
        } else {
            vh.text_content.setText("暂无简介");
        }
        // Comparing "" + value works whether isFinished is a number or a string. A null becomes
        // "null" and, like any value other than 1 or 2, falls to the last label.
        if ("1".equals("" + record.getIsFinished())) {
            vh.text_finished.setText("全本");
        } else if ("2".equals("" + record.getIsFinished())) {
            vh.text_finished.setText("连载中");
        } else {
            vh.text_finished.setText("连载完结");
        }

        // When words is empty the label is cleared.
        if(!Utility.isEmpty(record.getWords())) {
            // The word count is divided by 10000 with 2 as the scale argument and shown with a w字
            // suffix. For example, 123456 gives 12.3456 before that scaling.
            BigDecimal w = new BigDecimal(record.getWords());
            BigDecimal z = new BigDecimal(10000);
            z = BigDecimalUtils.div(w, z, 2);
            vh.text_word.setText(z.toPlainString() + "w字");
        } else {
            vh.text_word.setText("");
        }

        return view;
    }


    class ViewHolder{
        private TextView text_name;//书名

        private TextView text_content;//简介

        private TextView text_title;//作者

        private ImageView iv_logo;//图片

        private TextView text_finished;//是否完结

        private TextView text_word;//字数
    }
}
