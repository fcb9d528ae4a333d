/*
 * Shows the recharge history in pages of ten. initData calls query for page 1. Later pages come
 * from a pull-up on SwipeToLoadLayout or from ScrollListener calling onSucceeLoadMore, and both
 * reach onLoadMore, which advances pageNum and queries again. onSucceed passes each page to
 * setAdpater1, which either replaces rechargeVos and builds the adapter or appends to it, and
 * updateEmptyView then shows or hides the no-data view. onFail and onError undo a load-more's page
 * step.
 */
package com.lanlatro.quanquan.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlatro.quanquan.Interface.LoadMoreListener;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.RechargeAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.RechargeVo;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.SystemTools;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.NoDataView;
import com.lanlatro.quanquan.weight.ScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值记录
 */
public class RechargeActivity extends BaseActivity implements NetWorkListener, OnLoadMoreListener, LoadMoreListener {

    private TextView title_text_tv, title_left_btn;
    private RecyclerView swipe_target;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RechargeAdapter rechargeAdapter;
    /**
     * False means the next reply replaces the list and builds a new adapter, and true means it
     * appends. onLoadMore is the only place that sets it.
     */
    private boolean isRefresh;
    private NoDataView noDataView;
    /**
     * pageNum is the 1-based page sent with each request. After page 3 has loaded, the next
     * load-more sends 4.
     */
    private int pageNum = 1, pageSize = 10;
    /**
     * This is the one list the adapter holds. It is cleared and refilled, never reassigned, so an
     * adapter built over it sees each change.
     */
    private List<RechargeVo> rechargeVos = new ArrayList<>();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        ActivityTaskManager.putActivity("RechargeActivity", this);
        SystemTools.setWindowColor(this, Color.parseColor("#ffffff"));
    }

    @Override
    protected void initView() {
        noDataView = getView(R.id.noDataView);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        swipe_target = getView(R.id.swipe_target);
        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
        // A pull-up at the end of the list calls onLoadMore below.
        swipeToLoadLayout.setOnLoadMoreListener(this);
        title_text_tv.setText("充值记录");
        title_left_btn.setOnClickListener(this);
        title_left_btn.setVisibility(View.VISIBLE);
        // This text is shown by noDataView when updateEmptyView finds no rows.
        noDataView.setData("暂无充值记录");
    }

    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        swipe_target.setLayoutManager(manager);
        query();
    }

    private void query() {
        showProgressDialog(RechargeActivity.this,false);
        Map map = okHttpModel.getParams();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        // The code GET_HISTORY_ID must match the check in onSucceed, or the page is dropped.
        okHttpModel.get(HttpApi.GET_HISTORY, map, HttpApi.GET_HISTORY_ID, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int requestCode, CommonalityModel commonalityModel) {
        // Only a SUCESSCODE status with request code GET_HISTORY_ID updates the list and the empty
        // view. Other replies just end loading and close the dialog.
        if (jsonObject != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode()) && Constants.SUCESSCODE.equals(commonalityModel.getStatusCode()) && requestCode == HttpApi.GET_HISTORY_ID) {
            List<RechargeVo> list = JsonParse.getRecharJSON(jsonObject);
            setAdpater1(list);
            updateEmptyView();
        }
        // Both run for used and ignored replies, so neither the load-more spinner nor the dialog
        // stays up after a response.
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    /**
     * The append path needs an adapter from an earlier first load; isRefresh becomes true only in
     * onLoadMore, once that adapter exists.
     */
    private void setAdpater1(List<RechargeVo> list) {
        if (!isRefresh) {
            rechargeVos.clear();
            rechargeVos.addAll(list);
            rechargeAdapter = new RechargeAdapter(this, rechargeVos);
            swipe_target.setAdapter(rechargeAdapter);
        } else {
            rechargeVos.addAll(list);
            // setData gets back the same list it already holds, now longer. For example, 10 rows
            // plus a page of 10 gives 20.
            rechargeAdapter.setData(rechargeVos);
        }
        // After each page, this passes the list and this activity, as its LoadMoreListener, to
        // ScrollListener, whose callback is onSucceeLoadMore.
        ScrollListener.scrollListerer(swipe_target, this);
    }

    //没有记录时显示空视图
    private void updateEmptyView() {
        // Before any page has been shown there is no adapter, so the empty view keeps the state
        // set by the layout.
        if (rechargeAdapter != null) {
            noDataView.setVisibility(rechargeAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onFail() {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (isRefresh) pageNum -= 1;
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        // For example, pageNum 2 from a load-more falls back to 1 if the request throws, so the
        // next load-more asks for page 2 again.
        if (isRefresh) pageNum -= 1;
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    /**
     * Once a first page is shown, isRefresh makes the response append instead of replace; after
     * this it stays true. With no first page shown (it failed), page 1 is asked for again.
     */
    @Override
    public void onLoadMore() {
        // For example, once page 1 is shown the adapter exists, so pageNum becomes 2 and page 2 is
        // appended. If page 1 had failed, pageNum stays 1 and page 1 is loaded again as a fresh
        // list.
        isRefresh = rechargeAdapter != null;
        if (isRefresh) pageNum += 1;
        query();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RechargeActivity 充值记录");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RechargeActivity 充值记录");
    }

    @Override
    public void onSucceeLoadMore() {
        // This sends the ScrollListener callback down the same paging path as the pull-up.
        onLoadMore();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is registered for clicks here, so any click finishes the activity.
        finish();
    }
}
