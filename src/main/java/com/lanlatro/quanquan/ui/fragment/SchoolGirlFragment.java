/*
 * Loads a list of category packs from GET_GIRL_TYPES and shows it as a two-column grid. A tap on a
 * cell opens BooksActivity with type "1" and that cell's packId. The request is sent only when the
 * cached view is first built in onCreateView. Its answer, under code GET_PICK_ID, fills girlVos
 * and builds the adapter. onResume and onPause only report page start and end to MobclickAgent.
 */
package com.lanlatro.quanquan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.NewBooksAdapter;
import com.lanlatro.quanquan.base.BaseFragment;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.GirlVo;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.ui.BooksActivity;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SchoolGirlFragment extends BaseFragment implements NetWorkListener {

    private View rootView;//缓存Fragment view

    private RecyclerView mRecyclerView;
    private NewBooksAdapter newBooksAdapter;
    /**
     * The adapter is built from this list and taps read it by position, so both must hold the same
     * items.
     */
    private List<GirlVo> girlVos = new ArrayList<>();

    public SchoolGirlFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_book_boy, container, false);
            initView();
            // Sent only with the first inflate; returning to a cached view shows the grid already
            // loaded.
            query();
        }
        return rootView;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) getView(rootView, R.id.mRecyclerView);
        // Two cells per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(manager);
    }

    private void query() {
        showProgressDialog(getActivity(), false);
        Map<String, String> params = okHttpModel.getParams();
        // Request code GET_PICK_ID is the only one handled in onSucceed.
        okHttpModel.get(HttpApi.GET_GIRL_TYPES, params, HttpApi.GET_PICK_ID, this);
    }


    @Override
    public void onSucceed(JSONObject response, int requestCode, CommonalityModel model) {
        // The dialog is closed before parsing, so it goes away whatever the response holds.
        stopProgressDialog();
        if (response != null && model != null && !Utility.isEmpty(model.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(model.getStatusCode())) {
                switch (requestCode) {
                    case HttpApi.GET_PICK_ID:
                        girlVos = JsonParse.getTypesJSON(response);
                        // A null or empty result builds no adapter, which leaves the grid empty on
                        // first load.
                        if (girlVos != null && girlVos.size() > 0) {
                            setAdpater();
                        }
                        break;
                }
            }
        }
    }

    public void setAdpater() {
        newBooksAdapter = new NewBooksAdapter(getContext(), girlVos);
        mRecyclerView.setAdapter(newBooksAdapter);
        newBooksAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BooksActivity.class);
                // This page sends type "1", while SchoolboyFragment sends "0" for the same extra.
                intent.putExtra("type", "1");
                intent.putExtra("packId", girlVos.get(position).getPackId());
                startActivity(intent);
            }
        });
    }

    /**
     * A failed or erroring request only closes the dialog. No retry is made and the grid stays as
     * it was.
     */
    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception error) {
        stopProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SchoolGirlFragment分类女生页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolGirlFragment分类女生页面");
    }
}
