/*
 * Shows book rankings. A left list of tabs picks which ranking to show, and two header labels pick
 * between two sets, stored in type as 0 or 1. Tapping a tab, switching the header, or scrolling
 * the ranking list to its bottom sets pickId and calls getRanking, which maps "0" to "3" onto four
 * query methods that each choose a URL by type. Every reply reaches onSucceed, which replaces
 * recommends and rebuilds the ranking list in setAdapter. pickId, type and currentPosition are
 * shared by the click handlers, the scroll listener and getRanking, and they change together with
 * the tab highlight.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.RankBoyAdapter;
import com.lanlatro.quanquan.adapter.RankingAdapter;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankingActivity extends BaseActivity implements NetWorkListener {

    /**
     * rv_left lists the ranking tabs from DataUtils.getRankTabs, and rv_ranking lists the books of
     * the chosen ranking.
     */
    private ListView rv_left, rv_ranking;
    private RankBoyAdapter boyAdapter;
    private RankingAdapter rankingAdapter;
    private TextView title_text_tv, title_left_btn;
    /**
     * text_man and text_men are the two header switches, and text_line and text_line1 are their
     * underlines; onClick keeps one of the two visible.
     */
    private TextView text_men, text_man, text_line, text_line1;
    private List<Recommend> recommends = new ArrayList<>();
    private List<BoyInfo> boyInfos = new ArrayList<>();
    /**
     * The value is 0 at start and after tapping text_man, and 1 after tapping text_men. Each query
     * method sends its first URL for 0 and its second URL for any other value.
     */
    private int type = 0;
    /**
     * This is the id of the selected tab, as read by getRanking. It starts at "0" to match tab 0,
     * which initData highlights.
     */
    private String pickId = "0";
    /**
     * Index of the highlighted tab. The bottom-scroll handler adds one to it to move to the next
     * tab.
     */
    private int currentPosition = 0;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ranking);
        ActivityTaskManager.putActivity("RankingActivity", this);
    }

    @Override
    protected void initView() {
        rv_left = getView(R.id.rv_left);
        text_line1 = getView(R.id.text_line1);
        text_line = getView(R.id.text_line);
        text_men = getView(R.id.text_men);
        text_man = getView(R.id.text_man);
        rv_ranking = getView(R.id.rv_ranking);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);

        title_left_btn.setOnClickListener(this);
        text_men.setOnClickListener(this);
        text_man.setOnClickListener(this);
        title_text_tv.setText("排行榜");
    }


    @Override
    protected void initData() {
        boyInfos.clear();
        // The field now refers to the list from DataUtils, and the adapter below is built over
        // that list, so boyInfos.get(position) matches the tapped row.
        boyInfos = DataUtils.getRankTabs();
        boyAdapter = new RankBoyAdapter(this, boyInfos);
        // Tab 0 is highlighted before any click, in step with pickId "0" and the doQuery call at
        // the end of initData.
        boyAdapter.setSelectedItem(0);
        rv_left.setAdapter(boyAdapter);

        rv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped index is kept so the bottom-scroll handler continues from here. For
                // example, after tapping tab 1, scrolling to the bottom moves on to tab 2.
                currentPosition = position;
                boyAdapter.setSelectedItem(position);
                boyAdapter.notifyDataSetChanged();
                pickId = boyInfos.get(position).getId();
                getRanking();
            }
        });
        // The first ranking is loaded directly rather than through getRanking. With pickId "0"
        // both paths reach doQuery.
        doQuery();
    }

    /**
     * The ranking queries below all send code GET_HOT_RANKING_ID, so onSucceed treats their responses alike
     * and shows whichever arrives.
     */
    private void doQuery() {
        showProgressDialog(this, false);
        Map<String, String> map = okHttpModel.getParams();
        if (type == 0) {
            okHttpModel.get(HttpApi.GET_HOT_RANKING, map, HttpApi.GET_HOT_RANKING_ID, this);
        } else {
            okHttpModel.get(HttpApi.GET_HOT_RANGK, map, HttpApi.GET_HOT_RANKING_ID, this);
        }

    }

    /**
     * This handles pickId "1" and, like doQuery, chooses its URL by type.
     */
    private void query() {
        showProgressDialog(this, false);
        Map<String, String> map = okHttpModel.getParams();
        if (type == 0) {
            okHttpModel.get(HttpApi.GET_CLICK_RANKING, map, HttpApi.GET_HOT_RANKING_ID, this);
        } else {
            okHttpModel.get(HttpApi.GET_GIRL_CLICK_RANKING, map, HttpApi.GET_HOT_RANKING_ID, this);
        }
    }

    /**
     * This handles pickId "2" and chooses its URL by type.
     */
    private void querySubscribe() {
        showProgressDialog(this, false);
        Map<String, String> map = okHttpModel.getParams();
        if (type == 0) {
            okHttpModel.get(HttpApi.GET_BUY_RANKING, map, HttpApi.GET_HOT_RANKING_ID, this);
        } else {
            okHttpModel.get(HttpApi.GET_BUY_RANK, map, HttpApi.GET_HOT_RANKING_ID, this);
        }
    }

    /**
     * This handles pickId "3" and chooses its URL by type.
     */
    private void queryCollect() {
        showProgressDialog(this, false);
        Map<String, String> map = okHttpModel.getParams();
        if (type == 0) {
            okHttpModel.get(HttpApi.GET_FAV_RANK, map, HttpApi.GET_HOT_RANKING_ID, this);
        } else {
            okHttpModel.get(HttpApi.GET_GIRL_FAV_RANKING, map, HttpApi.GET_HOT_RANKING_ID, this);
        }
    }


    @Override
    public void onSucceed(JSONObject jsonObject, int requestCode, CommonalityModel commonalityModel) {
        // The dialog is closed before any check, so it goes away even for replies that are then
        // ignored.
        stopProgressDialog();
        // Only successful GET_HOT_RANKING_ID responses are used; failures and errors just close the dialog and
        // leave the current list on screen.
        if (jsonObject != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode()) && Constants.SUCESSCODE.equals(commonalityModel.getStatusCode()) && requestCode == HttpApi.GET_HOT_RANKING_ID) {
            // The field is replaced, not filled, and the item click handler reads it when clicked,
            // so it must always be the list the adapter shows: an empty reply leaves both as they are.
            List<Recommend> list = JsonParse.getRecommendJson1(jsonObject);
            if (list != null && list.size() > 0) {
                recommends = list;
                setAdapter();
            }
        }
    }

    /**
     * The mapping is "0" to doQuery, "1" to query, "2" to querySubscribe and "3" to queryCollect.
     * Any other id sends no request and opens no dialog.
     */
    public void getRanking() {
        if ("0".equals(pickId)) {
            doQuery();
        } else if ("1".equals(pickId)) {
            query();
        } else if ("2".equals(pickId)) {
            querySubscribe();
        } else if ("3".equals(pickId)) {
            queryCollect();
        }
    }

    @Override
    public void onFail() {
        stopProgressDialog();
    }

    private void setAdapter() {
        // A new adapter is built on each successful reply because recommends now refers to a
        // different list object.
        rankingAdapter = new RankingAdapter(this, recommends);
        rv_ranking.setAdapter(rankingAdapter);
        // The new ranking is shown from its first row, whatever the scroll position of the
        // previous one.
        rv_ranking.smoothScrollToPosition(0);
        rv_ranking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RankingActivity.this, BookDetailsActivity.class);
                intent.putExtra("id", recommends.get(position).getId());
                startActivity(intent);
            }
        });

        // This is set again on each reply. A ListView holds a single scroll listener, so only the
        // latest one is active.
        rv_ranking.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到底部时切换到下一个榜单
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    // The bottom means scrolling has stopped and the last visible row is the last
                    // item. With 20 rows, getLastVisiblePosition() must return 19.
                    currentPosition++;
                    // Beyond the last tab no request is sent, and the highlight stays on the tab
                    // already shown.
                    if (currentPosition < boyInfos.size()) {
                        boyAdapter.setSelectedItem(currentPosition);
                        boyAdapter.notifyDataSetChanged();
                        // pickId comes from the tab's own id, not its index, so getRanking follows
                        // the ids that DataUtils assigned.
                        pickId = boyInfos.get(currentPosition).getId();
                        getRanking();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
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
            case R.id.text_men:
                // This highlights text_men in red, greys text_man and shows text_line1, then
                // reloads the current tab's ranking with type 1.
                text_men.setTextColor(Color.parseColor("#FB2D2D"));
                text_man.setTextColor(Color.parseColor("#5e5e5e"));
                text_line1.setVisibility(View.VISIBLE);
                text_line.setVisibility(View.INVISIBLE);
                type = 1;
                getRanking();
                break;
            case R.id.text_man:
                text_men.setTextColor(Color.parseColor("#5e5e5e"));
                text_man.setTextColor(Color.parseColor("#FB2D2D"));
                text_line.setVisibility(View.VISIBLE);
                text_line1.setVisibility(View.INVISIBLE);
                // This is the mirror case. It goes back to type 0 and reloads the same tab, so the
                // tab selection survives the switch.
                type = 0;
                getRanking();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is paired with onPageEnd in onPause under the same name, so Umeng counts the time
        // spent on this screen.
        MobclickAgent.onPageStart("RankingActivity 排行榜");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RankingActivity 排行榜");

    }
}
