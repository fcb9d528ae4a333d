/*
 * Shows a paged list of books always requested with isFinished "3", under a header holding
 * category chips and tabs that switch between the two category lists. Start-up builds the tabs and
 * requests the category list for the intent's type; the reply selects the first category and loads
 * its first page. A tab click changes type and repeats that category request, so a reply with
 * categories resets the selection to the first one and reloads from page 1. Replies share
 * onSucceed and are told apart by request code, while pageNum and isRefresh are shared with the
 * load-more and failure callbacks.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlatro.quanquan.Interface.LoadMoreListener;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.AdmissionBookAdapter;
import com.lanlatro.quanquan.adapter.BoyAdapter2;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.BoyInfo;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.GirlVo;
import com.lanlatro.quanquan.bean.Recommend;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.DataUtils;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.EmptyDataView;
import com.lanlatro.quanquan.weight.FlowLayoutManager;
import com.lanlatro.quanquan.weight.FlowLayoutTag;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 完结书籍
 * </p>
 */

public class BooksEndActivity extends BaseActivity implements NetWorkListener, OnLoadMoreListener,LoadMoreListener {
    /**
     * Page sent with the next book request; reset to 1 on each category reply or click and raised
     * by every load-more.
     */
    private int pageNum=1;
    private int pageSize=20;
    private TextView title_left_btn,title_text_tv;
    private AdmissionBookAdapter bookAdapter;
    private BoyAdapter2 boyAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView swipe_target;
    /**
     * False means the next book reply replaces the rows with a new adapter; true means it is
     * appended and may show the no-more-data toast.
     */
    private boolean  isRefresh;
    private EmptyDataView mEmptyDataView;
    /**
     * Tabs from DataUtils.getGenderTabs(); a tab's id becomes the new type.
     */
    private List<BoyInfo> list=new ArrayList<BoyInfo>();
    private List<GirlVo> girlVos=new ArrayList<GirlVo>();

    /**
     * setAdapter replaces the intent value with the first category's id on every category reply.
     */
    private String packId="";
    private RecyclerView mRecyclerView;
    private List<Recommend> recommends=new ArrayList<Recommend>();
    private FlowLayoutTag mFlowLayout1;
    /**
     * Chooses the category URL in queryType: "0" the first, anything else including a missing
     * extra the second; changed by tab clicks.
     */
    private String type="0";
    /**
     * Never assigned here, so index 0 starts highlighted whatever type the intent carries.
     */
    private int sort = 0 ;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_books_shops);
        ActivityTaskManager.putActivity("BooksActivity", this);
        type=getIntent().getStringExtra("type");
        packId=getIntent().getStringExtra("packId");
    }
    public void initView(){
        mEmptyDataView= getView(R.id.mEmptyDataView);
        swipe_target=getView(R.id.swipe_target);
        title_left_btn=getView(R.id.title_left_btn);
        swipeToLoadLayout=getView(R.id.swipeToLoadLayout);
        title_text_tv=getView(R.id.title_text_tv);
        View view= LayoutInflater.from(this).inflate(R.layout.head_view,null,false);
        // The header scrolls with the book list and takes list position 0.
        swipe_target.addHeaderView(view);
        mFlowLayout1= (FlowLayoutTag) getView(view, R.id.mFlowLayout1);
        mRecyclerView= (RecyclerView) getView(view,R.id.mRecyclerView);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        title_left_btn.setOnClickListener(this);
        title_text_tv.setText("完结");
    }

    @Override
    protected void initData() {
        list.clear();
        list=DataUtils.getGenderTabs();
        mRecyclerView.setLayoutManager(new FlowLayoutManager());
        mFlowLayout1.removeAllViews();
        mFlowLayout1.initData(list,sort);
        // A tab click highlights that tab, switches type and reloads the categories, which in turn
        // reloads the books.
        mFlowLayout1.setOnTabClickListener(new FlowLayoutTag.IOnTabClickListener() {
            @Override
            public void onTabClick(int position, TextView itemTextView) {
                type=list.get(position).getId();
                mFlowLayout1.removeAllViews();
                mFlowLayout1.initData(list,position);
                queryType();
            }
        });
        // Books are requested only after the category reply, from setAdapter.
        queryType();
    }
    @Override
    public void onResume() {
        super.onResume();
        // onPause ends the page with the same string so the analytics pair matches.
        MobclickAgent.onPageStart("BooksEndActivity 完结");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BooksEndActivity 完结");
    }
    private void queryType(){
        Map<String,String> parmas= okHttpModel.getParams();
        String url="0".equals(type)? HttpApi.GET_BOY_TYPES:HttpApi.GET_GIRL_TYPES;
        // Either URL replies under GET_BOY_ID.
        okHttpModel.get(url, parmas, HttpApi.GET_BOY_ID, this);
    }
    private void query(){
        // The dialog shown here is closed on every path of onSucceed, onFail and onError.
        showProgressDialog(this,false);
        Map<String, String> parmas=okHttpModel.getParams();
        parmas.put("pageNum",pageNum+"");
        parmas.put("pageSize",pageSize+"");
        // Every request uses this fixed status; no control on this screen changes it.
        parmas.put("isFinished","3");
        okHttpModel.get(HttpApi.GET_PICK_GIRL+packId, parmas, HttpApi.GET_PICK_ID, this);
    }
    @Override
    public void onSucceed(JSONObject object, int requestCode, CommonalityModel response) {
        // A missing body or status code, or a status other than SUCESSCODE, only ends the
        // indicators and keeps the current rows.
        if(object==null||response==null|| Utility.isEmpty(response.getStatusCode())) {
            stopProgressDialog();
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }
        if(!Constants.SUCESSCODE.equals(response.getStatusCode())){
            stopProgressDialog();
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }
        switch (requestCode){
            case HttpApi.GET_BOY_ID:
                 girlVos= JsonParse.getTypesJSON(object);
                // An empty category reply requests no books.
                if(girlVos!=null&&girlVos.size()>0){
                    setAdapter();
                }
                break;
            case HttpApi.GET_PICK_ID:
                List<Recommend> recommendList= JsonParse.getRecommendsJson(object);
                setAdpater1(recommendList);
                updateEmptyView();
                // The toast is only for an empty load-more page; an empty first page shows the
                // empty view instead.
                if((recommendList==null||recommendList.size()==0)&&isRefresh&&pageNum>1){
                    ToastUtil.showToast("无更多数据");
                }
                break;
        }
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
    }
    /**
     * Shows the empty view when the book adapter has no rows; before the first book reply there is
     * no adapter and nothing changes.
     */
    private void updateEmptyView() {
        int size = 0;
        if (null != bookAdapter) {
            if (bookAdapter.getCount() > 0) {
                size = 1;
            } else {
                size = 0;
            }
            mEmptyDataView.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        }
    }
    private void setAdapter(){
        // Always selects the first category, both on the first load and after a tab switch.
        packId=girlVos.get(0).getPackId();
        boyAdapter=new BoyAdapter2(this,girlVos);
        boyAdapter.setSelectedItem(0);
        mRecyclerView.setAdapter(boyAdapter);
        // A category click restarts at page 1 of that category.
        boyAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boyAdapter.setSelectedItem(position);
                boyAdapter.notifyDataSetChanged();
                packId=girlVos.get(position).getPackId();
                isRefresh=false;
                pageNum=1;
                query();
            }
        });
        // Each category reply ends by loading page 1 of the first category.
        onRefresh();
    }
    public void onRefresh() {
        isRefresh=false;
        pageNum=1;
        query();
    }
    private void setAdpater1(List<Recommend> recommendsList){
        // A fresh load clears the rows and installs a new adapter; a load-more appends and hands
        // the same list to the existing adapter.
        if(!isRefresh) {
            recommends.clear();
            recommends.addAll(recommendsList);
            bookAdapter = new AdmissionBookAdapter(this,recommends);
            swipe_target.setAdapter(bookAdapter);
        }else{
            recommends.addAll(recommendsList);
            bookAdapter.setData(recommends);
        }
        // Set again on each reply; it reads recommends at click time, so appended rows are
        // reachable.
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if(position==0){
                    return;
                }
                Intent intent = new Intent(BooksEndActivity.this, BookDetailsActivity.class);
                // Subtracting one skips the header: position 1 opens recommends[0].
                intent.putExtra("id", recommends.get(position-1).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onFail() {
        // Only ends the indicators; pageNum keeps the value onLoadMore gave it.
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }
    @Override
    public void onError(Exception e) {
        // Same handling as onFail, for an exception during a request.
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }
    @Override
    public void onLoadMore() {
        // Always appends and moves on a page: from page 1 the request asks for page 2, rows 21 to
        // 40 at pageSize 20.
        isRefresh=true;
        pageNum++;
        query();
    }
    @Override
    public void onSucceeLoadMore() {
        // Load-more asked through LoadMoreListener takes the same path as a pull-up.
        onLoadMore();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees every click first; only the title back button is handled here, and it
        // closes the screen.
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
