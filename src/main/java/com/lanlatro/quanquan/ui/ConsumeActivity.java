/*
 * Shows consumption records as a paged list that grows as the user scrolls. initData fetches the
 * first page. onLoadMore advances pageNum and fetches the next page; it is reached from the swipe
 * layout's gesture or from the scroll listener through onSucceeLoadMore. The isRefresh flag, set
 * in onLoadMore, tells setAdpater1 whether to replace the list and build the adapter or append to
 * it. The same flag tells onFail and onError whether to step pageNum back. An empty-state view
 * appears once an adapter exists with no rows.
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
import com.lanlatro.quanquan.adapter.ConsumeAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.Consume;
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
 * @describe 消费记录
 **/
public class ConsumeActivity extends BaseActivity implements NetWorkListener, OnLoadMoreListener, LoadMoreListener {
    //是否加载更多
    private boolean isRefresh;
    /**
     * pageNum starts at 1 and rises by one per load-more over an existing list. A failed load-more
     * moves it back: if the request for page 3 fails, pageNum returns to 2 and the next scroll
     * asks for 3 again.
     */
    private int pageNum=1;
    private int pageSize=20;
    //列表展示
    private List<Consume> consumes = new ArrayList<>();
    private RecyclerView swipe_target;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ConsumeAdapter consumeAdapter;
    private TextView title_text_tv;
    private TextView title_left_btn;
    private NoDataView noDataView;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        ActivityTaskManager.putActivity("ConsumeActivity",this);
        SystemTools.setWindowColor(this,  Color.parseColor("#ffffff"));
    }

    @Override
    protected void initView() {
        noDataView=getView(R.id.noDataView);
        title_text_tv=getView(R.id.title_text_tv);
        title_left_btn=getView(R.id.title_left_btn);
        swipe_target = getView(R.id.swipe_target);
        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
      // The swipe layout's load-more gesture calls onLoadMore below.
      swipeToLoadLayout.setOnLoadMoreListener(this);
        title_text_tv.setText("消费记录");
        noDataView.setData("暂无消费记录");
        title_left_btn.setOnClickListener(this);
        title_left_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ConsumeActivity 消费记录");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConsumeActivity 消费记录");
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ConsumeActivity.this);
        swipe_target.setLayoutManager(linearLayoutManager);
        //列表加载数据
        query();
    }

    //消费列表
    private void query() {
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("pageNum",""+pageNum);
        params.put("pageSize",""+pageSize);
        // The response arrives in onSucceed with GET_CONSUME_ID, or in onFail or onError when the
        // request fails.
        okHttpModel.get(HttpApi.GET_CONSUME, params, HttpApi.GET_CONSUME_ID, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int requestCode, CommonalityModel commonalityModel) {
        if (null != jsonObject && null != commonalityModel && !Utility.isEmpty(commonalityModel.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (requestCode) {

                    case HttpApi.GET_CONSUME_ID://消费列表
                        // Request code GET_CONSUME_ID matches the code used in query().
                        List<Consume> consumeList = JsonParse.geCusumeJSON(jsonObject);
                        // With a non-success status this branch is skipped, but the dialog and the
                        // loading-more indicator are still stopped below.
                        setAdpater1(consumeList);
                        updateEmptyView();
                        break;

                }

            }

        }
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void setAdpater1(List<Consume> consumeList){
        // Example: a first load of 20 rows builds the adapter over consumes; a load-more returning
        // 20 more makes consumes 40 long and hands it back through setData.
        if (!isRefresh) {
            consumes.clear();
            consumes.addAll(consumeList);
            consumeAdapter = new ConsumeAdapter(ConsumeActivity.this, consumes);
            swipe_target.setAdapter(consumeAdapter);
        } else {
            consumes.addAll(consumeList);
            consumeAdapter.setData(consumes);
        }
        // Attached again after every page so that scrolling to the end can call onSucceeLoadMore.
        ScrollListener.scrollListerer(swipe_target,this);
    }

//是否展示无数据界面
    private void updateEmptyView() {

        // Before any successful page there is no adapter, so the empty view keeps whatever state
        // the layout gave it.
        if (consumeAdapter != null)

        {
            noDataView.setVisibility(consumeAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }

    }


    @Override
    public void onFail() {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (isRefresh) pageNum--;
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onError(Exception e) {
        if (isRefresh) pageNum--;
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onLoadMore() {
        // With no first page shown (it failed), this asks for page 1 again.
        isRefresh = consumeAdapter != null;
        // Only a load-more over a list that is already shown advances the page.
        if (isRefresh) pageNum ++;
        query();
    }

    @Override
    public void onSucceeLoadMore() {
        // The scroll listener's callback takes the same path as the swipe gesture, including the
        // page bump and request.
        onLoadMore();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any click closes the screen; the back button is the only view wired to this listener
        // here.
        finish();
    }
}
