/*
 * A BaseAdapter that fills item_ranking rows from a list of Recommend items: a rounded cover, the
 * name, the author, a summary with placeholder text when empty, a finished-status label and a word
 * count in units of ten thousand. getView inflates a row only when no convertView is passed in,
 * and it keeps the six child views in a tagged ViewHolder so recycled rows skip findViewById.
 * setData swaps in a new list, or empties the current one on null, and then refreshes.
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

public class RankingAdapter extends BaseAdapter {

    List<Recommend> recommends;
    private Activity activity;

    public RankingAdapter(Activity activity, List<Recommend> list) {
        this.recommends = list;
        this.activity = activity;

    }

    public void setData(List<Recommend> list) {
        // On null the existing list is emptied in place, so getCount returns 0 instead of failing
        // on a null reference.
        if (list == null) {
            recommends.clear();
            notifyDataSetChanged();
            return;
        }

        this.recommends = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recommends.size();
    }

    @Override
    public Object getItem(int position) {
        return recommends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row's position rather than the item when
        // the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row pays for inflation and the six lookups; a reused row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_ranking, null);
            holder.iv_logo = convertView.findViewById(R.id.iv_logo);
            holder.text_name = convertView.findViewById(R.id.text_name);
            holder.text_title = convertView.findViewById(R.id.text_title);
            holder.text_content = convertView.findViewById(R.id.text_content);
            holder.text_finished = convertView.findViewById(R.id.text_finished);
            holder.text_word = convertView.findViewById(R.id.text_word);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Recommend recommend = recommends.get(position);
        GlideUtils.CreateImageRound(recommend.getCoverImg(),
                holder.iv_logo, 5);
        holder.text_name.setText("" + recommend.getName());
        holder.text_title.setText("" + recommend.getAuthorName());

        // Every branch sets text_content, so a recycled row never keeps the previous row's
        // summary.
        if (Utility.isEmpty(recommend.getCcomment())) {
            holder.text_content.setText("暂无简介");
        } else {
            holder.text_content.setText("" + recommend.getCcomment());
        }

        // Prefixing with an empty string compares the status as text whatever its type. A null
        // status becomes "null" and, like any value other than 1 or 2, falls through to the last
        // label.
        if ("1".equals("" + recommend.getIsFinished())) {
            holder.text_finished.setText("全本");
        } else if ("2".equals("" + recommend.getIsFinished())) {
            holder.text_finished.setText("连载中");
        } else {
            holder.text_finished.setText("连载完结");
        }
        // Words are shown in units of ten thousand with 2 decimals; for example, 123456 becomes
        // "12.35w字", assuming the utility's rounding. When words are empty the text is cleared.
        if (!Utility.isEmpty(recommend.getWords())) {
            BigDecimal bigDecimal = BigDecimalUtils.div(new BigDecimal(recommend.getWords()), new BigDecimal(10000), 2);
            // toPlainString prints the scaled quotient as plain digits, without exponent notation.
            holder.text_word.setText(bigDecimal.toPlainString() + "w字");
        } else {
            // Clearing the text explicitly keeps a reused row from showing the previous item's
            // word count.
            holder.text_word.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView iv_logo;
        private TextView text_name;
        private TextView text_title;
        private TextView text_content;
        private TextView text_finished;
        private TextView text_word;
    }
}
