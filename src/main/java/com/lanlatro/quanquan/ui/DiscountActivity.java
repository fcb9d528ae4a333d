/*
 * Lists discount cards and starts a WeChat payment for the card the user picks. The card list is
 * requested once when the activity is created and again after a successful payment. queryBuy asks
 * the server for payment parameters, and onSucceed passes them to WeChatPayUtils. The payment
 * result arrives later as an EventBus string message, so the activity registers on creation and
 * unregisters in onDestroy. Each request shows the progress dialog, which onSucceed, onFail or
 * onError then stops.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.DiscountAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.DiscountInfo;
import com.lanlatro.quanquan.bean.PayInfo;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.LogUtils;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.PreferenceUtils;
import com.lanlatro.quanquan.wxapi.WeChatPayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @describe 特惠卡
 **/

public class DiscountActivity extends BaseActivity implements NetWorkListener {

    private TextView title_left_btn;
    private TextView title_text_tv;

    //适配器
    private DiscountAdapter adapter;
    private RecyclerView mRecyclerView;

    /**
     * Replaced by each list response. When a response has no cards, the field changes but no
     * adapter is set, so the screen keeps showing the previous list.
     */
    private List<DiscountInfo> discountInfos=new ArrayList<>();

    public RelativeLayout rl_bg_dis;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_discount);
        // This registration pairs with the unregister in onDestroy; without it EventMessage would
        // receive no payment results.
        EventBus.getDefault().register(this);
        // The list is fetched here once, not on each resume; after that only a successful payment
        // fetches it again.
        query();
    }

    @Override
    protected void initView() {
        rl_bg_dis=getView(R.id.rl_bg_dis);
        title_text_tv=getView(R.id.title_text_tv);
        title_left_btn=getView(R.id.title_left_btn);
        mRecyclerView=getView(R.id.mRecyclerView);
        title_text_tv.setText("特惠卡");
        title_left_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DiscountActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    public void query(){
        showProgressDialog(this,false);
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_PRODUCTIST, params, HttpApi.GET_PRODUCTIST_ID, this);
    }
    //支付
    public void queryBuy(String id){
        // The user id is read from preferences on every call, so a login done after this screen
        // opened is seen on the next purchase.
        if(Utility.isEmpty(PreferenceUtils.getPrefString(DiscountActivity.this, Constants.USERID,""))){
            Intent intent=new Intent(DiscountActivity.this,LoginActivity.class);
            startActivity(intent);
        }else {
            showProgressDialog(this,false);
            Map<String, String> params = okHttpModel.getParams();
            // id is the chosen card's product id, sent as productId; the response comes back under
            // GET_PAY_LOGIN_ID.
            params.put("productId",""+id);
            // Request code GET_PAY_LOGIN_ID leads to the WeChat payment branch in onSucceed.
            okHttpModel.post(HttpApi.GET_PAY_LOGIN, params, HttpApi.GET_PAY_LOGIN_ID, this);
        }
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int requestCode, CommonalityModel commonalityModel) {
        if (null != jsonObject && null != commonalityModel && !Utility.isEmpty(commonalityModel.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (requestCode) {

                    case HttpApi.GET_PRODUCTIST_ID://获取特惠卡列表
                       discountInfos = JsonParse.getDiscountJSON(jsonObject);
                        //判断是否有特惠卡
                        if(discountInfos!=null&&discountInfos.size()>0){
                            setAdapter();
                        }
                        break;

                    case HttpApi.GET_PAY_LOGIN_ID://支付
                        PayInfo payInfo = JsonParse.getWxPayJson(jsonObject);
                        // If no PayInfo is parsed, no payment starts and only the dialog is
                        // closed.
                        if(payInfo!=null){
                            WeChatPayUtils.payment(DiscountActivity.this,payInfo);
                        }

                        break;



                }

            }

        }

        stopProgressDialog();
    }
    //设置适配器
    private void  setAdapter(){
        adapter = new DiscountAdapter(this, discountInfos);
        mRecyclerView.setAdapter(adapter);
    }

    //支付回调监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMessage(String msg) {
        try {
            switch (msg) {
                case "1":
                    //支付成功
                    ToastUtil.showToast("支付成功");
                    query();
                    break;
                case "2":
                    // 支付已取消
                    ToastUtil.showToast("支付已取消");
                    break;
                case "3":
                    // 支付错误
                    ToastUtil.showToast("支付错误");
                    break;
                case "4":
                    ToastUtil.showToast("未知错误");
                    break;
                default:
                    break;
            }



        } catch (Exception e) {
            LogUtils.e(e.getMessage().toString());
        }
    }



    @Override
    public void onFail() {
        stopProgressDialog();

    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any click closes the screen; the back button is the only view wired to this listener.
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DiscountActivity 优惠卡界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DiscountActivity 优惠卡界面");
    }
}
