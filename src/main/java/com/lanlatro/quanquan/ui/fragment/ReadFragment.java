/*
 * Lists the user's reading records page by page, with pull-to-refresh, load-more, delete from a
 * swipe menu and tap to open a book. Each request goes through okHttpModel with this fragment as
 * listener, and onSucceed branches on the request code. A list page goes to setAdapter, a delete
 * leads to onRefresh, and a book detail starts ContentActivity. pageNum and isRefresh track paging
 * together: isRefresh is true while a load-more page is pending and will be appended, and false
 * when the next list replaces the records. Every callback ends by closing the progress dialog and
 * both swipe indicators.
 */
package com.lanlatro.quanquan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlatro.quanquan.Interface.ItemTouchListener;
import com.lanlatro.quanquan.Interface.LoadMoreListener;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.ReadAdapter;
import com.lanlatro.quanquan.base.BaseFragment;
import com.lanlatro.quanquan.bean.BookBean;
import com.lanlatro.quanquan.bean.BookVo;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.swipeToLoadLayout.SwipeMenuRecyclerView;
import com.lanlatro.quanquan.ui.ContentActivity;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.NoDataView;
import com.lanlatro.quanquan.weight.ScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：阅读记录
 */

public class ReadFragment extends BaseFragment implements NetWorkListener, ItemTouchListener, OnLoadMoreListener, LoadMoreListener, OnRefreshListener {

    private View rootView;//缓存Fragment view

    private SwipeMenuRecyclerView mRecyclerView; // recycleview
    private NoDataView noDataView;

    private SwipeToLoadLayout swipeToLoadLayout;

    private ReadAdapter readAdapter;

    /**
     * This is the backing list given to the adapter. Tap positions index into it, so it is changed
     * only in setAdapter.
     */
    private List<BookBean> records = new ArrayList<>();

    /**
     * One-based page number sent to the server. onRefresh puts it back to 1 and onLoadMore moves
     * it up.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * True only between onLoadMore and the answer to its request. A list success and both failure
     * callbacks clear it.
     */
    private boolean isRefresh;

    public ReadFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_read, container, false);
            initView();
        }
        return rootView;
    }

    public void initView() {
        noDataView = (NoDataView) getView(rootView, R.id.noDataView);
        swipeToLoadLayout = (SwipeToLoadLayout) getView(rootView, R.id.swipeToLoadLayout);
        mRecyclerView = (SwipeMenuRecyclerView) getView(rootView, R.id.swipe_target);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        // This text is shown in the empty view whenever the list has no records.
        noDataView.setData("您还没有阅读记录，快去阅读书城阅读吧~~");
    }

    /**
     * 查询历史记录
     */
    private void query() {
        // A blocking progress dialog covers the list request, and onSucceed, onFail and onError
        // each close it.
        showProgressDialog(getActivity(), false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);
        // Request code GET_FOOTPRINT_LIST_ID sends the result to the list branch of onSucceed.
        okHttpModel.get(HttpApi.GET_FOOTPRINT_LIST, params, HttpApi.GET_FOOTPRINT_LIST_ID, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded from page 1 on every resume, so no page loaded before is added
        // again.
        onRefresh();
        MobclickAgent.onPageStart("ReadFragment阅读记录");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReadFragment阅读记录");
    }

    /**
     * 删除阅读记录
     */
    private void delete(String rid) {
        Map<String, String> params = okHttpModel.getParams();
        params.put("rid", "" + rid);
        // Request code GET_DELETEFOOT_ID leads to a toast and a reload from page 1 after the delete succeeds.
        okHttpModel.post(HttpApi.GET_DELETE_FOOT, params, HttpApi.GET_DELETEFOOT_ID, this);
    }

    /**
     * 查询详情
     */
    private void queryDeil(String resourceId) {
        Map<String, String> params = okHttpModel.getParams();
        // The resource id is appended directly to the URL; code DETAIL_HOME_ID opens the reader once the
        // detail comes back.
        okHttpModel.get(HttpApi.GET_HOME_DETAIL + resourceId, params, HttpApi.DETAIL_HOME_ID, this);
    }

    @Override
    public void onSucceed(JSONObject response, int requestCode, CommonalityModel model) {
        // A missing response or model, or a status other than SUCESSCODE, skips every branch and
        // leaves records and views as they were. The indicators are still stopped below.
        if (response != null && model != null && !Utility.isEmpty(model.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(model.getStatusCode())) {
                switch (requestCode) {
                    case HttpApi.DETAIL_HOME_ID:
                        BookVo booVo = JsonParse.getBooVojson(response);
                        if (booVo != null) {
                            updateView(booVo);
                        }
                        break;
                    case HttpApi.GET_FOOTPRINT_LIST_ID:
                        List<BookBean> list = JsonParse.getReadJSON(response);
                        setAdapter(list);
                        updateNoDataView();
                        // The load-more, if any, is answered.
                        isRefresh = false;
                        break;
                    case HttpApi.GET_DELETEFOOT_ID:
                        ToastUtil.showToast("删除成功");
                        onRefresh();
                        break;

                }
            }
        }
        // Runs after every branch, and also when no branch ran, so no spinner stays open.
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
    }

    /**
     * A first page (isRefresh false) clears records and builds a fresh adapter, while a load-more
     * page is appended and passed to the existing adapter. For example, page 1 with 10 records
     * followed by page 2 with 10 leaves 20 in records.
     */
    private void setAdapter(List<BookBean> list) {
        if (!isRefresh) {
            records.clear();
            records.addAll(list);
            readAdapter = new ReadAdapter(getContext(), records, this);
            mRecyclerView.setAdapter(readAdapter);
        } else {
            records.addAll(list);
            readAdapter.setData(records);
        }
        // Passes this fragment, as the LoadMoreListener, to ScrollListener together with the list.
        // onSucceeLoadMore then runs onLoadMore.
        ScrollListener.scrollListerer(mRecyclerView, this);
        readAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes into records, which the adapter shows, so the two lists must
                // stay the same.
                queryDeil(records.get(position).getResource().getId());
            }
        });
    }

    /**
     * Opens the reader with the book id and name. "bookId" holds the first chapter's id and
     * "lastIndex" the last chapter's index, both as strings, and each is added only when that
     * chapter is present.
     */
    private void updateView(BookVo booVo) {
        Intent intent = new Intent(getContext(), ContentActivity.class);
        intent.putExtra("id", booVo.getId());
        intent.putExtra("name", booVo.getName());
        if (booVo.getFirstChapter() != null) {
            intent.putExtra("bookId", "" + booVo.getFirstChapter().getId());
        }
        if (booVo.getLastChapter() != null) {
            intent.putExtra("lastIndex", "" + booVo.getLastChapter().getChapterIndex());
        }
        startActivity(intent);
    }

    private void updateNoDataView() {
        // Until a first page has built an adapter, the empty view keeps its current visibility.
        if (readAdapter != null) {
            noDataView.setVisibility(readAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onFail() {
        stopProgressDialog();
        // A failed load-more gives its page back, so the next one asks for it again.
        if (isRefresh) {
            pageNum--;
            isRefresh = false;
        }
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onError(Exception error) {
        stopProgressDialog();
        // A failed load-more gives its page back, so the next one asks for it again.
        if (isRefresh) {
            pageNum--;
            isRefresh = false;
        }
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
    }


    /**
     * Plain item taps are handled by the listener set in setAdapter, so this callback and the left
     * menu one do nothing.
     */
    @Override
    public void onItemClick(String url) {
    }

    @Override
    public void onLeftMenuClick(String bookId) {
    }

    /**
     * The right swipe-menu button deletes the record, and the id received is sent as rid.
     */
    @Override
    public void onRightMenuClick(String bookId) {
        delete(bookId);
    }


    @Override
    public void onLoadMore() {
        // Load-more appends the next page: for example, after page 1 the next request asks for
        // pageNum 2 with 10 records. With no first page shown (it failed), page 1 is asked again.
        isRefresh = readAdapter != null;
        if (isRefresh) pageNum++;
        query();
    }

    @Override
    public void onSucceeLoadMore() {
        onLoadMore();
    }

    /**
     * Also run on resume and after a delete. It goes back to page 1 with isRefresh false, so the
     * answer replaces records rather than adding to them.
     */
    @Override
    public void onRefresh() {
        isRefresh = false;
        pageNum = 1;
        query();
    }
}
