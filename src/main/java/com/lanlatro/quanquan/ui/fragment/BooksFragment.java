/*
 * Shows a book store screen with three horizontal selector rows (gender, finish state, pack) above
 * a vertical, paged list of recommended books. onCreateView inflates the layout once, initView
 * binds the views and loadData builds the selector rows and requests the pack list for gender "0".
 * When the pack list arrives, setAdapter builds the pack row, picks its first entry and calls
 * onRefresh, which queries page 1; setAdpater1 then fills the book list. The fields packId,
 * isFinished, pageNum and isRefresh hold the current filter and paging state between taps,
 * load-more events and network replies.
 */
package com.lanlatro.quanquan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlatro.quanquan.Interface.LoadMoreListener;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.AdmissionNewAdapter;
import com.lanlatro.quanquan.adapter.BoyAdapter;
import com.lanlatro.quanquan.adapter.BoyAdapter2;
import com.lanlatro.quanquan.base.BaseFragment;
import com.lanlatro.quanquan.bean.BoyInfo;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.GirlVo;
import com.lanlatro.quanquan.bean.Recommend;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.ui.BookDetailsActivity;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives network replies through NetWorkListener, and load-more events from both the swipe
 * layout and the list's ScrollListener.
 */
public class BooksFragment extends BaseFragment implements NetWorkListener ,OnLoadMoreListener,LoadMoreListener{
    private View rootView;
    private RecyclerView rv_gender, rv_type, rv_zation, rv_list;
    private BoyAdapter2 adapter;
    private AdmissionNewAdapter admissionNewAdapter;
    private BoyAdapter boyAdapter, boyAdapter1;
    private String isFinished;
    /**
     * One-based page counter. onRefresh resets it to 1, onLoadMore raises it, and a failed
     * load-more lowers it again.
     */
    private int pageNum = 1;
    private int pageSize = 30;
    private List<BoyInfo> boyInfos = new ArrayList<>();
    private List<BoyInfo> finishStates = new ArrayList<>();
    private List<GirlVo> girlVos = new ArrayList<>();
    /**
     * Stays empty until setAdapter copies it from the first pack; query appends it to the list
     * URL.
     */
    private String packId="";
    /**
     * Backs the book list adapter; its click handler looks up books here by position.
     */
    private List<Recommend> recommends = new ArrayList<>();
    private boolean isRefresh;
    private SwipeToLoadLayout swipeToLoadLayout;
    private TextView title_text_tv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so views and data are set up only once per fragment
        // instance; a later call returns the same view without sending new requests.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_books_shops, container, false);
            initView();
            loadData();
        }
        return rootView;
    }

    private void loadData() {
        // Each row needs its own LayoutManager, because RecyclerView does not allow one manager to
        // be attached to two views.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_gender.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_type.setLayoutManager(layoutManager1);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_zation.setLayoutManager(layoutManager2);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getContext());
        rv_list.setLayoutManager(layoutManager3);
        /**
         * 性别
         */
        boyInfos.clear();
        // queryType loads boy types only for id "0"; any other id loads girl types.
        boyInfos.add(new BoyInfo("0", "男生"));
        boyInfos.add(new BoyInfo("1", "女生"));

        /**
         * 全部
         */
        finishStates.clear();
        // The id of the selected entry is sent as the isFinished request parameter.
        finishStates.add(new BoyInfo("0", "全部"));
        finishStates.add(new BoyInfo("1", "全本"));
        finishStates.add(new BoyInfo("2", "连载中"));
        finishStates.add(new BoyInfo("3", "完结"));
        boyAdapter = new BoyAdapter(getContext(), boyInfos);
        boyAdapter.setSelectedItem(0);
        rv_gender.setAdapter(boyAdapter);
        boyAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boyAdapter.setSelectedItem(position);
                boyAdapter.notifyDataSetChanged();
                // Changing gender fetches the pack list again. The book list is only reloaded once
                // that reply builds the pack row, and the finish-state choice is kept.
                queryType(boyInfos.get(position).getId());
            }
        });
        boyAdapter1 = new BoyAdapter(getContext(), finishStates);
        boyAdapter1.setSelectedItem(0);
        rv_type.setAdapter(boyAdapter1);

        // Defaults to the first entry's id, matching selected item 0, so the first list query
        // carries it.
        isFinished = finishStates.get(0).getId();
        boyAdapter1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isFinished = finishStates.get(position).getId();
                boyAdapter1.setSelectedItem(position);
                boyAdapter1.notifyDataSetChanged();
                // Reloads page 1 with the new finish state and the current packId.
                onRefresh();
            }
        });
        // The first request uses gender "0", matching the preselected first gender item.
        queryType("0");
    }
    public void initView(){
        swipeToLoadLayout= (SwipeToLoadLayout) getView(rootView,R.id.swipeToLoadLayout);
        title_text_tv= (TextView) getView(rootView,R.id.title_text_tv);
        rv_gender=(RecyclerView) getView(rootView,R.id.rv_gender);
        rv_type=(RecyclerView) getView(rootView,R.id.rv_type);
        rv_zation=(RecyclerView) getView(rootView,R.id.rv_zation);
        rv_list=(RecyclerView) getView(rootView,R.id.swipe_target);
        // Only the load-more listener is registered here; onRefresh is called directly by this
        // class's own code.
        swipeToLoadLayout.setOnLoadMoreListener(this);
        title_text_tv.setText("书城");
    }
    /**
     * 获取专适合
     * @param type
     */
    private  void queryType(String type){
        // The dialog is closed by onSucceed, onFail or onError, whichever reply arrives.
        showProgressDialog(getActivity(),false) ;
        Map<String, String> params = okHttpModel.getParams();
        String url="";
        if("0".equals(type)){
            url=HttpApi.GET_BOY_TYPES;
        }else{
            url=HttpApi.GET_GIRL_TYPES;
        }
        // Request code GET_BOY_ID sends the response to the pack branch in onSucceed.
        okHttpModel.get(url,params,HttpApi.GET_BOY_ID,this,getContext());
    }
    /**
     * 获取推荐数据
     */
    private void query(){
        Map<String, String> params = okHttpModel.getParams();
        // Paging values go out as strings; the first query sends pageNum=1, pageSize=30 and
        // isFinished=0.
        params.put("pageNum", pageNum + "");
        params.put("pageSize", pageSize + "");
        params.put("isFinished", isFinished + "");
        okHttpModel.get(HttpApi.GET_PICK_GIRL+packId, params, HttpApi.GET_PICK_ID, this, getContext());
    }
    @Override
    public void onSucceed(JSONObject response, int code, CommonalityModel commonalityModel) {
        // If the response is null or its status is not a success, nothing changes, but the spinner
        // and dialog are still stopped below.
        if (response != null && commonalityModel != null) {
            if (!Utility.isEmpty(commonalityModel.getStatusCode()) && Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (code) {
                    case HttpApi.GET_BOY_ID:
                        List<GirlVo> vos = JsonParse.getTypesJSON(response);
                        // If the pack list comes back empty, the pack row, the list its taps read
                        // and packId keep their previous values and no list query is made.
                        if (vos != null && vos.size() > 0) {
                            girlVos = vos;
                            setAdapter();
                        }
                        break;
                    case HttpApi.GET_PICK_ID: //推荐 所有
                        List<Recommend> pageRecommends=JsonParse.getRecommendsJson(response);
                        if(pageRecommends!=null&&pageRecommends.size()>0){
                            setAdpater1(pageRecommends);
                        } else if (!isRefresh) {
                            setAdpater1(new ArrayList<Recommend>());
                        }
                        // Resets the flag so the next reply replaces the list unless onLoadMore
                        // sets it again.
                        isRefresh = false;
                        break;
                }
            }
        }
        // Runs for every reply and every request code, so the loading indicator never stays on
        // after a reply.
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    /**
     * 填充适配器
     *
     */
    private void setAdapter() {
        // A new adapter is built for each pack list, resetting the selection to the first pack;
        // the caller has already checked that girlVos is not empty.
        adapter = new BoyAdapter2(getContext(), girlVos);
        adapter.setSelectedItem(0);
        packId=girlVos.get(0).getPackId();
        rv_zation.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                packId=girlVos.get(position).getPackId();
                 adapter.setSelectedItem(position);
                adapter.notifyDataSetChanged();
                 onRefresh();

            }
        });
        // Loads page 1 for the first pack straight away.
        onRefresh();
    }
    public void onRefresh() {
        // In this class, isRefresh = false means "replace the list" and true means "append a
        // page", which is the reverse of what the name suggests. It stays true only while a
        // load-more is waiting for its reply.
        isRefresh = false;
        pageNum = 1;
        query();
    }

    /**
     * 填充 数据
     * @param recommendsList
     */
    private void setAdpater1(List<Recommend> recommendsList){
        // When replacing, a new adapter is built over the shared recommends list. When appending,
        // the existing adapter is reused, which onLoadMore sees to.
        if (!isRefresh) {
            recommends.clear();
            recommends.addAll(recommendsList);
            admissionNewAdapter = new AdmissionNewAdapter(getContext(), recommends);
            rv_list.setAdapter(admissionNewAdapter);
        } else {
            recommends.addAll(recommendsList);
            admissionNewAdapter.setData(recommends);
        }
        // Attached on every fill. ScrollListener reports through this fragment's onSucceeLoadMore.
        ScrollListener.scrollListerer(rv_list, this);
        admissionNewAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getContext(), BookDetailsActivity.class);
                // The position indexes recommends, the same list the adapter displays; the book's
                // id is passed under the "id" extra.
                intent.putExtra("id",recommends.get(position).getId());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onFail() {
        swipeToLoadLayout.setLoadingMore(false);
        // Only a failed load-more gives its page back. After a failed replace, pageNum stays at 1.
        if (isRefresh) {
            pageNum--;
            isRefresh = false;
        }
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        // Same recovery as onFail: stop the spinner, undo a pending page increase and close the
        // dialog.
        swipeToLoadLayout.setLoadingMore(false);
        if (isRefresh) {
            pageNum--;
            isRefresh = false;
        }
        stopProgressDialog();
    }

    @Override
    public void onLoadMore() {
        // With no first page shown (it failed), this asks for page 1 again.
        isRefresh = admissionNewAdapter != null;
        // pageNum is increased before the request is sent. For example, page 1 followed by one
        // load-more asks for page 2 with pageSize 30. If the response is empty, nothing is
        // appended, but pageNum keeps the higher value; a failed request gives the page back.
        if (isRefresh) pageNum++;
        query();
    }

    @Override
    public void onSucceeLoadMore() {
         // Scroll-triggered loading takes the same path as a swipe load-more.
         onLoadMore();
    }
}
