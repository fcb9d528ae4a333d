/*
 * Shows one comment with its author, time and like state, lists its replies, and lets a logged-in
 * user reply to it or like it. initData reads the book id and comment id from the intent and
 * starts two requests: queryDeil for the comment itself and query for its replies. Every response
 * comes back to onSucceed, which switches on the request tag. A posted reply runs query again and
 * a like runs queryDeil again, so the screen is redrawn from server data rather than changed
 * locally.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.CommentAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.CommitInfo;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.DateUtils;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommentDetilActivity extends BaseActivity implements NetWorkListener {
    private ImageView iv_head;
    private TextView text_name_head, text_time, text_content1, text_like, text_number, title_text_tv, title_left_btn;
    private RecyclerView mRecyclerView;
    private CommentAdapter commentAdapter;
    private List<CommitInfo> commitInfoList = new ArrayList<>();
    /**
     * id goes into the reply-list and post paths; commentId identifies the shown comment and is
     * sent as both parentId and commentId.
     */
    private String id, userId, commentId;
    private EditText et_edit;
    private Button btn_send;
    /**
     * Last comment detail from the GET_COMMENT_OP request; updateView reads it and is called only
     * when it is non-null.
     */
    private CommitInfo commitInfo;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment);
        ActivityTaskManager.putActivity("CommentDetilActivity", this);
        // userId is read again on each tap below, so a login on another screen is seen on return.
        userId = PreferenceUtils.getPrefString(this, Constants.USERID, "");
    }

    @Override
    protected void initView() {
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        et_edit = getView(R.id.et_edit);
        iv_head = getView(R.id.iv_head);
        text_name_head = getView(R.id.text_name_head);
        text_time = getView(R.id.text_time);
        text_content1 = getView(R.id.text_content1);
        text_like = getView(R.id.text_like);
        text_like.setOnClickListener(this);
        text_number = getView(R.id.text_number);
        mRecyclerView = getView(R.id.swipe_target);
        et_edit = getView(R.id.et_edit);
        btn_send = getView(R.id.btn_send);
        btn_send.setOnClickListener(this);
        title_text_tv.setText("评论详情");
        title_left_btn.setOnClickListener(this);
        title_left_btn.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initData() {
        // Both ids are read before any request is sent, since every query builds its path or
        // parameters from them.
        id = getIntent().getStringExtra("id");
        commentId = getIntent().getStringExtra("commentId");
        // The two requests run side by side; onSucceed tells their responses apart by tag, not by
        // the order they arrive.
        queryDeil();
        query();
    }

    public void queryLike() {
        showProgressDialog(this, false);
        Map params = okHttpModel.getParams();
        // The reply only triggers a reload of the comment, whose isApprove flag and approval count
        // then drive the like view.
        okHttpModel.post(HttpApi.GET_APPROVE + commentId, params, HttpApi.GET_APPROVE_ID, this);
    }

    public void queryDeil() {
        showProgressDialog(this, false);
        Map params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_COMMENT_OP + commentId, params, HttpApi.GET_COMMENT_OP_ID, this);
    }

    private void query() {
        showProgressDialog(this, false);
        Map params = okHttpModel.getParams();
        params.put("parentId", "" + commentId);
        // Asks for a single page of size 100, and no further pages are requested; the count label
        // shows the size of that page.
        params.put("pageSize", "100");
        okHttpModel.get(HttpApi.GET_COMMENTS_LIST + id, params, HttpApi.GET_COMMENTLIST_ID, this);
    }

    private void querySumber() {
        showProgressDialog(this, false);
        Map params = okHttpModel.getParams();
        // The text is trimmed before sending, which matches the blank check made in onClick.
        params.put("content", "" + et_edit.getText().toString().trim());
        params.put("commentId", "" + commentId);
        // The reply is posted under the book id, with the parent comment in commentId.
        okHttpModel.post(HttpApi.GET_COMMENTS_ADD + id, params, HttpApi.GET_COMMENTADD_ID, this);
    }

    @Override
    public void onSucceed(JSONObject object, int tag, CommonalityModel commonalityModel) {
        stopProgressDialog();
        if (object != null) {
            // Responses with a missing or non-success status code are dropped after the dialog
            // closes, leaving the view unchanged.
            if (commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode()) && Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (tag) {
                    case HttpApi.GET_COMMENTLIST_ID://评论列表
                        // Replaces the whole list; setAdapter then builds a new adapter from it.
                        commitInfoList = JsonParse.getCommitJson(object);
                        setAdapter();
                        break;
                    case HttpApi.GET_COMMENTADD_ID://评论
                        // The input is cleared only after the server accepts the reply, so a
                        // failed send keeps the typed text.
                        et_edit.setText("");
                        ToastUtil.showToast("发表成功");
                        query();
                        break;
                    case HttpApi.GET_APPROVE_ID://点赞
                        // Reloads the comment so the like count and colour come from the server.
                        queryDeil();
                        break;
                    case HttpApi.GET_COMMENT_OP_ID:
                        commitInfo = JsonParse.getCommentJson(object);
                        if (commitInfo != null) {
                            updateView();
                        }
                        break;
                }
            }
        }
    }

    private void updateView() {
        if (!Utility.isEmpty(commitInfo.getCreateTime())) {
            // createTime must be a numeric string; it is parsed as a long and formatted with
            // DateUtils.FORMAT. An empty value leaves the earlier time text in place.
            String time = DateUtils.formatDate(DateUtils.FORMAT, Long.parseLong(commitInfo.getCreateTime()));
            text_time.setText(time);
        }
        text_content1.setText("" + commitInfo.getContent());
        if (commitInfo.getUser() != null) {
            text_name_head.setText(commitInfo.getUser().getNickName());
            // With no avatar URL, the ImageView keeps whatever it already shows.
            if (!Utility.isEmpty(commitInfo.getUser().getHeadimgurl())) {
                GlideUtils.CreateImageCircular(commitInfo.getUser().getHeadimgurl(), iv_head, R.mipmap.ic_default_bg);
            }
        }
        text_like.setText("" + commitInfo.getApproval());
        // A liked comment uses red text and one icon; otherwise the text is grey and the other
        // icon is used.
        if (commitInfo.isApprove()) {
            text_like.setTextColor(Color.parseColor("#FB2D2D"));
            text_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shujixiangqing_zan, 0, 0, 0);
        } else {
            text_like.setTextColor(Color.parseColor("#797979"));
            text_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shujixiangqing_zan1, 0, 0, 0);
        }
    }

    private void setAdapter() {
        // The label is the list size plus the unit suffix; for example, 3 replies give "3条".
        text_number.setText(commitInfoList.size() + "条");
        commentAdapter = new CommentAdapter(this, commitInfoList);
        mRecyclerView.setAdapter(commentAdapter);
    }

    @Override
    public void onFail() {
        // Nothing needs undoing on failure; only the dialog is closed.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        userId = PreferenceUtils.getPrefString(this, Constants.USERID, "");
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_send:
                // Without a stored user id, the tap opens LoginActivity and nothing is sent.
                if (Utility.isEmpty(userId)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // Blank or whitespace-only text is refused with a toast instead of being
                    // posted.
                    if (!Utility.isEmpty(et_edit.getText().toString().trim())) {
                        querySumber();
                    } else
                        ToastUtil.showToast("请输入要评论的内容");
                }
                break;
            case R.id.text_like:
                if (Utility.isEmpty(userId)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    queryLike();
                }
                break;
        }
    }
}
