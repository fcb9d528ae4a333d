/*
 * Shows a "guess you like" list built from the user's reading history. initData calls
 * queryFootprints, and onSucceed then chooses between two follow-up queries. If history exists, it
 * takes the first book's id and calls queryDeil for recommendations tied to that book. If history
 * is empty, it calls queryRecommend for general ones. Both follow-up responses replace recommends
 * and build a new LoveChoseAdapter over it, whose item clicks open BookDetailsActivity with the
 * chosen book's id.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.LoveChoseAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.BookBean;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.Recommend;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * desc: 猜你喜欢
 */
public class LoveActivity extends BaseActivity implements NetWorkListener {
    private TextView title_text_tv, title_left_btn;
    private RecyclerView swipe_target;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Sent by both recommendation queries along with pageSize. Nothing in this class changes
     * either value, so the request is always page 1 with 5 items.
     */
    private int pageNum = 1;
    private int pageSize = 5;
    /**
     * Replaced as a whole by each recommendation response; the click handler indexes into it.
     */
    private List<Recommend> recommends = new ArrayList<>();
    private LoveChoseAdapter choseAdapter;
    private boolean isRefresh;
    /**
     * Set only from the footprint response and read only by queryDeil.
     */
    private String bookId;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_love);
        ActivityTaskManager.putActivity("LoveActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        swipe_target = getView(R.id.swipe_target);
        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
        title_text_tv.setText("" + getIntent().getStringExtra("title"));
        title_left_btn.setVisibility(View.VISIBLE);
        title_left_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_target.setLayoutManager(layoutManager);
        // Starts the two-step load: reading history first, then recommendations based on the result.
        queryFootprints();
    }

    /**
     * 查询收藏，有则按第一本书取推荐
     */
    private void queryFootprints() {
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_FOOTPRINT_LIST, params, HttpApi.GET_FOOTPRINT_LIST_ID, this);
    }

    private void queryDeil() {
        // This is the only request here that opens the progress dialog; the footprint and general
        // queries do not.
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);
        // The book id is appended to the path. It is always set by the GET_FOOTPRINT_LIST_ID response before this
        // call.
        okHttpModel.get(HttpApi.GET_RECOMMEND_DEIL + bookId, params, HttpApi.GET_RECOMMEND_ID, this);
    }

    private void queryRecommend() {
        Map<String, String> params = okHttpModel.getParams();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);
        okHttpModel.get(HttpApi.GET_RECOMMEND, params, HttpApi.RECOMMEND_ID, this);
    }

    @Override
    public void onSucceed(JSONObject data, int requestCode, CommonalityModel commonalityModel) {
        stopProgressDialog();
        // A dropped footprint response means neither follow-up query runs, so the list stays
        // empty.
        if (data != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (requestCode) {
                    case HttpApi.GET_FOOTPRINT_LIST_ID:
                        List<BookBean> bookBeans = JsonParse.getReadJSON(data);
                        if (bookBeans != null && bookBeans.size() > 0) {
                            // Only the first book read decides the recommendations. The rest are
                            // ignored.
                            bookId = bookBeans.get(0).getResource().getId();
                            queryDeil();
                        } else {
                            // With no reading history, general recommendations are fetched instead,
                            // using the same paging.
                            queryRecommend();//查询用户喜欢的推荐
                        }
                        break;
                    // Both recommendation results are parsed and shown the same way; only the
                    // request ids differ.
                    case HttpApi.GET_RECOMMEND_ID:
                        recommends = JsonParse.getRecommendJson(data);
                        setAdapter();
                        break;
                    case HttpApi.RECOMMEND_ID:
                        recommends = JsonParse.getRecommendJson(data);
                        setAdapter();
                        break;
                }
            }
        }
    }

    private void setAdapter() {
        // A fresh adapter is attached for each result rather than updating the old one.
        choseAdapter = new LoveChoseAdapter(this, recommends);
        swipe_target.setAdapter(choseAdapter);
        // Reads recommends at click time. The adapter was built from that same list, so positions
        // line up.
        choseAdapter.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(LoveActivity.this, BookDetailsActivity.class);
            intent.putExtra("id", recommends.get(position).getId());
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one used in onPageEnd in onPause for the analytics visit to
        // pair up.
        MobclickAgent.onPageStart("LoveActivity 猜你喜欢"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoveActivity 猜你喜欢"); //统计页面
    }
    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is given this listener in this class, so a click closes the screen.
        finish();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }
}
