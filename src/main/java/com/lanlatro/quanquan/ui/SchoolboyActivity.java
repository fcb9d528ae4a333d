/*
 * Shows a boys' or girls' book page, picked by the "type" extra, with three sections:
 * recommendations in a vertical list, and new books and rankings in three-column grids. The data
 * comes from three GET requests run as a chain: query, then queryNew, then queryAll. Each next
 * request is sent from onSucceed only after the previous one returns the success status code. Each
 * result replaces its list field, and the matching set method gives that same list object to a new
 * adapter, whose click handler reads it by position to open BookDetailsActivity with the book's
 * id.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.AdmissionNewAdapter;
import com.lanlatro.quanquan.adapter.NewAdapter2;
import com.lanlatro.quanquan.adapter.NewSchAdapter;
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
 *男女生自己 推荐页面
 */

public class SchoolboyActivity extends BaseActivity implements NetWorkListener {

    private RecyclerView rv_recommend;
    private RecyclerView rv_new;
    private RecyclerView rv_list;
    /**
     * Each list starts empty and is replaced by the parsed response in onSucceed before its
     * adapter is built.
     */
    private List<Recommend> recommends = new ArrayList<>();
    private List<Recommend> newBooks = new ArrayList<>();
    private List<Recommend> rankings = new ArrayList<>();
    private AdmissionNewAdapter admissionNewAdapter;
    private NewSchAdapter newAdapter;
    private NewAdapter2 rankingAdapter;
    /**
     * Set from the intent in initData and passed on unchanged to LikeActivity and
     * LikeBookActivity; "0" selects the boys title and endpoints, and any other value selects the
     * girls ones.
     */
    private String type;
    private TextView title_left_btn;//返回
    private TextView title_text_tv;//标题
    private TextView text_more;//更多
    private TextView text_more1;//更多

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_school);
        ActivityTaskManager.putActivity("SchoolboyActivity", this);

    }

    @Override
    protected void initView() {
        text_more1 = getView(R.id.text_more1);
        text_more = getView(R.id.text_more);
        title_left_btn = getView(R.id.title_left_btn);
        title_text_tv = getView(R.id.title_text_tv);
        rv_recommend = getView(R.id.rv_recommend);
        rv_new = getView(R.id.rv_new);
        rv_list = getView(R.id.rv_list);
        // The activity itself is the listener for all three views, so its onClick switch handles
        // these clicks.
        title_left_btn.setOnClickListener(this);
        text_more.setOnClickListener(this);
        text_more1.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        // The "" + type turns a missing extra into the string "null", so no extra falls through to
        // the girls branch instead of throwing.
        if ("0".equals("" + type)) {
            title_text_tv.setText("男生");
        } else {
            title_text_tv.setText("女生");
        }

        // Each RecyclerView gets its own layout manager, because RecyclerView rejects a layout
        // manager that is already attached to another view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_recommend.setLayoutManager(linearLayoutManager);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 3);
        rv_new.setLayoutManager(gridLayoutManager1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rv_list.setLayoutManager(gridLayoutManager);
        // Starts the request chain; the adapters are set only later, from the responses.
        query();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so the start and end calls pair up
        // for this screen.
        MobclickAgent.onPageStart("SchoolboyActivity 男生女生页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolboyActivity 男生女生页面");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_more:
                Intent intent = new Intent(SchoolboyActivity.this, LikeActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.text_more1:
                Intent intent1 = new Intent(SchoolboyActivity.this, LikeBookActivity.class);
                intent1.putExtra("type", type);
                startActivity(intent1);
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    /**
     * Second step of the chain, started only after the recommend response succeeds; GET_BOOK_RECOMEND_ID is boys
     * and GET_BOOK_GIRL_ID is girls.
     */
    private void queryNew() {
        Map<String, String> map = okHttpModel.getParams();
        if ("0".equals("" + type)) {
            okHttpModel.get(HttpApi.GET_BOOK_RECOMEND, map, HttpApi.GET_BOOK_RECOMEND_ID, this);
        } else {
            okHttpModel.get(HttpApi.GET_BOOK_GIRL, map, HttpApi.GET_BOOK_GIRL_ID, this);
        }
    }

    /**
     * First step of the chain; GET_BOY_RECOMEND_ID is boys and GET_GIRL_RECOMEND_ID is girls.
     */
    private void query() {
        Map<String, String> map = okHttpModel.getParams();
        if ("0".equals("" + type)) {
            okHttpModel.get(HttpApi.GET_BOY_RECOMEND, map, HttpApi.GET_BOY_RECOMEND_ID, this);
        } else {
            okHttpModel.get(HttpApi.GET_GIRL_RECOMEND, map, HttpApi.GET_GIRL_RECOMEND_ID, this);
        }

    }

    /**
     * Last step of the chain, started only after the new-book response succeeds; GET_BOOK_RANKING_ID is boys
     * and GET_GIRL_RANKING_ID is girls.
     */
    private void queryAll() {
        Map<String, String> map = okHttpModel.getParams();
        if ("0".equals("" + type)) {
            okHttpModel.get(HttpApi.GET_BOOK_RANKING, map, HttpApi.GET_BOOK_RANKING_ID, this);
        } else {
            okHttpModel.get(HttpApi.GET_GIRL_RANKING, map, HttpApi.GET_GIRL_RANKING_ID, this);
        }

    }

    /**
     * Left empty, as onError is: a failed step shows nothing and sends no later request, so its
     * section and every later section stay empty.
     */
    @Override
    public void onFail() {

    }

    @Override
    public void onSucceed(JSONObject json, int requestType, CommonalityModel model) {

        // A null response, a missing status or a non-success status ends the chain here, because
        // the next query is sent only from inside the cases below.
        if (json != null && model != null && !Utility.isEmpty(model.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(model.getStatusCode())) {
                switch (requestType) {
                    case HttpApi.GET_BOY_RECOMEND_ID:
                    case HttpApi.GET_GIRL_RECOMEND_ID:
                        recommends = JsonParse.getRecommendJson1(json);
                        if (recommends != null && recommends.size() > 0) {
                            setAdapter();
                        }
                        // The new-book request is sent even when no recommendations were parsed;
                        // an empty result only skips building that adapter.
                        queryNew();
                        break;
                    case HttpApi.GET_BOOK_GIRL_ID:
                    case HttpApi.GET_BOOK_RECOMEND_ID:
                        newBooks = JsonParse.getRecommendJson1(json);
                        if (newBooks != null && newBooks.size() > 0) {
                            setNewAdapter();
                        }
                        queryAll();
                        break;
                    case HttpApi.GET_BOOK_RANKING_ID:
                    case HttpApi.GET_GIRL_RANKING_ID:
                        // Last step: nothing further is requested after the rankings arrive.
                        rankings = JsonParse.getRecommendJson1(json);
                        if (rankings != null && rankings.size() > 0) {
                            setRankingAdapter();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onError(Exception e) {

    }

    /**
     * Keeps at most the first three rankings: 10 parsed items leave 3, and 2 items stay 2.
     */
    private void setRankingAdapter() {
        List<Recommend> firstThree = new ArrayList<>();
        for (int i = 0; i < rankings.size(); i++) {
            if (i < 3) {
                firstThree.add(rankings.get(i));
            }
        }
        // The list is trimmed in place because the click handler indexes rankings and must
        // match what the adapter shows.
        rankings.clear();
        rankings.addAll(firstThree);
        // The adapter and the click handler below share the trimmed rankings list, so position n
        // in the grid is rankings.get(n).
        rankingAdapter = new NewAdapter2(this, rankings);
        rv_list.setAdapter(rankingAdapter);
        rankingAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SchoolboyActivity.this, BookDetailsActivity.class);
                intent.putExtra("id", rankings.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void setNewAdapter() {
        // Only an exact count of 8 is trimmed to 6, which fills two rows of the three-column grid;
        // counts such as 7 or 9 are shown unchanged. Index 7 is removed before 6, because removing
        // 6 first would shrink the list to 7 items and leave no index 7.
        if (newBooks.size() == 8) {
            newBooks.remove(7);
            newBooks.remove(6);
        }
        newAdapter = new NewSchAdapter(this, newBooks);
        rv_new.setAdapter(newAdapter);
        newAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SchoolboyActivity.this, BookDetailsActivity.class);
                // The position indexes newBooks, the same list the adapter was given, so it
                // matches what is shown.
                intent.putExtra("id", newBooks.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void setAdapter() {
        admissionNewAdapter = new AdmissionNewAdapter(this, recommends);
        rv_recommend.setAdapter(admissionNewAdapter);
        admissionNewAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SchoolboyActivity.this, BookDetailsActivity.class);
                // Same pattern as the other sections: the click position indexes the list handed
                // to this adapter.
                intent.putExtra("id", recommends.get(position).getId());
                startActivity(intent);
            }
        });
    }
}
