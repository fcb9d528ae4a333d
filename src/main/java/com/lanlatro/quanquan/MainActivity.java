/*
 * Main screen of the app: it hosts four tabs, each backed by a fragment, and drives the startup
 * network calls and dialogs around them. On creation it reads the last-read book from preferences
 * and sends a user-info request and a one-item reading-history request; onSucceed routes each
 * reply by request code, and an empty history chains into a recharge check that may open the
 * voucher dialog. On every resume it checks storage permissions and then downloads an update
 * descriptor file that can trigger a forced update. The back key opens an exit dialog, and an
 * EventBus subscription registered in initCreate and removed in onDestroy can switch back to the
 * second tab.
 */
package com.lanlatro.quanquan;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.base.BaseApplication;
import com.lanlatro.quanquan.bean.BookBean;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.UserInfo;
import com.lanlatro.quanquan.config.UpdateManager;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.ui.ContentActivity;
import com.lanlatro.quanquan.ui.DiscountActivity;
import com.lanlatro.quanquan.ui.fragment.BookshelfFragment;
import com.lanlatro.quanquan.ui.fragment.ChosenFragment;
import com.lanlatro.quanquan.ui.fragment.MeFragment;
import com.lanlatro.quanquan.ui.fragment.NewBooksTypeFragment;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.LogUtils;
import com.lanlatro.quanquan.utils.SystemTools;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.PageDialog;
import com.lanlatro.quanquan.weight.PreferenceUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the NetWorkListener for its own okHttpModel requests, so all three request kinds come
 * back through onSucceed, onFail or onError on this activity.
 */
public class MainActivity extends BaseActivity implements NetWorkListener {

    /**
     * Set in initView and used by initData, clearViewColor and setCurrentTab, so initView must
     * have run before any of them.
     */
    public FragmentTabHost mTabHost;

    // 定义数组来存放Fragment界面
    private Class fragments[] = {BookshelfFragment.class, ChosenFragment.class,
            NewBooksTypeFragment.class, MeFragment.class};
    // 定义数组来存放按钮图片
    private int drawables[] = {R.drawable.shelf_drawable,
            R.drawable.chosen_drawable, R.drawable.book_drawable,
            R.drawable.me_drawable
    };
    //定义数组来存放Button上的文字
    private String textviewArray[] = {"书架", "精选", "分类", "我的"};

    /**
     * Filled only by a successful user-info reply and then read by updateView.
     */
    private UserInfo userInfo;
    private PageDialog pageDialog;
    /**
     * Filled once by initBooks from preferences, with empty strings when a key is absent. showBook
     * shows name and chapterName and passes id, bookId and lastIndex to the reader screen.
     */
    private String name,bookId,id,lastIndex,chapterName;

    @Override
    protected void initCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_main);
        ActivityTaskManager.putActivity("MainActivity", this);
        // Paired with the unregister in onDestroy, so the subscriber is not kept after the
        // activity is destroyed.
        EventBus.getDefault().register(this);

        // Must run before readQuery, because the history reply only offers the resume dialog when
        // name is not empty.
        initBooks();
        query();
        //书架刷新
        readQuery();
    }

    private void initBooks() {
        name = PreferenceUtils.getPrefString(MainActivity.this, "name", "");
        bookId =  PreferenceUtils.getPrefString(MainActivity.this, "bookId", "");
        id =  PreferenceUtils.getPrefString(MainActivity.this, "id", "");
        lastIndex =  PreferenceUtils.getPrefString(MainActivity.this, "lastIndex", "");
        // The chapter name is stored under the key "book", not "chapterName".
        chapterName =  PreferenceUtils.getPrefString(MainActivity.this, "book", "");
    }

    /**
     * 初始化组件
     */
    @Override
    protected void initView() {
        mTabHost = getView(R.id.mTabHost);

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // setup must come before addTab, because it links the host to the fragment manager and to
        // the container that shows the fragments.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // The four arrays are parallel: index i gives the tab tag and label, the fragment class
        // and the icon. All have four entries, which is also the count that clearViewColor
        // assumes.
        for (int i = 0; i < fragments.length; i++) {
            // The tab tag is the label text itself, which is what onTabChanged compares tabId
            // against.
            FragmentTabHost.TabSpec tabSpec = mTabHost.newTabSpec(textviewArray[i])
                    .setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragments[i], null);
            //设置Tab按钮的背景
            mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.colorCCC);
        }

        // Each branch resets all labels to the default color and then highlights the label of the
        // matching tab. For example, selecting the "分类" tag recolors child 2.
        FragmentTabHost.OnTabChangeListener onTabChangeListener = new FragmentTabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Any exception while recoloring, such as a missing label view, is swallowed, so a
                // bad tab layout leaves the colors unchanged instead of crashing.
                try {
                    if (tabId.equals(textviewArray[0])){
                        clearViewColor();
                        TextView textView = mTabHost.getTabWidget().getChildAt(0)
                                .findViewById(R.id.textview);
                        textView.setTextColor(Color.parseColor("#F7234b"));
                    }
                    if (tabId.equals(textviewArray[1])){
                        clearViewColor();
                        TextView textView = mTabHost.getTabWidget().getChildAt(1)
                                .findViewById(R.id.textview);
                        textView.setTextColor(Color.parseColor("#F7234b"));
                    }
                    if (tabId.equals(textviewArray[2])){
                        clearViewColor();
                        TextView textView = mTabHost.getTabWidget().getChildAt(2)
                                .findViewById(R.id.textview);
                        textView.setTextColor(Color.parseColor("#F7234b"));
                    }
                    if (tabId.equals(textviewArray[3])){
                        clearViewColor();
                        TextView textView = mTabHost.getTabWidget().getChildAt(3)
                                .findViewById(R.id.textview);
                        textView.setTextColor(Color.parseColor("#F7234b"));
                    }
                }catch (Exception e){
                }
            }
        };
        // The screen opens on tab 1. This call does its own highlighting, because the listener is
        // only attached on the next line and does not fire for this first switch.
        setCurrentTab(1);
        mTabHost.setOnTabChangedListener(onTabChangeListener);
        mTabHost.getTabWidget().setDividerDrawable(null);
        // Logs the metadata value that checkUpdate also uses to build the update file path.
        LogUtils.e(SystemTools.getAppMetaData());
    }

    /**
     * 清除所有的View颜色
     */
    public void clearViewColor(){
        // Expects exactly four tab children, each with a R.id.textview label. With fewer tabs,
        // getChildAt returns null and this method throws.
        TextView textView0 =  mTabHost.getTabWidget().getChildAt(0)
                .findViewById(R.id.textview);
        textView0.setTextColor(Color.parseColor("#999999"));
        TextView textView1 =  mTabHost.getTabWidget().getChildAt(1)
                .findViewById(R.id.textview);
        textView1.setTextColor(Color.parseColor("#999999"));
        TextView textView2 =  mTabHost.getTabWidget().getChildAt(2)
                .findViewById(R.id.textview);
        textView2.setTextColor(Color.parseColor("#999999"));
        TextView textView3 =  mTabHost.getTabWidget().getChildAt(3)
                .findViewById(R.id.textview);
        textView3.setTextColor(Color.parseColor("#999999"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the permission check and the update download are repeated each
        // time the screen comes back to the front.
        checkContextCompat();
    }

    /**
     * The same code is passed to requestPermission and matched in permissinSucceed.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 3;

    /**
     * 权限检测
     */
    public void checkContextCompat() {
        // From KITKAT up, both storage permissions must already be held before checking for
        // updates. Below it, the update check runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                UpdateVerison();
            } else {
                // The update check then continues only through permissinSucceed with this request
                // code.
                requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
            }
        } else {
            UpdateVerison();
        }
    }

    public void UpdateVerison() {
        checkUpdate();
    }

    /**
     * 权限授权成功
     *
     * @param requestCode
     */
    @Override
    public void permissinSucceed(int requestCode) {
        // Only PERMISSIONS_REQUEST_CODE leads to the update check; any other code is ignored.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                UpdateVerison();
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void query() {
        // Starts from the shared base parameters and adds nothing, so the user-info request
        // carries only those.
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_USERINFO, params, HttpApi.GET_USERINFO_ID, this);
    }

    /**
     * 最近阅读
     * 最近收藏
     */
    private void readQuery() {
        // Paired with the stopProgressDialog calls in onSucceed, onFail and onError, so the dialog
        // closes on any outcome.
        showProgressDialog(MainActivity.this, false);
        Map<String, String> params = okHttpModel.getParams();
        // One item per page is enough, because the reply is only used to tell whether any reading
        // record exists.
        params.put("pageNum", "1");
        params.put("pageSize", "1");
        okHttpModel.get(HttpApi.GET_FOOTPRINT_LIST, params, HttpApi.GET_FOOTPRINT_LIST_ID, this);
    }

    /**
     * 是否已充值
     */
    private void rechargeQuery() {
        // Called only from the history reply when it is empty or fails to parse into a non-empty
        // list.
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_ISFIRST, params, HttpApi.GET_ISFIRST_ID, this);
    }

    /**
     * 给Tab按钮设置图标和文字
     */

    private View getTabItemView(int index) {
        // Inflated with a null parent, so the tab host sizes the indicator view itself.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
        ImageView imageView = view.findViewById(R.id.imageview);
        imageView.setImageResource(drawables[index]);
        TextView textView = view.findViewById(R.id.textview);
        textView.setText(textviewArray[index]);
        return view;
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int requestCode, CommonalityModel commonalityModel) {
        // A null body or model, an empty status, or any status other than the success code skips
        // every case. Only the progress dialog is closed.
        if (jsonObject != null && commonalityModel != null) {
            if (!Utility.isEmpty(commonalityModel.getStatusCode())) {
                if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                    switch (requestCode) {
                        case HttpApi.GET_USERINFO_ID:
                            userInfo = JsonParse.getUserInfoJSON(jsonObject);
                            if (userInfo != null) {
                                updateView();
                            }
                            break;
                        case HttpApi.GET_FOOTPRINT_LIST_ID:
                            // A non-empty history may show the resume dialog, while an empty or
                            // null list falls through to the recharge check.
                            List<BookBean> book_All = JsonParse.getReadJSON(jsonObject);
                            if (book_All != null && book_All.size() > 0) {
                                if (!Utility.isEmpty(requestCode)  &&  !Utility.isEmpty(name)){
                                    showBook();
                                }
                            } else {
                                //没有阅读记录时查询是否已充值
                                rechargeQuery();
                            }
                            break;
                        case HttpApi.GET_ISFIRST_ID:
                            // optBoolean gives false when "data" is missing or not a boolean, so
                            // in that case the voucher dialog is not shown.
                            boolean isFirst = jsonObject.optBoolean("data");
                            if (isFirst) {
                                showPage();
                            }
                            break;
                    }
                }
            }
        }
        // Reached after every reply, whatever case ran.
        stopProgressDialog();
    }

    /**
     * 显示VIP代金券弹框
     */
    public void showPage() {
        // A new dialog is built on each call. The buy button opens DiscountActivity without
        // dismissing it, so the dialog is still there when the user returns.
        pageDialog = new PageDialog(this);
        pageDialog.show();
        pageDialog.ic_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageDialog.dismiss();
            }
        });
        pageDialog.text_buy_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, DiscountActivity.class));
            }
        });
    }

    private void updateView() {
        // Copies the profile into preferences. Numeric and other non-string fields are stored as
        // their string form through + "".
        PreferenceUtils.setPrefString(MainActivity.this, Constants.NICKNAME, userInfo.getNickName());
        PreferenceUtils.setPrefString(MainActivity.this, Constants.USERID, userInfo.getUserId());
        PreferenceUtils.setPrefString(MainActivity.this, Constants.AUTOSUBSCRIBE, userInfo.getAutoSubscribe() + "");
        PreferenceUtils.setPrefString(MainActivity.this, Constants.HEADIMURL, userInfo.getHeadimgurl());
        PreferenceUtils.setPrefString(MainActivity.this, Constants.BALANCE, userInfo.getBalance() + "");
    }

    @Override
    public void onFail() {
        // Failures only close the progress dialog; nothing is retried and no message is shown.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    /**
     * eventbus刷新主页
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMessage(String message) {
        try {
            // Switches to tab 1 when "刷新主页" ends with the received message. Errors are logged and
            // not rethrown.
            if ("刷新主页".endsWith(message)) {
                setCurrentTab(1);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Selects the tab and then highlights its label. It is used both at startup and from the
     * EventBus handler.
     */
    private void setCurrentTab(int index) {
        mTabHost.setCurrentTab(index);
        clearViewColor();
        TextView textView = mTabHost.getTabWidget().getChildAt(index)
                .findViewById(R.id.textview);
        textView.setTextColor(Color.parseColor("#F7234b"));
    }


    /**
     * 重载返回键，弹出退出框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press, so the default handling does not close the activity, and
        // shows the exit dialog instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Routes back presses that reach this method to the same exit dialog.
        showDialog();
    }

    /**
     * 关闭程序
     */
    public void OnEventExit() {
        // Sends the task to the back, closes the activities registered with ActivityTaskManager,
        // finishes this one and ends the process. If any step throws, the catch still finishes and
        // kills the process.
        try {
            moveTaskToBack(false);
            ActivityTaskManager.closeAllActivity();
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 退出框
     */
    public void showDialog() {
        // A fresh dialog is built each time. Cancel only dismisses it, and confirm dismisses it
        // and then exits the app.
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OnEventExit();
            }
        });
        dialog.show();
    }

    /**
     * 弹框
     */
    public void showBook() {
        // The message shows the stored book and chapter. For example, name "Tides" and chapterName
        // "Ch 3" give "《Tides》Ch 3".
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_book, null);
        TextView message = view.findViewById(R.id.message);
        message.setText("《" + name + "》"+chapterName);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MainActivity.this, ContentActivity.class);
                // The reader receives the values that initBooks loaded at startup, not values
                // taken from the history reply.
                intent.putExtra("id", id);
                intent.putExtra("name", name);
                intent.putExtra("bookId", bookId + "");
                intent.putExtra("lastIndex", lastIndex + "");
                startActivity(intent);
            }
        });
        dialog.show();
    }


    public void checkUpdate() {
        // The metadata value is used both as the folder and as the file name. For example, a value
        // "abc" gives a path ending in "/abc/abc.txt".
        GetRequest<File> request = OkGo.get("https://updates.example/statics/softpackage/apk/" + SystemTools.getAppMetaData()+"/"+SystemTools.getAppMetaData() + ".txt");
        // Tagged with the application context, so the request can be found by that tag rather than
        // by this activity.
        request.tag(BaseApplication.getContext()).execute(new FileCallback() {

            @Override
            public void onSuccess(Response<File> response) {
                if (response != null && response.body() != null){
                    // The downloaded file is read back into a string and parsed as JSON.
                    String result = Utility.readSDFile(response.body());

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        LogUtils.e(jsonObject.toString());
                        String need_updates = jsonObject.optString("need_update");
                        String version_url = jsonObject.optString("version_url");
                        String is_mandatory_update = jsonObject.optString("is_mandatory_update");
                        String re = jsonObject.optString("re");
                        // Only a mandatory flag of "1" is acted on. need_update is parsed as an
                        // integer and compared with the installed version code; for example "12"
                        // against version 10 starts UpdateManager, while a non-numeric value is
                        // caught as a NumberFormatException.
                        if ("1".equals(is_mandatory_update)){
                            //强制更新
                            if (!Utility.isEmpty(need_updates) && Integer.parseInt(need_updates) > SystemTools.getAppVersionCode(MainActivity.this)){
                                UpdateManager updateManager=new UpdateManager(MainActivity.this);
                                updateManager.checkForceUpdate(version_url,re,is_mandatory_update);
                            }
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Response<File> response) {
                // A failed download is left to the base callback, and no update check follows.
                super.onError(response);

            }

            @Override
            public void downloadProgress(Progress progress) {
                // Download progress is not shown to the user.
                super.downloadProgress(progress);

            }
        });
    }


}
