/*
 * Shows a book's chapters page by page and opens ContentActivity on the tapped chapter. Intent
 * extras read at creation supply the book id for the request path and the values forwarded to the
 * reader. Each resume reloads from page 1 through doQuery, and pull-up or scroll-end loads go
 * through onLoadMore to ask for the next page. Every reply arrives in onSucceed, which hands a
 * non-empty page to setAdapter; setAdapter then replaces or extends the shared chapters list
 * according to isRefresh.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.ScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CatalogActivity extends BaseActivity implements OnLoadMoreListener, LoadMoreListener, NetWorkListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target;
    /**
     * Chooses how setAdapter treats the next page: false replaces the list, true appends to it.
     * onResume clears it and onLoadMore sets it.
     */
    private boolean isRefresh;
    private LinearLayout ll_bg, ll_left;
    private CatalogAdapter catalogAdapter;
    /**
     * Page number sent with the next request; reset to 1 on resume and raised by onLoadMore only
     * once an adapter exists.
     */
    private int pageNum = 1;
    /**
     * Backing list shared with the adapter; item clicks look up the tapped chapter by its position
     * here, so it must stay in the adapter's order.
     */
    private List<Catalog> chapters = new ArrayList<>();
    private String ids, chapterIndex = "0", name;
    private String lastIndex;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_catalog);
        ActivityTaskManager.putActivity("CatalogActivity", this);
        // lastIndex is sent as the pageSize request value and is forwarded unchanged to
        // ContentActivity.
        lastIndex = getIntent().getStringExtra("lastIndex");
        ids = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        // getStringExtra returns null when the extra is absent, so the "0" initializer does not
        // survive this assignment; setAdapter checks for empty before parsing.
        chapterIndex = getIntent().getStringExtra("chapterIndex");
    }

    /**
     * onResume runs doQuery again from the first page, so returning to the screen rebuilds the
     * list rather than appending a page again.
     */
    @Override
    public void onResume() {
        super.onResume();
        isRefresh = false;
        pageNum = 1;
        doQuery();
        MobclickAgent.onPageStart("CatalogActivity 目录"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CatalogActivity 目录"); //统计页面

    }

    @Override
    protected void initView() {
        ll_left = getView(R.id.ll_left);
        ll_bg = getView(R.id.ll_bg);
        swipe_target = getView(R.id.swipe_target);

        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        ll_bg.setOnClickListener(this);
        ll_left.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_target.setLayoutManager(linearLayoutManager);
    }

    /**
     * The same request serves the first page and every load-more; pageNum decides which page comes
     * back, and the response is always handled under tag GET_CHAPTERS_ID.
     */
    private void doQuery() {
        showProgressDialog(this, false);
        // pageNum is read at call time, so callers set pageNum and isRefresh before calling.
        Map params = okHttpModel.getParams();
        params.put("pageNum", pageNum + "");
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
                    // An empty page leaves the current list and adapter untouched.
                    if (chapterList != null && chapterList.size() > 0) {
                        setAdapter(chapterList);
                    }
                }
            }
        }
        // Reached on every success callback, so the load-more footer stops even when the status is
        // rejected or the page is empty.
        swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * When isRefresh is false, the list is replaced and a new adapter is created; when it is true,
     * the page is appended to the same list. The else branch relies on catalogAdapter already
     * existing, which onLoadMore sees to.
     */
    private void setAdapter(List<Catalog> page){
        if (!isRefresh) {
            chapters.clear();
            chapters.addAll(page);
            catalogAdapter = new CatalogAdapter(this, chapters, chapterIndex);
            swipe_target.setAdapter(catalogAdapter);
        } else {
            chapters.addAll(page);
            catalogAdapter.setData(chapters);
        }
        // The scroll target is one before chapterIndex: "5" scrolls to position 4, while "0"
        // leaves the scroll alone. This runs after every page, so an appended page also scrolls to
        // that position.
        if(!Utility.isEmpty(chapterIndex)){
            int scrollPosition = Integer.parseInt(chapterIndex);
            if(scrollPosition>0){
                scrollPosition--;
                if(scrollPosition>=0) {
                    swipe_target.scrollToPosition(scrollPosition);
                }
            }
        }
        // Binds this activity's onSucceeLoadMore to the list's scrolling; it is bound again after
        // each page.
        ScrollListener.scrollListerer(swipe_target, this);
        // The listener is attached again after every page because a reload may have replaced the
        // adapter.
        catalogAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Clears the ActivityTaskManager entry named ContentActivity before a new reader
                // starts; finishing this screen afterwards keeps the catalog out of the back
                // stack.
                ActivityTaskManager.removeActivity("ContentActivity");
                Intent intent = new Intent(CatalogActivity.this, ContentActivity.class);
                intent.putExtra("id", ids);
                intent.putExtra("must", "1");
                intent.putExtra("name", ""+name);
                // must is always "1" from this screen, and the chapter goes under the bookId key
                // as its Catalog id rather than its list position.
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
            // Tapping the background closes the screen with the same slide-out animation as the
            // back key.
            case R.id.ll_bg:
                finish();
                overridePendingTransition(0, R.anim.base_push_left_out);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, so a held key does not finish the screen
        // repeatedly; other keys return false from this method.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(0, R.anim.base_push_left_out);
            return true;
        }
        return false;
    }

    @Override
    public void onFail() {
        // Only the loading footer and dialog are reset here.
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
