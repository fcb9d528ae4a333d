/*
 * Binds each DiscountInfo into an item_discount row for a RecyclerView and picks one of two blocks
 * inside the row by product id. The first-month product fills the highlighted block with its price
 * and original monthly price. Every other product fills the standard block with its price and a
 * label built from its name plus either a monthly price or its remark. Both buy buttons in every
 * row call DiscountActivity.queryBuy with the row's product id, so the activity handles the
 * purchase.
 */
package com.lanlatro.quanquan.adapter;

import android.view.View;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.DiscountInfo;
import com.lanlatro.quanquan.ui.DiscountActivity;
import com.lanlatro.quanquan.utils.Utility;

import java.util.List;

public class DiscountAdapter extends AutoRVAdapter {
    private List<DiscountInfo> discountInfos;
    /**
     * Held so that binding can change the activity's background view and send buy taps back to it.
     */
    private DiscountActivity activity;

    public DiscountAdapter(DiscountActivity activity, List<DiscountInfo> discountInfos) {
        super(activity, discountInfos);
        this.discountInfos = discountInfos;
        this.activity = activity;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_discount;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DiscountInfo discountInfo = discountInfos.get(position);
        // Each branch sets both blocks to VISIBLE or GONE because rows are recycled; without that,
        // a block shown for one product would stay visible on another.
        if ("miniapp.first.month".equals(discountInfo.getProductId())) { //首月
            holder.getLinearLayout(R.id.ll_frist_view).setVisibility(View.VISIBLE);
            holder.getRelativeLayout(R.id.rl_other_view).setVisibility(View.GONE);
            holder.getTextView(R.id.text_amout_dis).setText(discountInfo.getAccount() + "元");
            holder.getTextView(R.id.text_size).setText("原价" + discountInfo.getOriginalAccount() + "元/月");
            activity.rl_bg_dis.setBackgroundResource(R.mipmap.ic_dis_xie);
        } else {
            holder.getLinearLayout(R.id.ll_frist_view).setVisibility(View.GONE);
            holder.getRelativeLayout(R.id.rl_other_view).setVisibility(View.VISIBLE);

            if (!Utility.isEmpty(discountInfo.getAccount())) {
                holder.getTextView(R.id.text_price).setText(""+discountInfo.getAccount());
            }

            if ("miniapp.month".equals(discountInfo.getProductId())) {
                holder.getTextView(R.id.text_about).setText(discountInfo.getProductName() + "·" + discountInfo.getAccount() + "元/月");
            } else {
                holder.getTextView(R.id.text_about).setText(discountInfo.getProductName() + "·" + discountInfo.getRemark());

            }

        }
        holder.getTextView(R.id.text_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.queryBuy(discountInfo.getProductId());
            }
        });
        holder.getTextView(R.id.text_buy_dis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.queryBuy(discountInfo.getProductId());
            }
        });
    }

}
