/*
 * Drives a search screen with two panels. One panel shows server hot words and the local search
 * history as tappable tags; the other shows paged keyword results under a SwipeToLoadLayout.
 * Typing switches between them: empty text shows the tags and clears the results, and any text
 * shows the results. A new search, typed or tapped, sets isRefresh to false and pageNum to 1, then
 * calls doQuery, which stores the key for later pages. Load-more sets isRefresh and advances
 * pageNum, so setAdpater1 appends instead of replacing, and a failed load-more steps pageNum back.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlatro.quanquan.Interface.LoadMoreListener;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.AdmissionNewAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.Recommend;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.ACache;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.LogUtils;
import com.lanlatro.quanquan.utils.SystemTools;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.ClearEditText;
import com.lanlatro.quanquan.weight.FlowLayout1;
import com.lanlatro.quanquan.weight.ScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both load-more interfaces end in onLoadMore: OnLoadMoreListener for the pull-up of
 * swipeToLoadLayout, and LoadMoreListener for the callback registered through ScrollListener.
 */
public class SearchActivity extends BaseActivity implements NetWorkListener, OnLoadMoreListener, LoadMoreListener {
    private ClearEditText et_search;
    private List<String> hotWords = new ArrayList<>();
    private TextView title_left_btn;//返回
    private TextView title_text_tv;//标题
    private SwipeToLoadLayout swipeToLoadLayout;
    private FlowLayout1 mFlowLayout1;
    private FlowLayout1 mFlowLayout;
    private RecyclerView swipe_target;
    /**
     * The 1-based number of the page last requested; each request asks for pageSize, which is 10
     * items.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private List<Recommend> recommends = new ArrayList<>();
    /**
     * True while the pending request is a load-more whose page is appended; false for a new search
     * whose first page replaces the results.
     */
    private boolean isRefresh;
    private AdmissionNewAdapter admissionNewAdapter;
    private ACache aCache;
    /**
     * The term last sent by doQuery; onLoadMore reuses it to ask for further pages.
     */
    private String key = "";
    /**
     * The history terms as drawn in mFlowLayout1, with duplicates removed.
     */
    private List<String> list = new ArrayList<>();
    private TextView text_delete;
    private NestedScrollView mNestedScrollView;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        ActivityTaskManager.putActivity("SearchActivity", this);
        aCache = ACache.get(this);
        // The hot-word request goes out at creation; its response fills mFlowLayout and then draws
        // the history.
        query();

    }

    @Override
    protected void initView() {
        text_delete = getView(R.id.text_delete);
        mNestedScrollView = getView(R.id.mNestedScrollView);
        et_search = getView(R.id.et_search);
        swipe_target = getView(R.id.swipe_target);
        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
        mFlowLayout1 = getView(R.id.mFlowLayout1);
        mFlowLayout = getView(R.id.mFlowLayout);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        title_left_btn.setOnClickListener(this);
        title_text_tv.setText("搜索");
        title_left_btn.setVisibility(View.VISIBLE);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        text_delete.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_target.setLayoutManager(linearLayoutManager);

    }

    @Override
    protected void initData() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The soft keyboard's search key comes as IME_ACTION_SEARCH with no KeyEvent, a
                // hardware Enter as IME_ACTION_UNSPECIFIED with its down and then its up event;
                // each press searches once, on the action or the down event.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {//软件盘上搜索的位置
                    // event is null for the soft-keyboard action, and ACTION_DOWN for a hardware
                    // Enter, so the matching ACTION_UP does nothing.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {//点击之後做的事情
                        if (!Utility.isEmpty(et_search.getText().toString().trim())) {
                            // Every search appends its term to the cached JSON array under "key",
                            // even when the term is already there; duplicates are only removed
                            // when the history is drawn.
                            JSONArray jsonArray = aCache.getAsJSONArray("key");
                            if (jsonArray == null) {
                                jsonArray = new JSONArray();
                            }
                            jsonArray.put("" + et_search.getText().toString().trim());
                            aCache.put("key", jsonArray);
                            isRefresh = false;
                            pageNum = 1;
                            doQuery(et_search.getText().toString().trim());
                        }
                    }
                    // Handled here, so TextView does not send the action on again as an Enter key.
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.e("****************");
                // Clearing the text drops all results, but admissionNewAdapter stays set, so a
                // later load-more still counts as an append.
                if (Utility.isEmpty(et_search.getText().toString().trim())) {
                    mNestedScrollView.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                    recommends.clear();
                    if (admissionNewAdapter != null) {
                        admissionNewAdapter.setData(recommends);
                    }
                    // Redrawn on every clear, so terms searched since the last draw appear.
                    setHistoryAdapter();
                } else {
                    mNestedScrollView.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // When results are already shown, coming back to the screen hides the keyboard instead of
        // leaving it over the list.
        if (recommends != null && recommends.size() > 0) {
            SystemTools.hideKeyBoard(this, et_search);
        }
        MobclickAgent.onPageStart("SearchActivity 搜索页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchActivity 搜索页面");
    }

    public void setHistoryAdapter() {
        JSONArray jsonArray = aCache.getAsJSONArray("key");
        list.clear();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
            // Keeps the first copy of each term. The inner loop walks down from the end, so a
            // removal never shifts an index it has yet to check. For example,
            // ["a","b","a","c","b"] becomes ["a","b","c","b"] after i=0, then ["a","b","c"] after
            // i=1.
            for (int i = 0; i < list.size() - 1; i++) {//第一位和所有后面的作比较，再第二位和后面所有的作比较，依次类推
                for (int j = list.size() - 1; j > i; j--) {
                    if (list.get(j).equals(list.get(i))) {
                        list.remove(j);
                    }
                }
            }
            // With no cached history, this block is skipped and mFlowLayout1 keeps whatever tags
            // it already had.
            if (list != null && list.size() > 0) {
                mFlowLayout1.removeAllViews();
                mFlowLayout1.setViews(list, new FlowLayout1.OnItemClickListener() {
                    @Override
                    public void onItemClick(String str) {
                        mNestedScrollView.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                        // Tapping a tag searches without writing to the history; only the editor
                        // action adds terms to the cache.
                        et_search.setText(str);
                        isRefresh = false;
                        pageNum = 1;
                        doQuery(str);
                    }
                });
            }

        }
    }

    private void query() {
        Map<String, String> map = okHttpModel.getParams();
        // Sent with only the map from getParams; no search parameters are added.
        okHttpModel.get(HttpApi.GET_NEW_SELCHER, map, HttpApi.HOT_NEW_SELCHER, this);
    }

    private void doQuery(String key) {
        // Stored before sending, so a load-more after this request asks for more pages of the same
        // term.
        this.key = key;
        SystemTools.hideKeyBoard(this, et_search);
        showProgressDialog(this, false);
        Map<String, String> map = okHttpModel.getParams();
        // The page and size go out as strings, because the parameter map holds only strings.
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "" + pageSize);
        map.put("key", "" + key);
        okHttpModel.get(HttpApi.GET_SELCHER, map, HttpApi.HOT_SELCHER_ID, this);//关键字查询
    }

    @Override
    public void onFail() {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (isRefresh) pageNum--;
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);

    }

    @Override
    public void onSucceed(JSONObject json, int requestType, CommonalityModel model) {
        if (json != null && model != null && !Utility.isEmpty(model.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(model.getStatusCode())) {
                switch (requestType) {
                    case HttpApi.HOT_NEW_SELCHER:
                        hotWords = JsonParse.getSelcherJson(json);
                        if (hotWords != null && hotWords.size() > 0) {
                            showHotWords();
                        }
                        break;
                    case HttpApi.HOT_SELCHER_ID:
                        // This local list shadows the history field of the same name; it holds
                        // only the items of the page just received.
                        List<Recommend> list = JsonParse.getRecommendsJson(json);
                        if (list != null && list.size() > 0) {
                            setAdpater1(list);
                        } else {
                            // The "nothing found" toast appears only for the first page of a new
                            // search. An empty load-more page just stops, and keeps its
                            // incremented pageNum.
                            if (!isRefresh && pageNum == 1) {
                                ToastUtil.showToast("没有找到相关内容");
                            }
                        }
                        break;
                }
            } else {
                // A non-success status follows the same toast rule as an empty result.
                if (!isRefresh && pageNum == 1) {
                    ToastUtil.showToast("没有找到相关内容");
                }
            }
        } else {
            if (!isRefresh && pageNum == 1) {
                ToastUtil.showToast("没有找到相关内容");
            }
        }
        // Runs on every branch, so neither the load-more spinner nor the progress dialog is left
        // showing after a response.
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();

    }

    /**
     * A new search makes a new adapter on a cleared list; load-more appends to that list and
     * the adapter already built by an earlier first page.
     */
    private void setAdpater1(List<Recommend> list) {
        // recommends is cleared and refilled instead of replaced, so the click handler and the
        // adapter keep the same list object.
        if (!isRefresh) {
            recommends.clear();
            recommends.addAll(list);
            admissionNewAdapter = new AdmissionNewAdapter(this, recommends);
            swipe_target.setAdapter(admissionNewAdapter);
        } else {
            recommends.addAll(list);
            admissionNewAdapter.setData(recommends);
        }
        // Runs on every page, handing the RecyclerView and this activity to ScrollListener, which
        // receives it as the LoadMoreListener whose callback is onSucceeLoadMore.
        ScrollListener.scrollListerer(swipe_target, this);
        // The listener is set again on each page; the position indexes recommends, the list the
        // adapter holds.
        admissionNewAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, BookDetailsActivity.class);
                intent.putExtra("id", recommends.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void showHotWords() {
        // Old tags are removed first, so a repeated hot-word response does not add its words a
        // second time.
        mFlowLayout.removeAllViews();
        mFlowLayout.setViews(hotWords, new FlowLayout1.OnItemClickListener() {
            @Override
            public void onItemClick(String str) {
                mNestedScrollView.setVisibility(View.GONE);
                swipeToLoadLayout.setVisibility(View.VISIBLE);
                et_search.setText(str);
                isRefresh = false;
                pageNum = 1;
                doQuery(str);
            }
        });
        // On opening the screen, the history is drawn only here, after hot words arrive with at
        // least one item; otherwise it first appears when the search text becomes empty.
        setHistoryAdapter();
    }

    @Override
    public void onError(Exception e) {
        // Handled like onFail: a load-more that throws gives its page number back, and both
        // loading indicators are cleared.
        if (isRefresh) pageNum--;
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_delete:
                // Removes the cached history and the drawn tags together, so the next
                // setHistoryAdapter finds nothing to show.
                aCache.remove("key");
                list.clear();
                mFlowLayout1.removeAllViews();
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    /**
     * Appends the next page for the current key; a new search resets pageNum to 1 and isRefresh to
     * false. While no first page is shown, it asks for page 1 of the key.
     */
    @Override
    public void onLoadMore() {//加载更多
        // After a first page, pageNum is 1; a load-more raises it to 2 and asks for page 2, and if
        // that fails, onFail or onError sets it back to 1.
        isRefresh = admissionNewAdapter != null;
        if (isRefresh) pageNum++;
        doQuery(key);
    }

    @Override
    public void onSucceeLoadMore() {
        // The scroll callback uses the same path as a pull-up load-more.
        onLoadMore();
    }


}
