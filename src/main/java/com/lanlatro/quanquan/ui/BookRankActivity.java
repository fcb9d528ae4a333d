/*
 * Shows a list of ranked books, with a two-way switch and a row of ranking tabs placed in the list
 * header. Two string fields drive every request: type, which text_man sets to "0" and text_men
 * sets to "1", and pickId, the id of the tapped tab from DataUtils.getRankTabs(). getRanking()
 * uses pickId to choose one of four query methods, and each of those uses type to choose between
 * two endpoints. Every reply comes back through onSucceed, which puts a new adapter on the list
 * when the result is non-empty.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.AdmissionBookAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.BoyInfo;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.Recommend;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.DataUtils;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.FlowLayoutTag;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 排行榜页
 */
public class BookRankActivity extends BaseActivity implements NetWorkListener {
    private TextView title_left_btn;
    private TextView title_text_tv;
    private ListView rv_ranking;
    private AdmissionBookAdapter rankingAdapter;
    private TextView text_line;
    private TextView text_line1;
    private TextView text_man;
    private TextView text_men;
    private FlowLayoutTag mFlowLayout;

    private List<BoyInfo> list=new ArrayList<>();
    private List<BoyInfo> rankTabs=new ArrayList<>();
    /**
     * Starts at "0", so the first load, and any switch tap before a tab is tapped, use doQuery().
     */
    private String pickId="0";
    /**
     * Latest non-empty ranking; the row click listener reads books from it by position.
     */
    private List<Recommend> recommends=new ArrayList<>();
    /**
     * Every query method sends "0" to its first endpoint and any other value to its second; only
     * the text_man and text_men buttons change it.
     */
    private String type="0";


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_books_shops);
        ActivityTaskManager.putActivity("BookRankActivity", this);

    }

    @Override
    public void initView() {
        rv_ranking = getView(R.id.rv_ranking);
        title_left_btn = getView(R.id.title_left_btn);
        title_text_tv = getView(R.id.title_text_tv);

        // The header holding the switch and the tab row is added as a ListView header, so it
        // scrolls with the list and takes position 0 in item click callbacks.
        View headerView = LayoutInflater.from(this).inflate(R.layout.head_view_book, null, false);
        rv_ranking.addHeaderView(headerView);
        text_line = (TextView) getView(headerView, R.id.text_line);
        text_line1 = (TextView) getView(headerView, R.id.text_line1);
        text_man = (TextView) getView(headerView, R.id.text_man);
        text_men = (TextView) getView(headerView, R.id.text_men);
        mFlowLayout = (FlowLayoutTag) getView(headerView, R.id.mFlowLayout);

        title_left_btn.setOnClickListener(this);
        text_men.setOnClickListener(this);
        text_man.setOnClickListener(this);
        title_text_tv.setText("排行榜");
    }

    @Override
    protected void initData() {
        list.clear();
        list= DataUtils.getGenderTabs();
        rankTabs=DataUtils.getRankTabs();
        mFlowLayout.removeAllViews();
        // Index 0 is passed as the selected tab when the row is first drawn.
        mFlowLayout.initData(rankTabs,0);
        mFlowLayout.setOnTabClickListener(new FlowLayoutTag.IOnTabClickListener() {
            @Override
            public void onTabClick(int index, TextView textView) {
              pickId=rankTabs.get(index).getId();
                mFlowLayout.removeAllViews();
                mFlowLayout.initData(rankTabs,index);
                getRanking();
            }
        });
        // The first load matches the starting pickId of "0".
        doQuery();
    }

    /**
     *  获取榜单数据
     */
    public void getRanking(){
        // An id outside "0" to "3" matches no branch, so no request is made and the current list
        // stays on screen.
        if("0".equals(pickId)){
            doQuery();
        }else if("1".equals(pickId)){
            query();
        }else if("2".equals(pickId)){
            querySubscribe();
        }else if("3".equals(pickId)){
            queryCollect();
        }
    }

    /**
     * 人气榜 请求网络数据
     */
    private void doQuery() {
        showProgressDialog(this, false);
        Map<String, String> map = okHttpModel.getParams();
        // All four ranking queries share tag GET_HOT_RANKING_ID, so onSucceed handles every response the same
        // way and whichever reply arrives last fills the list.
        if("0".equals(type)) {
            okHttpModel.get(HttpApi.GET_HOT_RANKING, map, HttpApi.GET_HOT_RANKING_ID, this);
        }else {
            okHttpModel.get(HttpApi.GET_HOT_RANGK, map, HttpApi.GET_HOT_RANKING_ID, this);
        }
    }

    /**
     * 点击榜 请求网络数据
     */
    private void query() {
        showProgressDialog(this, false);
        Map<String, String> map = okHttpModel.getParams();
        if("0".equals(type)) {
            okHttpModel.get(HttpApi.GET_CLICK_RANKING, map, HttpApi.GET_HOT_RANKING_ID, this);
        }else {
            okHttpModel.get(HttpApi.GET_GIRL_CLICK_RANKING, map, HttpApi.GET_HOT_RANKING_ID, this);
        }
    }

    /**
     * 订阅榜 请求网络数据
     */
    private void querySubscribe() {
        showProgressDialog(this, false);
        Map<String, String> map = okHttpModel.getParams();
        if("0".equals(type)) {
            okHttpModel.get(HttpApi.GET_BUY_RANKING, map, HttpApi.GET_HOT_RANKING_ID, this);
        }else {
            okHttpModel.get(HttpApi.GET_BUY_RANK, map, HttpApi.GET_HOT_RANKING_ID, this);
        }
    }

    /**
     *收藏榜 请求网络数据
     */
    private void queryCollect() {
        showProgressDialog(this, false);
        Map<String, String> map = okHttpModel.getParams();
        if("0".equals(type)) {
            okHttpModel.get(HttpApi.GET_FAV_RANK, map, HttpApi.GET_HOT_RANKING_ID, this);
        }else {
            okHttpModel.get(HttpApi.GET_GIRL_FAV_RANKING, map, HttpApi.GET_HOT_RANKING_ID, this);
        }
    }

    @Override
    public void onSucceed(JSONObject json, int tag, CommonalityModel commonalityModel) {
        if (json != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (tag) {
                    case HttpApi.GET_HOT_RANKING_ID:
                        List<Recommend> list=JsonParse.getRecommendJson1(json);
                        // An empty or null result leaves the previous adapter and its list in
                        // place, so the old ranking stays visible and its rows still open.
                        if (list != null && list.size() > 0) {
                            // The list is replaced, not appended; each ranking reply is treated as
                            // the complete list.
                            recommends=list;
                            setAdapter();
                        }
                        break;
                }

            }
        }
        // No request here uses tag GET_BOY_ID, so this always closes the progress dialog.
        if (tag != HttpApi.GET_BOY_ID) {
            stopProgressDialog();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BookRankActivity 排行榜");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BookRankActivity 排行榜");
    }

    /**
     * Called for every non-empty reply; a new adapter and click listener replace the previous ones
     * instead of updating them in place.
     */
    private void setAdapter() {
            rankingAdapter = new AdmissionBookAdapter(this,recommends);
            rv_ranking.setAdapter(rankingAdapter);
            rv_ranking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the header view, so i - 1 maps a row back to its index in
                    // recommends. Tapping the first book gives i = 1 and position 0; tapping the
                    // header gives -1, which is ignored.
                    int position=i-1;
                    if(position >= 0) {
                        Intent intent = new Intent(BookRankActivity.this, BookDetailsActivity.class);
                        // Reads the recommends field at click time; onSucceed assigns it just
                        // before setAdapter builds the adapter, so it matches the rows on screen.
                        intent.putExtra("id", recommends.get(position).getId());
                        startActivity(intent);
                    }
                }
            });
        }

    @Override
    public void onFail() {
        // Only the dialog is closed; the previous ranking stays visible.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.text_man:
                // Text colour and the underline's visibility mark the active side; the text_men
                // case mirrors this one.
                text_man.setTextColor(Color.parseColor("#FB2D2D"));
                text_men.setTextColor(Color.parseColor("#5e5e5e"));
                text_line.setVisibility(View.VISIBLE);
                text_line1.setVisibility(View.INVISIBLE);
                // Only type changes. pickId keeps the current tab, so the same kind of ranking is
                // reloaded from the other endpoint.
                type="0";
                getRanking();
                break;
            case R.id.text_men:
                text_man.setTextColor(Color.parseColor("#5e5e5e"));
                text_men.setTextColor(Color.parseColor("#FB2D2D"));
                text_line.setVisibility(View.INVISIBLE);
                text_line1.setVisibility(View.VISIBLE);
                type="1";
                getRanking();
                break;
        }
    }
}
