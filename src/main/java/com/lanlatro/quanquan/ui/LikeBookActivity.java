/*
 * Fetches a book ranking list as soon as the screen is created and shows it in a vertical list
 * whose items open BookDetailsActivity. initCreate reads the "type" extra and calls queryAll right
 * away, without a progress dialog. The response arrives in onSucceed under GET_BOOK_RANKING_ID
 * whichever of the two endpoints was used. onSucceed replaces recommends and builds a new adapter
 * over it, and the click handler indexes that same list. All callbacks end the swipe layout's
 * load-more state and stop any progress dialog.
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
import com.lanlatro.quanquan.adapter.AdmissionNewAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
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
 * Ranking list chosen by the "type" extra. Request code GET_BOOK_RANKING_ID matches the response in onSucceed
 * to this query.
 */
public class LikeBookActivity extends BaseActivity implements NetWorkListener {
    private TextView title_text_tv, title_left_btn;
    private RecyclerView swipe_target;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Replaced as a whole by each successful parse; the adapter and the click handler both read
     * it.
     */
    private List<Recommend> recommends = new ArrayList<>();
    private AdmissionNewAdapter newAdapter;

    private String type;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_love);
        ActivityTaskManager.putActivity("LoveActivity", this);
        // Must be read before queryAll, which uses it to choose the endpoint.
        type = getIntent().getStringExtra("type");
        // onSucceed touches swipe_target and swipeToLoadLayout, so those views must be bound by
        // the time the response is delivered.
        queryAll();
    }

    @Override
    protected void initView() {
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        swipe_target = getView(R.id.swipe_target);
        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
        // The "" prefix shows a missing extra as "null" rather than passing null to setText.
        title_text_tv.setText("" + getIntent().getStringExtra("title"));
        title_left_btn.setVisibility(View.VISIBLE);
        title_left_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_target.setLayoutManager(layoutManager);
        // Writes a fixed title to the same view that initView fills from the "title" extra.
        title_text_tv.setText("榜单推荐");
    }

    /**
     * 榜单推荐
     */
    private void queryAll() {
        Map<String, String> params = okHttpModel.getParams();
        // A missing extra becomes "null" here, so only the exact string "0" picks
        // GET_BOOK_RANKING. Any other value, such as "1" or no extra, picks GET_GIRL_RANKING.
        if ("0".equals("" + type)) {
            okHttpModel.get(HttpApi.GET_BOOK_RANKING, params, HttpApi.GET_BOOK_RANKING_ID, this);
        } else {
            okHttpModel.get(HttpApi.GET_GIRL_RANKING, params, HttpApi.GET_BOOK_RANKING_ID, this);
        }
    }

    @Override
    public void onSucceed(JSONObject data, int requestCode, CommonalityModel commonalityModel) {
        stopProgressDialog();
        // A null body, a missing model, an empty status or a non-success status is dropped without
        // a message, and the current list stays.
        if (data != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (requestCode) {
                    case HttpApi.GET_BOOK_RANKING_ID:
                        recommends = JsonParse.getRecommendJson1(data);
                        // A null or empty result leaves any earlier adapter in place instead of
                        // clearing the rows.
                        if (recommends != null && recommends.size() > 0) {
                            setAdapter();
                        }
                        break;
                }
            }
        }
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void setAdapter() {
        newAdapter = new AdmissionNewAdapter(this, recommends);
        swipe_target.setAdapter(newAdapter);
        // Reads recommends when clicked. This matches the adapter, because setAdapter always
        // builds the adapter from the list that was just stored.
        newAdapter.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(LikeBookActivity.this, BookDetailsActivity.class);
            intent.putExtra("id", recommends.get(position).getId());
            startActivity(intent);
        });
    }

    @Override
    public void onFail() {
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back button is the only view this class gives this listener, so any click here
        // closes the screen.
        finish();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must use the same page name as onPageEnd in onPause so the analytics page visit pairs
        // up.
        MobclickAgent.onPageStart("LikeBookActivity 榜单推荐"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LikeBookActivity 榜单推荐"); //统计页面
    }
}
