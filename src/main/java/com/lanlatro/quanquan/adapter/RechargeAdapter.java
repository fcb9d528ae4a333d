/*
 * Binds RechargeVo records into item_recharge rows on top of AutoRVAdapter, showing the amount,
 * either a gold coin count or a package label, and the consume time. The subclass keeps its own
 * list field beside the base class list, and setData keeps both pointing at the same data.
 */
package com.lanlatro.quanquan.adapter;

import android.content.Context;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.RechargeVo;
import com.lanlatro.quanquan.utils.Utility;

import java.util.List;

public class RechargeAdapter extends AutoRVAdapter {
    /**
     * Same object as the base class list after construction; onBindViewHolder reads from this
     * field.
     */
    List<RechargeVo> list;

    public RechargeAdapter(Context context, List<RechargeVo> datas) {
        super(context,datas);
        this.list = datas;
    }

    /**
     * null clears the shared list object in place; otherwise this.list and super.list both switch
     * to the new list so the base class and this bind read the same data.
     */
    public void setData(List<RechargeVo> list) {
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
    public void onBindViewHolder(ViewHolder holder, int position) {
        RechargeVo vo = list.get(position);
        holder.getTextView(R.id.text_money).setText("充值金额" + vo.getAmount() + "元");
        // A non-empty type other than "1" shows coins; an empty or "1" type maps consume 1, 3 and
        // 12 to monthly, quarterly and yearly labels, and other values leave text_gold unchanged.
        if (!Utility.isEmpty(vo.getType()) && !"1".equals(vo.getType())) {
            holder.getTextView(R.id.text_gold).setText("金币" + vo.getConsume());
        } else {
            if ("1".equals(vo.getConsume() + "")) {
                holder.getTextView(R.id.text_gold).setText("包月");
            }else  if ("3".equals(vo.getConsume() + "")) {
                holder.getTextView(R.id.text_gold).setText("季卡");
            }else if ("12".equals(vo.getConsume() + "")) {
                holder.getTextView(R.id.text_gold).setText("年卡");
            }
        }
        String consumeTime = vo.getConsumeTime();
        // A space is put after the 10th character, e.g. "2020-01-0112:00" shows "2020-01-01
        // 12:00". Ten or fewer characters leave the view blank.
        holder.getTextView(R.id.text_time).setText("");
        if (!Utility.isEmpty(consumeTime) && consumeTime.length() > 10) {
            holder.getTextView(R.id.text_time).setText(
                    consumeTime.substring(0, 10)
                            + "  "
                            + consumeTime.substring(10, consumeTime.length()));
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_recharge;
    }

}
