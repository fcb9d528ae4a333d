/*
 * Lists a book's chapters page by page and opens ContentActivity on the tapped chapter, passing on
 * the fav flag the screen was started with. Each resume reloads page 1 through doQuery. Pull-up
 * loads and scroll-end callbacks go through onLoadMore, which moves to the next page once a list
 * exists. onSucceed passes non-empty pages to setAdapter, which replaces or extends the shared
 * chapters list depending on isRefresh, and it shows a toast when a later page comes back empty.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlatro.quanquan.Interface.LoadMoreListener;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.CatalogAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.Catalog;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.ScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 书籍目录列表
 */
public class CatalogListActivity extends BaseActivity implements OnLoadMoreListener, LoadMoreListener, NetWorkListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target;
    /**
     * isRefresh false means the next page replaces the list and true means it is appended; fav is
     * only passed on to ContentActivity.
     */
    private boolean isRefresh, fav;
    private CatalogAdapter catalogAdapter;
    private int pageNum = 1;
    /**
     * Shared with the adapter; clicks find the chapter by its position in this list.
     */
    private List<Catalog> chapters = new ArrayList<>();
    private String ids, chapterIndex = "0", name;
    private String lastIndex;
    private TextView title_text_tv, title_left_btn;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_catalog_list);
        ActivityTaskManager.putActivity("CatalogListActivity", this);
        lastIndex = getIntent().getStringExtra("lastIndex");
        ids = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        // chapterIndex goes only to the adapter here; unlike CatalogActivity, this screen does not
        // scroll to it.
        chapterIndex = getIntent().getStringExtra("chapterIndex");
        // Defaults to false when the starting intent did not set it.
        fav = getIntent().getBooleanExtra("fav", false);
    }

    /**
     * The query reruns on every resume from the first page, so the list is replaced rather than
     * a page appended again.
     */
    @Override
    public void onResume() {
        super.onResume();
        isRefresh = false;
        pageNum = 1;
        doQuery();
    }

    @Override
    protected void initView() {
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        swipe_target = getView(R.id.swipe_target);

        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        title_left_btn.setOnClickListener(this);
        title_text_tv.setText("目录");
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_target.setLayoutManager(linearLayoutManager);
    }

    private void doQuery() {
        showProgressDialog(this, false);
        Map params = okHttpModel.getParams();
        params.put("pageNum", pageNum + "");
        // Same request as the catalog screen: the book id ends the path and lastIndex is sent as
        // pageSize.
        params.put("pageSize", lastIndex + "");
        okHttpModel.get(HttpApi.GET_CHAPTERS + ids, params, HttpApi.GET_CHAPTERS_ID, this);
    }

    @Override
    public void onSucceed(JSONObject object, int tag, CommonalityModel commonalityModel) {
        stopProgressDialog();
        if (object != null) {
            if (commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode()) && Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                if (tag == HttpApi.GET_CHAPTERS_ID) {
                    List<Catalog> chapterList = JsonParse.getCatalogJson(object);
                    if (chapterList != null && chapterList.size() > 0) {
                        setAdapter(chapterList);
                    } else if (isRefresh && pageNum > 1)
                        ToastUtil.showToast("无更多数据");
                }
            }
        }
        // Reached on every success callback, so the load-more footer stops even for a rejected
        // status or an empty page.
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void setAdapter(List<Catalog> page) {
        if (!isRefresh) {
            chapters.clear();
            chapters.addAll(page);
            // chapterIndex is handed to the adapter only when it is created; appended pages keep
            // the adapter made for page 1.
            catalogAdapter = new CatalogAdapter(this, chapters, chapterIndex);
            swipe_target.setAdapter(catalogAdapter);
        } else {
            chapters.addAll(page);
            catalogAdapter.setData(chapters);
        }
        // Binds the scroll-end callback to onSucceeLoadMore again after each page.
        ScrollListener.scrollListerer(swipe_target, this);
        catalogAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Unlike CatalogActivity, no ContentActivity entry is cleared before the reader
                // starts; this screen still finishes itself.
                Intent intent = new Intent(CatalogListActivity.this, ContentActivity.class);
                intent.putExtra("id", ids);
                intent.putExtra("must", "1");
                intent.putExtra("fav", fav);
                intent.putExtra("name", "" + name);
                intent.putExtra("bookId", "" + chapters.get(position).getId());
                intent.putExtra("lastIndex", "" + lastIndex);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_left_btn:
                // Only the title's back button is handled here.
                finish();
                break;
        }
    }

    @Override
    public void onFail() {
        // Only the loading footer and dialog are reset; the page counter keeps its value.
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onLoadMore() {
        // With no first page shown (it failed), this asks for page 1 again.
        isRefresh = catalogAdapter != null;
        if (isRefresh) pageNum++;
        doQuery();
    }

    @Override
    public void onSucceeLoadMore() {
        onLoadMore();
    }
}
