/*
 * A BaseAdapter that shows BoyInfo names in item_boy_new rows and highlights the positions marked
 * in a SparseBooleanArray. setSelectedItem marks a new position and, unless the previous one is
 * -1, unmarks the previous one. It does not refresh the list itself, so getView only repaints
 * after notifyDataSetChanged. getView reuses convertView through a tagged ViewHolder and picks one
 * of two color pairs for each row.
 */
package com.lanlatro.quanquan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.BoyInfo;

import java.util.List;

public class RankBoyAdapter extends BaseAdapter {
    List<BoyInfo> list;
    Activity activity;
    boolean isSingle = true;
    SparseBooleanArray selected;
    /**
     * The last selected position, starting at 0, so the first setSelectedItem call clears position
     * 0 even though it was never set.
     */
    int old = 0;

    public RankBoyAdapter(Activity activity, List<BoyInfo> list) {
        this.list = list;
        this.activity = activity;
        selected = new SparseBooleanArray();
    }

    public void setData(List<BoyInfo> list) {
        // A null argument empties the current list in place, so getCount returns 0 instead of
        // failing on a null reference.
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    public void setSelectedItem(int choice) {
        // Example: with old at 2, setSelectedItem(5) sets 2 to false and 5 to true, and old
        // becomes 5, which leaves a single highlighted row.
        isSingle = old != -1;
        if (isSingle) {
            selected.put(old, false);
        }
        selected.put(choice, true);
        old = choice;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_boy_new, null);
            holder.text_name = convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BoyInfo boyInfo = list.get(position);
        holder.text_name.setText("" + boyInfo.getName());

        // SparseBooleanArray.get returns false for positions that were never put, so those rows
        // get the second color pair; both branches set the colors, which keeps recycled rows
        // correct.
        if (selected.get(position)) {
            holder.text_name.setTextColor(Color.parseColor("#FB2D2D"));
            holder.text_name.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.text_name.setTextColor(Color.parseColor("#666666"));
            holder.text_name.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }


        return convertView;
    }

    class ViewHolder {
        private TextView text_name;
    }
}
