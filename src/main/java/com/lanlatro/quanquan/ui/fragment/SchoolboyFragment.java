/*
 * Loads a list of category packs from GET_BOY_TYPES and shows it as a two-column grid. A tap on a
 * cell opens BooksActivity with type "0" and that cell's packId. The request is sent when the
 * cached view is first built and again on every onResume. Only an answer under code GET_BOY_ID
 * with a non-empty list replaces girlVos and rebuilds the adapter. Failures only close the
 * progress dialog, so the last grid stays in place.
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

public class SchoolboyFragment extends BaseFragment implements NetWorkListener {

    private View rootView;//缓存Fragment view

    private RecyclerView mRecyclerView;
    private NewBooksAdapter newBooksAdapter;
    /**
     * Starts empty and is only ever replaced by a non-empty parsed list. Tap positions index into
     * it.
     */
    private List<GirlVo> girlVos = new ArrayList<>();

    public SchoolboyFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_book_boy, container, false);
            initView();
            // onResume runs after this and queries again, so the grid is also reloaded each time
            // the page comes back.
            query();
        }
        return rootView;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) getView(rootView, R.id.mRecyclerView);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(manager);
    }

    private void query() {
        showProgressDialog(getActivity(), false);
        Map<String, String> params = okHttpModel.getParams();
        // Request code GET_BOY_ID is the only one handled in onSucceed.
        okHttpModel.get(HttpApi.GET_BOY_TYPES, params, HttpApi.GET_BOY_ID, this);
    }


    @Override
    public void onSucceed(JSONObject response, int requestCode, CommonalityModel model) {
        // The dialog is closed before parsing, so it goes away whatever the answer holds.
        stopProgressDialog();
        if (response != null && model != null && !Utility.isEmpty(model.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(model.getStatusCode())) {
                switch (requestCode) {
                    case HttpApi.GET_BOY_ID:
                        List<GirlVo> vos = JsonParse.getTypesJSON(response);
                        // An empty or null result keeps whatever grid, and the list its taps read,
                        // is already on screen.
                        if (vos != null && vos.size() > 0) {
                            girlVos = vos;
                            setAdpater();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the grid and shows the progress dialog again.
        query();
        MobclickAgent.onPageStart("SchoolboyFragment分类男生页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolboyFragment分类男生页面");
    }

    /**
     * Each successful load builds a new adapter instead of updating the old one, with a fresh
     * click listener that reads the current girlVos.
     */
    public void setAdpater() {
        newBooksAdapter = new NewBooksAdapter(getContext(), girlVos);
        mRecyclerView.setAdapter(newBooksAdapter);
        newBooksAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BooksActivity.class);
                // This page sends type "0", while SchoolGirlFragment sends "1" for the same extra.
                intent.putExtra("type", "0");
                intent.putExtra("packId", girlVos.get(position).getPackId());
                startActivity(intent);
            }
        });
    }

    /**
     * Only the dialog is closed, and no retry is made until the next resume.
     */
    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception error) {
        stopProgressDialog();
    }
}
