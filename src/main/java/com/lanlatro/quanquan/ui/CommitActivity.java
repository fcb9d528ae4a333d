/*
 * Shows the comment list for one item and lets the user post a comment or like one. The item's id
 * comes from the launching intent's "id" extra. query() fetches the list on every resume, and it
 * runs again after a successful post or like. All three requests report back to onSucceed with a
 * request code that picks the branch. Each request shows the progress dialog, which onSucceed,
 * onFail or onError then stops. Sending and liking first check the stored user id and open
 * LoginActivity instead when it is empty.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.CommitAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.CommitInfo;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @describe 评论页面展示
 **/

public class CommitActivity extends BaseActivity implements NetWorkListener {

    //发表评论
    private Button btn_send;
    private EditText et_edit;
    private TextView title_text_tv;
    private TextView title_left_btn;
    //列表控件
    private RecyclerView swipe_target;
    private SwipeToLoadLayout swipeToLoadLayout;
    private CommitAdapter commitAdapter;
    /**
     * pageNum and pageSize go out with every list request, and nothing here changes them, so the
     * list always asks for page 1 with 20 items.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    //评论对象
    private List<CommitInfo> commitInfos = new ArrayList<>();

    public String id;
    /**
     * Read once from preferences in initCreate; an empty value makes both send and like open the
     * login screen instead of sending a request.
     */
    public String userId;


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commit);
        ActivityTaskManager.putActivity("CommitActivity", this);
        //获取用户id
        userId = PreferenceUtils.getPrefString(CommitActivity.this, Constants.USERID, "");
    }


    @Override
    protected void initView() {
        btn_send = getView(R.id.btn_send);
        et_edit = getView(R.id.et_edit);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        //列表展示
        swipe_target = getView(R.id.swipe_target);
        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
        title_text_tv.setText("更多评论");
        title_left_btn.setVisibility(View.VISIBLE);
        title_left_btn.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CommitActivity.this);
        swipe_target.setLayoutManager(linearLayoutManager);
        // query() and querySumber() append this id to their request URLs, so the list and new
        // comments belong to the item the caller passed in.
        this.id = getIntent().getStringExtra("id");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume also refreshes the list when the user comes back from
        // LoginActivity or any other screen.
        query();

        MobclickAgent.onPageStart("CommitActivity 评论列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommitActivity 评论列表");
    }


    //评论列表
    private void query() {
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);
        // The request code GET_COMMENTLIST_ID must match the case in onSucceed that fills the list.
        okHttpModel.get(HttpApi.GET_COMMENTS_LIST + id, params, HttpApi.GET_COMMENTLIST_ID, this);
    }


    //发表评论
    private void querySumber() {
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();
        // The trimmed text is sent; onClick has already rejected an empty trimmed string before
        // calling here.
        params.put("content", "" + et_edit.getText().toString().trim());
        okHttpModel.post(HttpApi.GET_COMMENTS_ADD + id, params, HttpApi.GET_COMMENTADD_ID, this);
    }

    //点赞
    public void queryLike(String cid) {
        if (Utility.isEmpty(userId)) {
            Intent intent = new Intent(CommitActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            showProgressDialog(this, false);
            Map<String, String> params = okHttpModel.getParams();
            params.put("content", "" + et_edit.getText().toString().trim());
            // The like goes to GET_APPROVE plus the comment id cid; on success onSucceed shows a
            // toast and reloads the whole list.
            okHttpModel.post(HttpApi.GET_APPROVE + cid, params, HttpApi.GET_APPROVE_ID, this);
        }
    }


    @Override
    public void onSucceed(JSONObject jsonObject, int requestCode, CommonalityModel commonalityModel) {
        // Nothing is updated unless the response, the parsed model and its status code are all
        // present and the code equals Constants.SUCESSCODE; the dialog is stopped at the end
        // either way.
        if (null != jsonObject && null != commonalityModel && !Utility.isEmpty(commonalityModel.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (requestCode) {
                    case HttpApi.GET_COMMENTLIST_ID://评论列表
                        commitInfos = JsonParse.getCommitJson(jsonObject);
                        setAdapter();
                        break;
                    case HttpApi.GET_COMMENTADD_ID://评论发表
                        // Clearing the box first means a second tap on send finds empty text and
                        // gets the "请输入要评论的内容" toast instead of posting again.
                        et_edit.setText("");
                        ToastUtil.showToast("发表成功");
                        query();
                        break;
                    case HttpApi.GET_APPROVE_ID://评论点赞
                        ToastUtil.showToast("您已点赞");
                        query();
                        break;
                    default:
                        break;

                }

            }

        }

        stopProgressDialog();
    }


    //设置评论列表适配器
    private void setAdapter() {
        // A new adapter is built for each list response rather than updating the old one, so the
        // view always shows exactly the latest response.
        commitAdapter = new CommitAdapter(this, commitInfos);
        swipe_target.setAdapter(commitAdapter);

    }


    @Override
    public void onFail() {
        // Only stops the indicator and the dialog; the list already shown stays as it was.
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();

    }

    @Override
    public void onError(Exception e) {
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btn_send://发表
                // The login check comes first, so a logged-out user is sent to LoginActivity even
                // when text has been typed.
                if (Utility.isEmpty(userId)) {
                    Intent intent = new Intent(CommitActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (!Utility.isEmpty(et_edit.getText().toString().trim())) {
                        querySumber();
                    } else {
                        ToastUtil.showToast("请输入要评论的内容");
                    }
                }
                break;
            case R.id.title_left_btn://返回
                finish();
                break;

            default:
                break;
        }
    }


}
