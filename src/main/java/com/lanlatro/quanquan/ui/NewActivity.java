/*
 * Shows one list of recommended books, titled from the "title" intent extra. initData sets a
 * vertical layout manager on swipe_target, which initView must already have bound, and then calls
 * doQuery. The reply reaches onSucceed, which parses it into Recommend items and passes them to
 * setAdapter to fill recommends and the adapter. Tapping a row opens BookDetailsActivity with that
 * item's id. onFail and onError only close the progress dialog and end any load-more animation.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.LoveChoseAdapter;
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
 * 最新页面
 */
public class NewActivity extends BaseActivity implements NetWorkListener {

    private TextView title_text_tv, title_left_btn;
    private RecyclerView swipe_target;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LoveChoseAdapter choseAdapter;
    /**
     * pageNum stays 1 and pageSize stays 1000 in this class, so the list is asked for as a single
     * page of up to 1000 items.
     */
    private int pageNum = 1, pageSize = 1000;
    /**
     * The adapter is built over this same list, so a row position is also an index into it.
     */
    private List<Recommend> recommends = new ArrayList<>();
    /**
     * Chooses setAdapter's branch. False replaces the list and builds a new adapter, and true
     * appends and reuses the adapter. It starts false.
     */
    private boolean isRefresh;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new);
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
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_target.setLayoutManager(manager);
        doQuery();
    }

    //最新推荐
    private void doQuery() {
        // Opened here and closed by whichever of onSucceed, onFail or onError ends the request.
        showProgressDialog(NewActivity.this,false);
        Map map = okHttpModel.getParams();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        // The code HOT_NEW comes back as requestCode in onSucceed and must match the check there,
        // or the response is ignored.
        okHttpModel.get(HttpApi.GET_NEW, map, HttpApi.HOT_NEW, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int requestCode, CommonalityModel commonalityModel) {
        stopProgressDialog();
        // The reply is used only when its status code equals Constants.SUCESSCODE and the request
        // code is HOT_NEW.
        if (jsonObject != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode()) && Constants.SUCESSCODE.equals(commonalityModel.getStatusCode()) && requestCode == HttpApi.HOT_NEW) {
            List<Recommend> list = JsonParse.getRecommendJson1(jsonObject);
            // An empty or missing list skips setAdapter, so the rows already shown stay instead of
            // being cleared.
            if (list != null && list.size() > 0) {
                setAdapter(list);
            }
        }
        // This runs whether or not the data was used, so a load-more indicator does not keep
        // spinning after a reply.
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void setAdapter(List<Recommend> list) {
        if (!isRefresh) {
            recommends.clear();
            recommends.addAll(list);
            choseAdapter = new LoveChoseAdapter(this, recommends);
            swipe_target.setAdapter(choseAdapter);
        } else {
            recommends.addAll(list);
            choseAdapter.setData(recommends);
        }
        // The listener is set again on each call and reads recommends at click time, so it follows
        // whatever the list holds then.
        choseAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewActivity.this, BookDetailsActivity.class);
                // The position indexes recommends directly, which lines up because the adapter was
                // given this same list.
                intent.putExtra("id", recommends.get(position).getId());
                startActivity(intent);
            }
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
        // Only the back button is registered for clicks here, so any click finishes the activity.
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
        // This is paired with onPageEnd in onPause under the same page name, so Umeng analytics
        // counts the time on this screen between the two.
        MobclickAgent.onPageStart("NewActivity 新书推荐");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewActivity 新书推荐");
    }

}
