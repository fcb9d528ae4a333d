/*
 * Backs a classic ListView or GridView with GirlVo items. Each cell shows a name and an image
 * loaded through GlideUtils. Cells are reused through a ViewHolder stored in the view's tag, so
 * views are only looked up when a cell is first inflated. setData replaces the list, or clears it
 * on null, and then notifies.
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
import com.lanlatro.quanquan.bean.GirlVo;

import java.util.List;

public class ChoseAdapter  extends BaseAdapter {


    private android.app.Activity activity;

    List<GirlVo> list;

    public ChoseAdapter(Activity activity, List<GirlVo> list) {
        this.list = list;
        this.activity = activity;

    }


    /**
     * On null, the current list is emptied in place, so getCount returns 0 after the refresh.
     */
    public void setData(List<GirlVo> list) {
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means a new cell: it is inflated and its child views are cached in
        // the tag. Otherwise the cached holder is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(activity, R.layout.item_choose, null);
            holder.text_name = view.findViewById(R.id.text_name);
            holder.iv_logo = view.findViewById(R.id.iv_logo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GirlVo girlVo = list.get(i);
        holder.text_name.setText("" + girlVo.getName());
        //加载图片
        GlideUtils.CreateImageRound(girlVo.getImgUrl(),holder.iv_logo,5);

        return view;
    }


    /**
     * Caches the two child views of one cell so that getView does not search for them again.
     */
    class ViewHolder {
        private TextView text_name;
        private ImageView iv_logo;
    }

}
