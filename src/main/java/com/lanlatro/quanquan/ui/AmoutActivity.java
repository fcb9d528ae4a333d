/*
 * Runs the gold recharge screen. On creation it requests the recharge package list and the user's
 * profile; the packages fill a two-column grid, and the profile fills a header with avatar, ID,
 * nickname and balance. Tapping a package stores its productId. The pay button, for a logged-in
 * user, posts that productId and hands the returned PayInfo to WeChatPayUtils. The payment outcome
 * arrives later as an EventBus String, and on success the profile is fetched again so the shown
 * balance is current; every network response is routed through onSucceed by its request code.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.AmoutAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.GoldVo;
import com.lanlatro.quanquan.bean.PayInfo;
import com.lanlatro.quanquan.bean.UserInfo;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.LogUtils;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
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
 * 金币充值
 */
public class AmoutActivity extends BaseActivity implements NetWorkListener {

    /**
     * Header and title views; text_pay starts a payment and title_left_btn closes the screen, both
     * through onWork.
     */
    private TextView text_pay,text_name,text_card,text_gold,title_text_tv,title_left_btn;

    private ImageView iv_head;
    private RecyclerView mRecyclerView;

    private AmoutAdapter amoutAdapter;
    /**
     * Replaced wholesale by the GET_PAY_ID response. The item click listener indexes into whichever
     * list is current when it fires.
     */
    private List<GoldVo> goldVos=new ArrayList<>();
    /**
     * Last profile parsed from a GET_USERINFO_ID response; updateView reads it and is only called
     * once it is non-null.
     */
    private UserInfo userInfo;

    /**
     * productId of the selected package. It stays empty until setAdapter runs on the first
     * non-empty list, and wxPay refuses to post while it is empty.
     */
    private String productId="";


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_amout);
        ActivityTaskManager.putActivity("AmoutActivity",this);
        // Registration lets EventMessage receive payment results; onDestroy unregisters it, and
        // the two must stay paired so the bus drops this activity when it is destroyed.
        EventBus.getDefault().register(this);
        query();
        queryLm();
    }

    @Override
    protected void initView() {
        text_pay=getView(R.id.text_pay);
        text_name=getView(R.id.text_name);
        text_card=getView(R.id.text_card);
        text_gold=getView(R.id.text_gold);
        iv_head=getView(R.id.iv_head);
        title_text_tv=getView(R.id.title_text_tv);
        title_left_btn=getView(R.id.title_left_btn);
        mRecyclerView=getView(R.id.mRecyclerView);
        title_text_tv.setText("充值");
        title_left_btn.setOnClickListener(this);
        text_pay.setOnClickListener(this);
        title_left_btn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        GridLayoutManager manager1=new GridLayoutManager(this,2);
        mRecyclerView.setLayoutManager(manager1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        onWork(v);
    }

    //点击事件
    private void onWork(View v) {
        // Login is judged only by a non-empty stored user ID, read on every click so a login made
        // on another screen counts on return.
        String userID =PreferenceUtils.getPrefString(this, Constants.USERID, "");
        switch (v.getId()) {
            case R.id.text_pay:
               if(Utility.isEmpty(userID)){
                    startActivity(new Intent(AmoutActivity.this, LoginActivity.class));
                }else{
                   wxPay();
               }
                break;
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_cancel:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 请求微信支付
     */
    private void wxPay(){
        // Blocks paying before the package list has loaded, because setAdapter is what first sets
        // productId.
        if(Utility.isEmpty(productId)){
            ToastUtil.showToast("请选择您所要充值的金币");
            return;
        }
        Map<String,String> params= okHttpModel.getParams();
        params.put("productId",""+productId);
        // GET_PAY_LOGIN_ID is the request code that onSucceed matches to hand the returned PayInfo to the
        // WeChat payment call.
        okHttpModel.post(HttpApi.GET_PAY_LOGIN,params,HttpApi.GET_PAY_LOGIN_ID,this);
    }


    /**
     * 充值列表
     */
    private void query(){
        showProgressDialog(this, false);
        Map<String,String> params=okHttpModel.getParams();
        // GET_PAY_ID marks the recharge list response in onSucceed.
        okHttpModel.get(HttpApi.GET_PAY,params,HttpApi.GET_PAY_ID,this);

    }

    /**
     * 查询用户信息
     */
    private void queryLm(){
        showProgressDialog(this, false);
        Map<String,String> params=okHttpModel.getParams();
        // GET_USERINFO_ID marks the user info response. It is also re-sent after a successful payment so
        // the balance refreshes.
        okHttpModel.get(HttpApi.GET_USERINFO,params,HttpApi.GET_USERINFO_ID,this);
    }

    @Override
    public void onSucceed(JSONObject json, int requestCode, CommonalityModel commonalityModel) {
        stopProgressDialog();
        // A response with a null body, a null model or any status code other than SUCESSCODE is
        // dropped after the dialog is stopped, leaving the screen as it was.
        if (json != null && commonalityModel != null) {
            if (!Utility.isEmpty(commonalityModel.getStatusCode()) && Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (requestCode){
                    case HttpApi.GET_USERINFO_ID:
                        userInfo = JsonParse.getUserInfoJSON(json);
                        if(userInfo!=null){
                            updateView();
                        }
                        break;
                    case HttpApi.GET_PAY_ID:
                        goldVos=JsonParse.getAmountJson1(json);
                        // An empty or null list leaves the grid and the current productId
                        // untouched.
                        if(goldVos!=null&&goldVos.size()>0) {
                            setAdapter();
                        }
                        break;
                    case HttpApi.GET_PAY_LOGIN_ID:
                        PayInfo info= JsonParse.getWxPayJson(json);
                        if(info!=null) {
                            WeChatPayUtils.payment(this,info);
                        }
                        break;
                }
            }
        }
    }

    //支付结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMessage(String Message) {
        try {
            // Only the four codes below produce a toast; any other string is ignored.
            switch (Message) {
                case "1"://返回成功
                    ToastUtil.showToast("支付成功");
                    // Fetching the profile again lets updateView show the balance after the
                    // recharge.
                    queryLm();
                    break;
                case "2"://返回取消
                    ToastUtil.showToast("支付已取消");
                    break;
                case "3"://发生错误
                    ToastUtil.showToast("支付错误");
                    break;
                case "4"://未知错误
                    ToastUtil.showToast("未知错误");
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage().toString() + "");
        }
    }


    //刷新界面
    private void updateView(){
        text_card.setText("ID:"+userInfo.getUserId());
        text_name.setText(""+userInfo.getNickName());
        // With no avatar URL the image view is left as it is rather than cleared.
        if(!Utility.isEmpty(userInfo.getHeadimgurl())){
            GlideUtils.CreateImageCircular(userInfo.getHeadimgurl(),iv_head, R.mipmap.ic_default_bg);
        }
        text_gold.setText(""+userInfo.getBalance());
    }
    public void setAdapter() {
        amoutAdapter=new AmoutAdapter(this, goldVos);
        // Preselecting position 0 both highlights the first package and sets productId, so Pay
        // works without a tap. For example, with three packages loaded, the first one is charged
        // unless another is tapped.
        amoutAdapter.setSelectedItem(0);
        productId=goldVos.get(0).getProductId();
        mRecyclerView.setAdapter(amoutAdapter);
        amoutAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap replaces productId with the tapped package's id, then moves the
                // highlight and redraws the grid.
                productId=goldVos.get(position).getProductId();
                amoutAdapter.setSelectedItem(position);
                amoutAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name matches the onPageEnd call in onPause, so the analytics pair up page start and
        // end.
        MobclickAgent.onPageStart("AmoutActivity金币充值页面"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AmoutActivity金币充值页面");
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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解绑
    }
}
