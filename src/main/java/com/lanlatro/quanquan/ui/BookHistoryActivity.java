/*
 * Lets the user select books on the shelf and delete them in one request. query() fetches the
 * shelf, and onSucceed passes the reply to setAdapter, which fills the shared bookVos list and
 * builds the grid adapter. all(), cancelAll() and the delete button read and write each book's
 * select flag and the adapter's position-to-id map. A delete runs through onClick, showDialog and
 * delete(), then the GET_DELETE_ID reply in onSucceed, which calls query() again so the grid
 * reloads from the server.
 */
package com.lanlatro.quanquan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.BookHistoryAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.BookVo;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 书架物品管理页
 */

public class BookHistoryActivity extends BaseActivity implements NetWorkListener {
    private RecyclerView swipe_target;
    private TextView title_left_btn;
    public TextView title_cancel;
    private TextView title_text_tv;
    public TextView title_delete;
    public TextView title_all;

    /**
     * The one list behind the grid: setAdapter and the other methods hand this same instance to
     * the adapter, and delete() reads the select flags on its items.
     */
    private List<BookVo> bookVos = new ArrayList<>();
    private BookHistoryAdapter bookHistoryAdapter;
    /**
     * Tracks which label the select-all button shows; onClick flips it, and cancelAll() and a
     * successful delete set it back to false.
     */
    public boolean isAll;
    /**
     * When false, setAdapter replaces the list and builds a new adapter, and an empty reply clears
     * the grid; when true, results are appended to the existing adapter.
     */
    private boolean isRefresh;
    /**
     * Page 1 with a page size of 1000 means one request brings back up to 1000 shelf entries; this
     * class does no further paging.
     */
    private int pageNum = 1;
    private int pageSize = 1000;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_gl);
        ActivityTaskManager.putActivity("BookHistoryActivity", this);
        // The shelf is requested as soon as the activity is created, and the reply arrives in
        // onSucceed with tag GET_FAVORITES_ID.
        query();
    }

    @Override
    protected void initView() {
        title_all = getView(R.id.title_all);
        title_cancel = getView(R.id.title_cancel);
        title_delete = getView(R.id.title_delete);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        swipe_target = getView(R.id.swipe_target);

        title_text_tv.setText("管理书架");
        title_left_btn.setOnClickListener(this);
        title_left_btn.setVisibility(View.VISIBLE);
        title_delete.setOnClickListener(this);
        title_cancel.setOnClickListener(this);
        title_all.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        swipe_target.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_all:
                // The toggle only acts when books are loaded; otherwise the label and isAll stay
                // unchanged and a hint is shown.
                if (bookVos != null && bookVos.size() > 0) {
                    if (!isAll) {
                        title_all.setText("取消全选");
                        isAll = true;
                        all();
                    } else {
                        title_all.setText("全选");
                        isAll = false;
                        cancelAll();
                    }
                } else {
                    ToastUtil.showToast("书架暂无书籍，快去添加吧~");
                }
                break;
            case R.id.title_cancel:
                if (bookVos != null && bookVos.size() > 0) {
                    cancelAll();
                } else {
                    ToastUtil.showToast("书架暂无书籍，快去添加吧~");
                }
                break;
            case R.id.title_delete:
                // bookVos is set at declaration and never reassigned in this class, so it cannot
                // be null here even without the check the other branches make.
                if (bookVos.size() > 0) {
                    List<BookVo> bookVoList = new ArrayList<>();
                    for (int i = 0; i < bookVos.size(); i++) {
                        if (bookVos.get(i).isSelect()) {
                            bookVoList.add(bookVos.get(i));
                        }
                    }
                    // When every book is selected the label is set to the full count, so 12 of 12
                    // selected gives 删除(12); a partial selection leaves the label unchanged here.
                    if (bookVoList.size() == bookVos.size()) {
                        title_delete.setText("删除(" + bookVos.size() + ")");
                    }
                    // Nothing is sent until the user confirms in showDialog().
                    if (bookVoList.size() > 0) {
                        showDialog();
                    } else {
                        ToastUtil.showToast("请选择您要删除的书籍");
                    }
                } else {
                    ToastUtil.showToast("书架暂无书籍，快去添加吧~");
                }
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    public void all() {
        // The adapter is non-null here: the click handler only calls this when bookVos is
        // non-empty, and bookVos is only filled in setAdapter, which creates the adapter.
        for (int i = 0; i < bookVos.size(); i++) {
            bookVos.get(i).setSelect(true);
            bookHistoryAdapter.map.put(i, bookVos.get(i).getId());
        }
        title_delete.setText("删除(" + bookVos.size() + ")");
        bookHistoryAdapter.setData(bookVos);
        bookHistoryAdapter.notifyDataSetChanged();
    }

    public void cancelAll() {
        for (int i = 0; i < bookVos.size(); i++) {
            bookVos.get(i).setSelect(false);
        }
        isAll = false;
        title_delete.setText("删除");
        title_all.setText("全选");
        // The guard lets this run before any shelf data has arrived and no adapter exists yet; the
        // select flags and labels are still reset.
        if (bookHistoryAdapter != null && bookHistoryAdapter.map != null) {
            bookHistoryAdapter.map.clear();
            bookHistoryAdapter.setData(bookVos);
            bookHistoryAdapter.notifyDataSetChanged();
        }
    }

    private void delete() {
        String ids = "";
        // Each selected id is put in front with a trailing comma. Ids 5 then 7 build "5," and then
        // "7,5,", and the trim gives "7,5", so ids are sent in reverse list order.
        for (int i = 0; i < bookVos.size(); i++) {
            if (bookVos.get(i).isSelect()) {
                ids = bookVos.get(i).getId() + "," + ids;
            }
        }
        // With nothing selected, ids stays empty, the trim is skipped, and rids is sent as an
        // empty value.
        if (!Utility.isEmpty(ids))
            ids = ids.substring(0, ids.length() - 1);
        Map<String, String> map = okHttpModel.getParams();
        map.put("rids", ids + "");
        okHttpModel.post(HttpApi.GET_DELETE, map, HttpApi.GET_DELETE_ID, this);
    }

    private void query() {
        // The dialog opened here is closed by onSucceed, onFail or onError.
        showProgressDialog(this, false);
        Map<String, String> map = okHttpModel.getParams();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        okHttpModel.get(HttpApi.GET_FAVORITES, map, HttpApi.GET_FAVORITES_ID, this);

    }

    @Override
    public void onSucceed(JSONObject json, int tag, CommonalityModel commonalityModel) {
        if (json != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (tag) {
                    case HttpApi.GET_FAVORITES_ID:
                        List<BookVo> bookVos1 = JsonParse.getBookJson(json);
                        if (bookVos1 != null && bookVos1.size() > 0) {
                            setAdapter(bookVos1);
                        } else {
                            // An empty reply clears the grid, which is how the last deleted books
                            // disappear after the reload; if no adapter exists yet there is
                            // nothing to clear.
                            if (!isRefresh) {
                                if (bookHistoryAdapter != null) {
                                    bookVos.clear();
                                    bookHistoryAdapter.setData(bookVos);
                                }
                            }
                        }
                        break;
                    // After a delete succeeds, selection state is reset, other screens are told
                    // via the "com.lanlatro.quan.refresh" broadcast, and the shelf is fetched again;
                    // the reload's own reply closes the progress dialog it opens.
                    case HttpApi.GET_DELETE_ID:
                        title_delete.setText("删除");
                        title_all.setText("全选");
                        isAll = false;
                        Intent intent = new Intent();
                        intent.setAction("com.lanlatro.quan.refresh");
                        sendBroadcast(intent);
                        ToastUtil.showToast("删除成功");
                        query();
                        return;
                }

            }
        }
        // Runs for every other callback, including failed status codes, so the progress dialog
        // opened by query() always closes.
        stopProgressDialog();
    }

    private void setAdapter(List<BookVo> bookVos1) {
        // A full load replaces the list contents and attaches a new adapter built on them.
        if (!isRefresh) {
            bookVos.clear();
            bookVos.addAll(bookVos1);
            bookHistoryAdapter = new BookHistoryAdapter(this, bookVos);
            swipe_target.setAdapter(bookHistoryAdapter);
        } else {
            // The append path keeps the current adapter and adds the new page after the existing
            // items.
            bookVos.addAll(bookVos1);
            bookHistoryAdapter.setData(bookVos);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ToastUtil.cancelToast();
        // Paired with onPageStart in onResume, so the analytics page time covers only the period
        // the page is in the foreground.
        MobclickAgent.onPageEnd("BookHistoryActivity 书架管理");

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BookHistoryActivity 书架管理");

    }

    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    public void showDialog() {
        // A new dialog is built on each call. Confirm starts the delete request and dismisses;
        // cancel only dismisses. Selection state is left as it is until the server replies.
        final Dialog dialog = new Dialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        TextView message = contentView.findViewById(R.id.message);
        message.setText("删除已选书籍?");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        TextView confirm = contentView.findViewById(R.id.confirm);
        confirm.setText("删除");
        View cancel = contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
