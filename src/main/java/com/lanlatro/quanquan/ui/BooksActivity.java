/*
 * Shows a paged list of books filtered by a category and by a status tab, with both pickers in a
 * header view above the book list. Start-up reads the type extra, which chooses between two
 * category lists, and an optional category id, builds the status tabs and requests the category
 * list. The category reply picks a category and triggers the first page request. Both replies
 * arrive in onSucceed and are told apart by request code. The fields pageNum, isRefresh, packId
 * and isFinished are shared by the pickers, the refresh and load-more paths and the failure
 * callbacks, so each request reads whatever they hold when it is sent.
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
 *  所有书籍
 * </p>
 */

public class BooksActivity extends BaseActivity implements NetWorkListener, OnLoadMoreListener,LoadMoreListener {
    /**
     * Page sent with the next book request; reset to 1 by every refresh or category click, raised
     * by load-more and lowered by the failure callbacks.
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
     * appended to the current one. It also gates the page rollback in onFail and onError and the
     * no-more-data toast.
     */
    private boolean  isRefresh;
    private EmptyDataView mEmptyDataView;
    /**
     * Status tabs; initData replaces this instance with the list from
     * DataUtils.getStatusFilters().
     */
    private List<BoyInfo> list=new ArrayList<BoyInfo>();
    /**
     * Categories from the last category reply; setAdapter and the category click read packId from
     * it by index.
     */
    private List<GirlVo> girlVos=new ArrayList<GirlVo>();

    /**
     * Category id appended to the book request path; starts from the intent extra and is
     * overwritten by setAdapter and by category clicks.
     */
    private String packId="";
    private RecyclerView mRecyclerView;
    /**
     * Rows behind bookAdapter, in display order; list position p maps to index p-1 because of the
     * header row.
     */
    private List<Recommend> recommends=new ArrayList<Recommend>();
    private FlowLayoutTag mFlowLayout1;
    /**
     * Intent value "0" picks the first category URL in queryType; any other value, including a
     * missing extra, picks the second.
     */
    private String type="0";
    private int sort = 0 ;
    /**
     * Status id sent as the isFinished parameter; set in initData and on each tab click.
     */
    private String isFinished;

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
        // The header holds the category RecyclerView and the status tabs, so they scroll with the
        // book list and take list position 0.
        View view= LayoutInflater.from(this).inflate(R.layout.head_view,null,false);
        mRecyclerView= (RecyclerView) getView(view,R.id.mRecyclerView);
        swipe_target.addHeaderView(view);
        mFlowLayout1= (FlowLayoutTag) getView(view, R.id.mFlowLayout1);
        // A pull-up on the list goes to onLoadMore.
        swipeToLoadLayout.setOnLoadMoreListener(this);
        title_left_btn.setOnClickListener(this);
        title_text_tv.setText("分类");
    }

    @Override
    protected void initData() {
        list.clear();
        list=DataUtils.getStatusFilters();
        mRecyclerView.setLayoutManager(new FlowLayoutManager());
        sort = getIntent().getIntExtra("sort",0);
        mFlowLayout1.removeAllViews();
        mFlowLayout1.initData(list,sort);
        // A tab click redraws the tabs with that tab highlighted and restarts at page 1 with its
        // id as the new filter, keeping the current category.
        mFlowLayout1.setOnTabClickListener(new FlowLayoutTag.IOnTabClickListener() {
            @Override
            public void onTabClick(int position, TextView itemTextView) {
                isFinished=list.get(position).getId();
                mFlowLayout1.removeAllViews();
                mFlowLayout1.initData(list,position);
                onRefresh();
            }
        });
        // The tab chosen by the "sort" extra sets the first isFinished filter; a sort outside the
        // bounds of the list from DataUtils.getStatusFilters() throws here.
        isFinished = list.get(sort).getId();
        // Only the category list is requested here; the first page of books follows its reply,
        // from setAdapter.
        queryType();
    }
    private void queryType(){
        Map<String,String> parmas= okHttpModel.getParams();
        // Either URL replies under GET_BOY_ID, so onSucceed handles both the same way.
        String url="0".equals(type)? HttpApi.GET_BOY_TYPES:HttpApi.GET_GIRL_TYPES;
        okHttpModel.get(url, parmas, HttpApi.GET_BOY_ID, this);
    }
    private void query(){
        // The dialog shown here is closed on every path of onSucceed, onFail and onError.
        showProgressDialog(this,false);
        Map<String, String> parmas=okHttpModel.getParams();
        parmas.put("pageNum",pageNum+"");
        parmas.put("pageSize",pageSize+"");
        parmas.put("isFinished",isFinished+"");
        // packId is appended to the path, so it has to be set by setAdapter before this call; the
        // category reply with code GET_BOY_ID always comes first.
        okHttpModel.get(HttpApi.GET_PICK_GIRL+packId, parmas, HttpApi.GET_PICK_ID, this);
    }
    @Override
    public void onSucceed(JSONObject object, int requestCode, CommonalityModel response) {
        // A missing body or status code, or a status other than SUCESSCODE, only ends the
        // indicators; lists and pageNum stay as they are.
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
                 // Request code GET_BOY_ID is the category list and GET_PICK_ID is one page of books; the
                 // codes must match the ones passed to okHttpModel.get.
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
     * Shows the empty view when the book adapter has no rows and hides it otherwise; before the
     * first book reply there is no adapter and the view keeps its layout state.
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
    @Override
    public void onResume() {
        super.onResume();
        // onPause must end the page with the same string for the analytics pair to match.
        MobclickAgent.onPageStart("BooksActivity 分类");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BooksActivity 分类");
    }
    private void setAdapter(){
        // With a packId from the intent, the last category whose id equals it is selected,
        // otherwise index 0. For example, ids A, B, C with packId B select index 1; packId D
        // selects index 0 and packId becomes A.
        if(!Utility.isEmpty(packId)){
            int selected=0;
            for(int i=0;i<girlVos.size();i++){
                if(girlVos.get(i).getPackId().equals(packId)){
                    selected=i;
                }
            }
            packId=girlVos.get(selected).getPackId();
            boyAdapter=new BoyAdapter2(this,girlVos);
            boyAdapter.setSelectedItem(selected);
            mRecyclerView.setAdapter(boyAdapter);
        }else{
            packId=girlVos.get(0).getPackId();
            boyAdapter=new BoyAdapter2(this,girlVos);
            boyAdapter.setSelectedItem(0);
            mRecyclerView.setAdapter(boyAdapter);
        }
        // A category click restarts at page 1 of that category with the current status filter.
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
        // Each category reply ends by loading page 1 of the selected category.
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
        // Set again on each reply; it reads recommends at click time, so appended rows open
        // correctly.
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if(position==0){
                    return;
                }
                Intent intent = new Intent(BooksActivity.this, BookDetailsActivity.class);
                // Position 1 opens recommends[0], position 2 recommends[1], and so on.
                intent.putExtra("id", recommends.get(position-1).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onFail() {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if(isRefresh)pageNum--;
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }
    @Override
    public void onError(Exception e) {
        // Same page rollback as onFail, for an exception during a request.
        if(isRefresh)pageNum--;
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }
    @Override
    public void onLoadMore() {
        // Load-more asks for the next page and keeps the rows already shown. For example, page 2
        // at pageSize 20 returns rows 21 to 40. While no first page is shown (it failed), it asks
        // for page 1 again.
        isRefresh=bookAdapter!=null;
        if(isRefresh)pageNum++;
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
