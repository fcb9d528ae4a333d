/*
 * Shows one chapter of a book as swipeable pages, loads it from the server, and lets the reader
 * move between pages and chapters, change theme and font size, and buy or auto-subscribe to paid
 * chapters. initCreate asks for the user, and initData asks for the catalog plus either the
 * chapter or the reading footprint that names it. Every reply comes back through onSucceed, which
 * routes it by request code. showPage splits the chapter text with TextViewUtils into page
 * strings, inflates one page view per string into views and hands them to the ViewPager. The theme
 * ("System"), the font size ("size") and the current page index (keyed by the book id) are kept in
 * preferences. Taps, swipes past an edge and the chapter seek bar all end in query(), which
 * reloads a chapter by its catalog id.
 */
package com.lanlatro.quanquan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.ContentAdapter;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.Catalog;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.ContentInfo;
import com.lanlatro.quanquan.bean.UserInfo;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.AppUtils;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.SystemTools;
import com.lanlatro.quanquan.utils.TextViewUtils;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.CustomViewPager;
import com.lanlatro.quanquan.weight.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 内容界面
 */
public class ContentActivity extends BaseActivity implements NetWorkListener, ViewPager.OnPageChangeListener, CustomViewPager.onSideListener {
    /**
     * Holds the chapter's pages; its onSideListener callbacks set isBorder when a drag goes past
     * the first or last page.
     */
    private CustomViewPager mViewPager;
    private ContentAdapter contentAdapter;
    private TextView title_title, title_text_tv, text_page;
    private TextView title_comment, title_comment1, title_comment2, title_comment3, title_comment4;
    /**
     * shadowView is slid by onPageScrolled to follow the edge of the page coming in; iv_check is
     * the auto-subscribe tick on the most recently inflated page.
     */
    private ImageView shadowView, iv_check;
    /**
     * seekBar sets screen brightness and mSeekBar picks a chapter; their ids are crossed (seekBar
     * is bound to R.id.mSeekBar, mSeekBar to R.id.seekBar1).
     */
    private SeekBar seekBar, mSeekBar;
    private RelativeLayout rl_top, ll_bg, ll_tab, rl_head;
    private TextView text_next, text_table, text_details, text_eye;
    private TextView text_last, title_left_btn;
    private LinearLayout ll_set;
    private TextView text_buy;
    /**
     * text_content, text_balance and text_buy are reassigned for every page showPage inflates, so
     * afterwards they point at the last page's views, not at the page on screen.
     */
    private TextView text_yuan1, text_yuan2, text_yuan3, text_black, text_content;
    private TextView text_left, text_right, text_set, text_balance, text_size_max, text_size_small;
    /**
     * True while the dark theme ("System" = "1") is active; setEyeView switches to the opposite
     * theme based on it.
     */
    private boolean isEye;
    /**
     * One inflated page per string in stringList; cleared and rebuilt by every showPage call.
     */
    private List<View> views = new ArrayList<>();
    /**
     * postion is the 0-based index of the page on screen; chapterIndex and currentIndex hold the
     * 1-based chapter number from the server, and currentIndex briefly holds the 0-based seek bar
     * progress during a drag.
     */
    private int postion, chapterIndex, currentIndex;
    /**
     * isShow tracks whether the ll_set menu is open and isSet whether the ll_bg settings panel is
     * open; showBook, showSet and hideMenus keep them in step with visibility.
     */
    private boolean isShow, isSet;
    /**
     * Cleared when a drag starts and set once the pager settles, so an idle state reached with it
     * still false means the drag did not turn a page.
     */
    private boolean isScrolled;
    /**
     * Catalog entries from GET_CHAPTERS, in chapter order; index i holds chapter i + 1, which
     * lastView, nextView and the seek bar rely on.
     */
    private List<Catalog> catalogList;
    /**
     * id identifies the book and goes into every request path; bookId holds the catalog id of the
     * chapter to load next; lastIndex becomes the catalog page size in queryLast.
     */
    private String name, bookId, id, lastIndex = "0";
    private ContentInfo contentInfo;
    /**
     * Page texts returned by TextViewUtils.getList for the current chapter and font size.
     */
    private List<String> stringList;
    /**
     * "0" means auto-buy is off; any other value means on. It is refreshed from the user info and
     * flipped locally before each toggle request.
     */
    private String autoSubscribe, userId;
    /**
     * When true, the next showPage opens the chapter on its last page (reader went backwards);
     * when false, on the page saved under id.
     */
    private boolean isBorder;
    /**
     * Whether the book is already on the shelf; blocks a second add request.
     */
    private boolean fav;
    private UserInfo userInfo;


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        // Registered under this key so that the back button can remove the same entry before
        // finishing.
        setContentView(R.layout.activity_content);
        ActivityTaskManager.putActivity("ContentActivity", this);

        // Read once here; the shelf, buy and auto-subscribe actions send the user to LoginActivity
        // when Utility.isEmpty reports no id.
        userId = PreferenceUtils.getPrefString(this, Constants.USERID, "");
        // The user info sets the balance and auto-subscribe state shown on unpaid pages; when it
        // comes after the chapter, the pages are built again.
        queryUser();

    }

    @Override
    protected void initView() {
        shadowView = getView(R.id.shadowView);
        rl_top = getView(R.id.rl_top);

        // 布局部分
        text_left = getView(R.id.text_left);
        text_right = getView(R.id.text_right);
        text_page = getView(R.id.text_page);

        title_comment1 = getView(R.id.title_comment1);
        title_comment2 = getView(R.id.title_comment2);
        title_comment3 = getView(R.id.title_comment3);
        title_comment4 = getView(R.id.title_comment4);

        title_title = getView(R.id.title_title);
        text_next = getView(R.id.text_next);

        // Chapter seek bar wiring happens later in updateView, once a chapter has arrived.
        seekBar = getView(R.id.mSeekBar);
        text_table = getView(R.id.text_table);
        text_details = getView(R.id.text_details);
        text_eye = getView(R.id.text_eye);

        text_set = getView(R.id.text_set);
        text_last = getView(R.id.text_last);
        mSeekBar = getView(R.id.seekBar1);

        ll_set = getView(R.id.ll_set);

        text_yuan1 = getView(R.id.text_yuan1);
        text_yuan2 = getView(R.id.text_yuan2);

        text_yuan3 = getView(R.id.text_yuan3);
        text_black = getView(R.id.text_black);

        text_size_max = getView(R.id.text_size_max);
        text_size_small = getView(R.id.text_size_small);

        ll_bg = getView(R.id.ll_bg);
        ll_tab = getView(R.id.ll_tab);
        rl_head = getView(R.id.rl_head);
        title_left_btn = getView(R.id.title_left_btn);
        title_text_tv = getView(R.id.title_text_tv);
        mViewPager = getView(R.id.mViewPager);


        title_comment = getView(R.id.title_comment);

        // 加入书架
        text_details.setOnClickListener(this);

        // 上一章
        text_last.setOnClickListener(this);
        // 日夜模式
        text_eye.setOnClickListener(this);

        // 显示弹框
        text_set.setOnClickListener(this);
        // 下一章
        text_next.setOnClickListener(this);

        // 目录
        text_table.setOnClickListener(this);
        // The back button unregisters the activity from ActivityTaskManager and finishes it.
        title_left_btn.setOnClickListener(this);
        text_size_max.setOnClickListener(this);
        text_size_small.setOnClickListener(this);

        // 页面监听
        mViewPager.setOnPageChangeListener(this);
        // 页面滑动边界监听
        mViewPager.setOnSideListener(this);

        text_yuan1.setOnClickListener(this);
        text_yuan2.setOnClickListener(this);
        text_yuan3.setOnClickListener(this);

        text_left.setOnClickListener(this);
        text_right.setOnClickListener(this);

        ll_bg.setOnClickListener(this);
        ll_set.setOnClickListener(this);

        // 屏幕亮度
        seekBar.setMax(254);
        // The bar starts at the current system brightness from AppUtils, so opening the reader
        // does not change the screen until the bar moves.
        seekBar.setProgress(AppUtils.getSystemBrightness(this));
        text_black.setOnClickListener(this);
        // 屏幕亮度
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Fires for every progress change, dragged or set in code, so the window brightness
            // follows the thumb while it moves.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // 设置当前屏幕亮度的值
                AppUtils.setWindowBrightness(seekBar.getProgress(), ContentActivity.this);
            }
        });
    }

    @Override
    protected void initData() {
        // Only a starting value; the user info reply overwrites it with the server's setting.
        autoSubscribe = PreferenceUtils.getPrefString(this, Constants.AUTOSUBSCRIBE, "");
        name = getIntent().getStringExtra("name");
        bookId = getIntent().getStringExtra("bookId");
        id = getIntent().getStringExtra("id");
        // Forwarded to CatalogActivity and used as the catalog page size, so the catalog request
        // asks for this many entries at once.
        lastIndex = getIntent().getStringExtra("lastIndex");

        // Defaults to false, so a missing extra lets the first shelf tap send the add request.
        fav = getIntent().getBooleanExtra("fav", false);
        // These values are saved to preferences so that other screens can read which book and
        // chapter were last opened.
        PreferenceUtils.setPrefString(this, "id", id);
        PreferenceUtils.setPrefString(this, "name", name);
        PreferenceUtils.setPrefString(this, "bookId", bookId);
        PreferenceUtils.setPrefString(this, "lastIndex", lastIndex);
        title_text_tv.setText(name + "");
        // With a "must" extra the intent's chapter opens on its first page; without it, the
        // chapter comes from the footprint reply (GET_FOOTPRINT_ID).
        if (!Utility.isEmpty(getIntent().getStringExtra("must"))) {
            // Clearing the saved page index makes the chosen chapter start at page 0 instead of a
            // page left over from an earlier chapter of the same book.
            PreferenceUtils.setPrefInt(this, id, 0);
            isBorder = false;
            query();
        } else {
            // 获取足迹目录
            queryBook();
        }
        // The catalog loads at the same time as the chapter; whichever comes last sets the
        // chapter seek bar's maximum.
        queryLast();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved theme to the header, menus and buttons each time the reader comes
        // back to the front, for example after a change made in another screen.
        systemTab();
        MobclickAgent.onPageStart("ContentActivity阅读器页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ContentActivity阅读器页面");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The four swatches store "System" as "2", "3", "4" (text_yuan1–3) and "1"
            // (text_black); systemTab, setBackground and showPage read that value back.
            case R.id.text_yuan1:
                // 主题1
                clealView();
                isEye = false;
                title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_gray, 0, 0, 0);
                // 沉浸式状态栏
                SystemTools.setWindowColor(this, Color.parseColor("#00000000"));
                text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_04, 0, 0);
                title_title.setTextColor(Color.parseColor("#666666"));
                text_page.setTextColor(Color.parseColor("#666666"));

                // 大小按钮
                text_size_small.setBackgroundResource(R.drawable.shape_add);
                text_size_max.setBackgroundResource(R.drawable.shape_add);
                text_size_max.setTextColor(Color.parseColor("#313437"));
                text_size_small.setTextColor(Color.parseColor("#313437"));

                // 背景
                ll_bg.setBackgroundColor(Color.parseColor("#f9f9fc"));
                ll_set.setBackgroundColor(Color.parseColor("#f9f9fc"));

                text_yuan1.setBackgroundResource(R.drawable.text_yuan1);
                ll_tab.setBackgroundColor(Color.parseColor("#F4F3EE"));
                rl_head.setBackgroundColor(Color.parseColor("#FFFFFF"));
                text_content.setTextColor(Color.parseColor("#313437"));
                text_next.setTextColor(Color.parseColor("#666666"));
                PreferenceUtils.setPrefString(this, "System", "2");
                // Pages are inflated with the theme colours, so they are rebuilt here; the saved
                // page index brings the reader back to the same page.
                showPage();
                break;
            case R.id.text_yuan2:
                // 主题2
                clealView();
                isEye = false;
                title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_gray, 0, 0, 0);
                // 沉浸式状态栏
                SystemTools.setWindowColor(this, Color.parseColor("#00000000"));

                rl_head.setBackgroundColor(Color.parseColor("#F8EDDA"));

                text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_04, 0, 0);

                title_title.setTextColor(Color.parseColor("#666666"));
                text_page.setTextColor(Color.parseColor("#666666"));

                // 大小按钮
                text_size_small.setBackgroundResource(R.drawable.shape_add_he);
                text_size_max.setBackgroundResource(R.drawable.shape_add_he);
                text_size_max.setTextColor(Color.parseColor("#313437"));
                text_size_small.setTextColor(Color.parseColor("#313437"));

                // 背景
                ll_bg.setBackgroundColor(Color.parseColor("#FAF1E5"));
                ll_set.setBackgroundColor(Color.parseColor("#FAF1E5"));

                text_yuan2.setBackgroundResource(R.drawable.text_yuan2);
                ll_tab.setBackgroundColor(Color.parseColor("#F8EDDA"));

                text_content.setTextColor(Color.parseColor("#313437"));
                text_next.setTextColor(Color.parseColor("#666666"));

                PreferenceUtils.setPrefString(this, "System", "3");

                showPage();
                break;
            case R.id.text_yuan3:
                // 主题3
                clealView();
                isEye = false;
                title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_gray, 0, 0, 0);
                SystemTools.setWindowColor(this, Color.parseColor("#00000000"));
                rl_head.setBackgroundColor(Color.parseColor("#C3E7C6"));
                title_title.setTextColor(Color.parseColor("#666666"));
                text_page.setTextColor(Color.parseColor("#666666"));
                text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_04, 0, 0);

                // 大小按钮
                text_size_max.setTextColor(Color.parseColor("#333333"));
                text_size_small.setTextColor(Color.parseColor("#333333"));
                text_size_small.setBackgroundResource(R.drawable.shape_add_center);
                text_size_max.setBackgroundResource(R.drawable.shape_add_center);
                // 背景
                ll_bg.setBackgroundColor(Color.parseColor("#D2EED4"));
                ll_set.setBackgroundColor(Color.parseColor("#D2EED4"));

                text_yuan3.setBackgroundResource(R.drawable.text_yuan3);
                ll_tab.setBackgroundColor(Color.parseColor("#C3E7C6"));

                text_content.setTextColor(Color.parseColor("#313437"));
                text_next.setTextColor(Color.parseColor("#666666"));
                PreferenceUtils.setPrefString(this, "System", "4");

                showPage();
                break;
            // Dark theme: sets isEye so that setEyeView later switches back to the light theme.
            case R.id.text_black:
                clealView();
                // 主题4
                isEye = true;
                title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_book_black, 0, 0, 0);
                text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_03, 0, 0);
                // 沉浸式状态栏
                SystemTools.setWindowColor(this, Color.parseColor("#00000000"));
                // 大小按钮
                text_size_small.setBackgroundResource(R.drawable.shape_add_black);
                text_size_max.setBackgroundResource(R.drawable.shape_add_black);

                text_size_max.setTextColor(Color.parseColor("#FFFFFF"));
                text_size_small.setTextColor(Color.parseColor("#FFFFFF"));
                ll_bg.setBackgroundColor(Color.parseColor("#292929"));
                ll_set.setBackgroundColor(Color.parseColor("#292929"));
                text_black.setBackgroundResource(R.drawable.text_black);

                ll_tab.setBackgroundColor(Color.parseColor("#1C1C1C"));
                text_content.setTextColor(Color.parseColor("#FFFFFF"));
                text_next.setTextColor(Color.parseColor("#FFFFFF"));
                title_title.setTextColor(Color.parseColor("#FFFFFF"));
                text_page.setTextColor(Color.parseColor("#FFFFFF"));
                rl_head.setBackgroundColor(Color.parseColor("#1C1C1C"));

                PreferenceUtils.setPrefString(this, "System", "1");


                showPage();
                break;
            // Both size buttons clamp, save and rebuild the pages; see setTextSizeMax and
            // setTextSizeSmall.
            case R.id.text_size_small:
                // 小
                setTextSizeSmall();
                break;
            case R.id.text_size_max:
                // 大
                setTextSizeMax();
                break;
            case R.id.text_left:
                // 左页按钮
                pageLeft();
                break;
            case R.id.text_right:
                // 右页按钮
                pageRigtht();
                break;
            case R.id.text_eye:
                // 日夜切换
                setEyeView();
                break;
            case R.id.text_set:
                // 显示弹框
                showSet();
                break;
            // Resetting the saved page and isBorder means the previous chapter opens at its first
            // page, unlike swiping back, which opens it at its last page.
            case R.id.text_last:
                // 上一章
                PreferenceUtils.setPrefInt(this, id, 0);
                isBorder = false;
                lastView();
                break;
            case R.id.text_next:
                // 下一章
                PreferenceUtils.setPrefInt(this, id, 0);
                isBorder = false;
                nextView();
                break;
            // The catalog screen gets the current chapter number and the book details so it can
            // show where the reader is.
            case R.id.text_table:
                // 目录
                Intent intent = new Intent(this, CatalogActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("chapterIndex", chapterIndex + "");
                intent.putExtra("bookId", bookId + "");
                intent.putExtra("name", name + "");
                intent.putExtra("lastIndex", lastIndex);
                startActivity(intent);
                overridePendingTransition(R.anim.base_push_left_in, R.anim.base_push_left_out);
                break;
            // Adding to the shelf needs a logged-in user; without a user id the login screen opens
            // instead of sending a request.
            case R.id.text_details:
                // 加入书架
                if (Utility.isEmpty(userId)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // fav starts from the intent and becomes true after a successful add (GET_ADD_ID);
                    // the add request is sent only while it is false.
                    if (!fav) {
                        addBook();
                    } else {
                        ToastUtil.showToast("不能重复加入书架");
                    }
                }
                break;
            // Back button: the removeActivity key matches the one used in initCreate.
            case R.id.title_left_btn:
                ActivityTaskManager.removeActivity("ContentActivity");
                finish();
                break;
        }
    }

    /**
     * 加入书架
     */
    private void addBook() {
        // The rid parameter carries the book id; the reply handler sets fav so that later taps
        // only show the duplicate toast.
        Map<String, String> params = okHttpModel.getParams();
        params.put("rid", id);
        // The reply code GET_ADD_ID routes the answer in onSucceed; each request in this class uses
        // its own code.
        okHttpModel.post(HttpApi.GET_ADD, params, HttpApi.GET_ADD_ID, this);
    }


    // 上一章
    private void lastView() {
        // currentIndex is the 1-based number of the open chapter, so the previous chapter sits at
        // list index currentIndex - 2; for chapter 5 that is index 3 (chapter 4). In chapter 1 the
        // index is -1 and nothing loads.
        if (catalogList != null && catalogList.size() > 0) {
            int index = currentIndex - 2;
            if (index >= 0) {
                bookId = catalogList.get(index).getId();
                query();
            }
        }
    }

    // 下一章
    private void nextView() {
        // With 1-based currentIndex, index currentIndex is the next chapter: from chapter 5 it
        // loads index 5 (chapter 6). In the last chapter currentIndex equals the list size and
        // nothing loads.
        if (catalogList != null && catalogList.size() > 0) {
            if (currentIndex < catalogList.size()) {
                bookId = catalogList.get(currentIndex).getId();
                PreferenceUtils.setPrefInt(this, id, 0);
                query();
            }
        }
    }

    // 页面左侧点击
    public void pageLeft() {
        // Moves one page back; from page index 3, last becomes 2, the label shows 3/n and the
        // pager moves to index 2, after which onPageSelected sets postion to 2.
        int last = postion;
        last--;

        // At page index 0 there is no earlier page, so the previous chapter loads and isBorder
        // makes it open on its last page.
        if (last >= 0) {
            postion = last + 1;
            text_page.setText(postion + "/" + views.size());
            mViewPager.setCurrentItem(last);
        } else {
            isBorder = true;
            postion = 0;
            last = 0;
            lastView();
        }
        // Saved under the book id so that showPage and a later visit return to this page; at a
        // chapter edge 0 is saved.
        PreferenceUtils.setPrefInt(this, id, last);
    }

    // 页面右侧点击
    public void pageRigtht() {
        // Moves one page forward and shows the new 1-based number; at the last page it loads the
        // next chapter from its first page instead.
        int next = postion;
        next++;
        // Example with 10 pages: index 8 moves to 9; from index 9, next becomes 10, fails this
        // test and the next chapter loads.
        if (next < views.size()) {
            postion = next + 1;
            text_page.setText(postion + "/" + views.size());
            mViewPager.setCurrentItem(next);
        } else {
            isBorder = false;
            next = 0;
            nextView();
        }
        // The saved index is 0 when the chapter changes, so the next chapter starts at its first
        // page.
        PreferenceUtils.setPrefInt(this, id, next);
    }

    /**
     * 自动订阅
     */
    private void queryDepressed() {
        // No field is added to the parameters from getParams; the reply handler chooses its toast
        // from autoSubscribe, which MyOnClickListener has already flipped.
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.post(HttpApi.GET_SUBCRIBE, params, HttpApi.GET_SUBCRIBE_ID, this);
    }


    /**
     * 足迹章节列表
     */
    private void queryBook() {
        // The reply (GET_FOOTPRINT_ID) gives the chapter where the reader stopped and then loads
        // it.
        Map params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_FOOTPRINTS + id, params, HttpApi.GET_FOOTPRINT_ID, this);
    }

    /**
     * 获取章节列表
     */
    private void queryLast() {
        // Page 1 with pageSize lastIndex asks for the catalog in a single reply.
        Map params = okHttpModel.getParams();
        params.put("pageNum", "1");
        params.put("pageSize", lastIndex + "");
        okHttpModel.get(HttpApi.GET_CHAPTERS + id, params, HttpApi.GET_CHAPTERS_ID, this);
    }

    /**
     * 获取章节内容
     */
    private void query() {
        // The dialog shown here is closed by onSucceed, onFail or onError, whichever the request
        // ends in.
        showProgressDialog(this, false);
        Map params = okHttpModel.getParams();
        // The path joins the book id and the chapter's catalog id, so every way of changing
        // chapter only has to set bookId before calling this.
        okHttpModel.get(HttpApi.GET_CHAPTER + id + "/" + bookId, params, HttpApi.GET_CHAPTER_ID, this);
    }

    /**
     * 章购买
     */
    private void buyBook() {
        // After a purchase the chapter reloads at its first page, since the paid pages replace the
        // single purchase page.
        PreferenceUtils.setPrefInt(this, id, 0);
        isBorder = false;
        Map params = okHttpModel.getParams();
        // The reply (GET_ADAPTER_ID) reloads the chapter on both success and failure, so the page shows
        // the real purchase state.
        okHttpModel.post(HttpApi.GET_ADAPTER + id + "/" + bookId, params, HttpApi.GET_ADAPTER_ID, this);
    }


    /**
     * 个人信息
     */
    private void queryUser() {
        // The reply updates the balance, the auto-subscribe tick and, when a chapter is already
        // shown, the pages.
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_USERINFO, params, HttpApi.GET_USERINFO_ID, this);
    }


    @Override
    public void onSucceed(JSONObject response, int rCode, CommonalityModel comm) {
        // The dialog closes for every reply, whatever its code or status.
        stopProgressDialog();
        // Replies without a body, a model or a status code are ignored entirely.
        if (response != null && comm != null && !Utility.isEmpty(comm.getStatusCode())) {
            // Only a success status reaches the per-request handling; on any other status only the
            // purchase request reacts.
            if (Constants.SUCESSCODE.equals(comm.getStatusCode())) {
                switch (rCode) {
                    case HttpApi.GET_CHAPTERS_ID:
                        // The chapter may have come first: the chapter seek bar takes its maximum
                        // here too.
                        catalogList = JsonParse.getCatalogJson(response);
                        if (catalogList.size() > 0) {
                            mSeekBar.setMax(catalogList.get(catalogList.size() - 1).getChapterIndex() - 1);
                        }
                        break;
                    case HttpApi.GET_CHAPTER_ID:
                        // A null parse result leaves the current pages on screen unchanged.
                        contentInfo = JsonParse.getContentJSON(response);
                        if (contentInfo != null) {
                            updateView();
                        }
                        break;
                    case HttpApi.GET_ADD_ID:
                        // Marks the book as shelved so the next tap on text_details shows the
                        // duplicate toast instead of posting again.
                        fav = true;
                        ToastUtil.showToast("已加入架");
                        break;
                    case HttpApi.GET_FOOTPRINT_ID:
                        // If the reply has no data object, chapterIndex and bookId keep their
                        // current values and the chapter request still goes out.
                        JSONObject footprint = response.optJSONObject("data");
                        if (footprint != null) {
                            chapterIndex = footprint.optInt("chapterIndex");
                            bookId = footprint.optString("id");
                        }

                        // 获取章节内容
                        query();
                        break;
                    case HttpApi.GET_USERINFO_ID:
                        // setView updates the stored balance and the tick; showPage below redraws
                        // balance and buy label on every page.
                        userInfo = JsonParse.getUserInfoJSON(response);
                        if (userInfo != null) {
                            setView();
                            // Pages built before this reply show the new balance and button too.
                            if (contentInfo != null) {
                                showPage();
                            }
                        }
                        break;
                    case HttpApi.GET_SUBCRIBE_ID:
                        // autoSubscribe was flipped before the request went out, so it already
                        // holds the new state; the user info query then confirms it from the
                        // server.
                        if ("0".equals(autoSubscribe)) {
                            ToastUtil.showToast("自动购买已关闭");
                        } else {
                            ToastUtil.showToast("自动购买已开启");
                        }
                        queryUser();
                        break;
                    case HttpApi.GET_ADAPTER_ID:
                        // Refreshing the user gives the reduced balance, and reloading the chapter
                        // shows the content the purchase unlocked.
                        ToastUtil.showToast("章节已购买成功");
                        queryUser();
                        query();
                        break;
                }
            } else {
                // A failed purchase shows the server's error text and reloads the chapter so that
                // the page still shows the unbought state.
                if (rCode == HttpApi.GET_ADAPTER_ID) {
                    ToastUtil.showToast(comm.getErrorDesc());
                    // 获取章节内容
                    query();
                }
            }
        }
    }

    /**
     * 更新书的内容
     */
    private void updateView() {
        // Seek bar progress is the chapter number minus 1: chapter 5 sets progress 4.
        if (contentInfo != null) {
            chapterIndex = contentInfo.getChapterIndex();
            mSeekBar.setProgress(contentInfo.getChapterIndex() - 1);
        }

        if (catalogList != null && catalogList.size() > 0) {
            int index = catalogList.get(catalogList.size() - 1).getChapterIndex();
            // The maximum is the last catalog entry's chapter number minus 1, so with 120 chapters
            // the bar runs 0–119, matching list indexes 0–119.
            mSeekBar.setMax(index - 1);
        }
        // A new listener replaces the old one for each chapter; only the release of a drag loads a
        // chapter, so moving the thumb alone does nothing.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is a 0-based list index here; progress 4 loads catalog entry 4, chapter
                // 5. The chapter reply then resets currentIndex to 1-based.
                currentIndex = seekBar.getProgress();
                if (currentIndex >= 0 && catalogList != null && catalogList.size() > 0) {
                    // The chosen chapter opens at its first page, hence the saved page and
                    // isBorder are reset before querying.
                    bookId = catalogList.get(currentIndex).getId();
                    PreferenceUtils.setPrefInt(ContentActivity.this, id, 0);
                    isBorder = false;
                    query();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                currentIndex = seekBar.getProgress();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Stored 1-based, which is what lastView and nextView expect when they index catalogList.
        currentIndex = contentInfo.getChapterIndex();


        // Saves the chapter name under "book" in preferences.
        PreferenceUtils.setPrefString(this, "book", contentInfo.getName());
        // 标题
        title_title.setText(contentInfo.getName() + "");
        // Runs before showPage so that ll_tab gets the colour for bought or unbought content of
        // this chapter.
        systemTab();

        showPage();

    }

    @SuppressLint("SetTextI18n")
    public void showPage() {
        // Sizes are saved as float strings such as "19.0"; values 19–22 select a matching hidden
        // TextView, and anything else (17, 18) uses title_comment.
        float size = Float.parseFloat(PreferenceUtils.getPrefString(this, "size", "18"));
        // Only "1" (dark) changes the text colour below; any other value gives dark text.
        String system = PreferenceUtils.getPrefString(this, "System", "");
        // 内容
        String content = "" + Html.fromHtml(contentInfo.getContent());
        // The pages are cut by laying the whole text into a TextView of the same size inside
        // rl_top; goneView hides it again after splitting.
        if (size == 19) {
            title_comment1.setVisibility(View.VISIBLE);
            title_comment1.setText(content);
            stringList = TextViewUtils.getList(content, title_comment1, this, rl_top);
        } else if (size == 20) {
            title_comment2.setVisibility(View.VISIBLE);
            title_comment2.setText(content);
            stringList = TextViewUtils.getList(content, title_comment2, this, rl_top);
        } else if (size == 21) {
            title_comment3.setVisibility(View.VISIBLE);
            title_comment3.setText(content);
            stringList = TextViewUtils.getList(content, title_comment3, this, rl_top);
        } else if (size == 22) {
            title_comment4.setVisibility(View.VISIBLE);
            title_comment4.setText(content);
            stringList = TextViewUtils.getList(content, title_comment4, this, rl_top);
        } else {
            // 默认
            title_comment.setVisibility(View.VISIBLE);
            title_comment.setText(content);
            stringList = TextViewUtils.getList(content, title_comment, this, rl_top);
        }

        // Old pages are dropped so that a rebuild after a theme or size change does not append to
        // the previous set.
        views.clear();
        for (int i = 0; i < stringList.size(); i++) {
            // Every page uses the same layout, which holds both the reading view and the purchase
            // view; the chapter's isIsBuy decides which one shows.
            View pageView = LayoutInflater.from(this).inflate(R.layout.item_page, null, false);
            text_content = (TextView) getView(pageView, R.id.text_content);
            LinearLayout ll_buy = (LinearLayout) getView(pageView, R.id.ll_buy);
            LinearLayout ll_read_page = (LinearLayout) getView(pageView, R.id.ll_read_page);
            RelativeLayout ll_page = (RelativeLayout) getView(pageView, R.id.ll_page);

            RelativeLayout rl_page_click = (RelativeLayout) getView(pageView, R.id.rl_page_click);
            RelativeLayout rl_page_bg = (RelativeLayout) getView(pageView, R.id.rl_page_bg);
            LinearLayout ll_check = (LinearLayout) getView(pageView, R.id.ll_check);
            TextView text_price = (TextView) getView(pageView, R.id.text_price);
            TextView text_chapter = (TextView) getView(pageView, R.id.text_chapter);
            TextView text_page1 = (TextView) getView(pageView, R.id.text_page1);
            TextView text_right = (TextView) getView(pageView, R.id.text_right);
            TextView text_left = (TextView) getView(pageView, R.id.text_left);
            text_balance = (TextView) getView(pageView, R.id.text_balance);
            iv_check = (ImageView) getView(pageView, R.id.iv_check);
            text_buy = (TextView) getView(pageView, R.id.text_buy);

            // Text colour follows the theme: white in the dark theme, dark grey otherwise.
            if ("1".equals(system)) {
                text_content.setTextColor(Color.parseColor("#ffffff"));
            } else {
                text_content.setTextColor(Color.parseColor("#333333"));
            }
            // Applies the saved size in sp, the same size used to split the text, so each page's
            // text fits its page.
            text_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

            // A fee type of 1 labels the price as the whole book's price; any other value labels
            // it as this chapter's price.
            if ("1".equals(contentInfo.getFeeType() + "")) {
                text_page1.setText("本书价格:");
            } else {
                text_page1.setText("本章价格:");
            }

            // Page backgrounds per theme: "1" dark, "2" light grey, "3" beige, "4" green; another
            // value leaves the layout's own background.
            String sType = PreferenceUtils.getPrefString(this, "System", "2");
            if ("1".equals(sType)) {
                rl_page_bg.setBackgroundColor(Color.parseColor("#1C1C1C"));
            } else if ("2".equals(sType)) {
                rl_page_bg.setBackgroundColor(Color.parseColor("#F4F3EE"));
            } else if ("3".equals(sType)) {
                rl_page_bg.setBackgroundColor(Color.parseColor("#EEDEC6"));
            } else if ("4".equals(sType)) {
                rl_page_bg.setBackgroundColor(Color.parseColor("#bfdbc1"));
            }

            // 价格
            text_price.setText(contentInfo.getPrice() + "金币");

            // An unbought chapter shows the purchase block and hides the tap area that opens the
            // menu.
            if (!contentInfo.isIsBuy()) {
                // 未购买
                ll_buy.setVisibility(View.VISIBLE);
                rl_page_click.setVisibility(View.GONE);
            } else {
                // 购买
                rl_page_click.setVisibility(View.VISIBLE);
                ll_buy.setVisibility(View.GONE);
            }

            // With user info loaded, the label depends on the balance: price 30 and balance 20
            // gives the top-up text, price 30 and balance 50 gives 购买. MyOnClickListener acts on
            // this label.
            if (userInfo != null) {
                if (contentInfo.getPrice() > userInfo.getBalance()) {
                    text_buy.setText("余额不足，立即充值");
                } else {
                    text_buy.setText("购买");
                }
                // Takes the server's setting again, so the tick below matches the user info.
                autoSubscribe = "" + userInfo.getAutoSubscribe();
                // 余额
                text_balance.setText(userInfo.getBalance() + "金币");
            }

            // 是否自动订阅
            if ("0".equals("" + autoSubscribe)) {
                iv_check.setImageResource(R.mipmap.ic_nomor);
            } else {
                iv_check.setImageResource(R.mipmap.ic_select);
            }

            // 是否自动订阅点击
            ll_check.setOnClickListener(new MyOnClickListener(0));
            text_buy.setOnClickListener(new MyOnClickListener(1));

            // A bought chapter shows the i-th page text and hides the header; an unbought one
            // shows only the chapter name on a purchase page.
            if (contentInfo != null && contentInfo.isIsBuy()) {
                text_content.setText("" + stringList.get(i));
                rl_head.setVisibility(View.GONE);
            } else {
                text_chapter.setText("" + contentInfo.getName());
                // Hides the menus, shows the header and sets the purchase page's background and
                // status bar colour for the theme.
                setBackground(ll_read_page);
            }

            // Taps on the page body toggle the reading menu (ll_set) through showBook.
            ll_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBook();
                }
            });
            rl_page_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBook();
                }
            });
            // The page's own side zones close any open menu before turning, so menus never stay
            // open over the next page.
            text_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMenus();
                    pageRigtht();
                }
            });
            text_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMenus();
                    pageLeft();
                }
            });
            // Pages are kept in order, so list index i is pager item i and page number i + 1 on
            // the label.
            views.add(pageView);
        }
        text_page.setText("1/" + views.size());
        // A new adapter is built on each call, which resets the pager before the item is selected
        // below.
        contentAdapter = new ContentAdapter(views);
        mViewPager.setAdapter(contentAdapter);
        // Going back into a chapter opens its last page, for example 12/12 for a 12-page chapter.
        if (isBorder) {
            postion = views.size() - 1;
            text_page.setText(views.size() + "/" + views.size());
            mViewPager.setCurrentItem(views.size() - 1);
        } else {
            // Otherwise the reader returns to the page saved for this book, 0 after any chapter
            // change that reset it.
            int savedPage = PreferenceUtils.getPrefInt(this, id, 0);
            text_page.setText("1/" + views.size());
            postion = savedPage;
            mViewPager.setCurrentItem(postion);
        }
        // Hides the TextView that was shown only so the text could be split.
        goneView();
    }

    /**
     * Hides all five size-specific TextViews used for splitting; showPage shows just one of them
     * while it splits.
     */
    private void goneView() {
        title_comment1.setVisibility(View.GONE);
        title_comment2.setVisibility(View.GONE);
        title_comment3.setVisibility(View.GONE);
        title_comment4.setVisibility(View.GONE);
        title_comment.setVisibility(View.GONE);
    }

    /**
     * 页面左侧
     */
    @Override
    public void onLeftSide() {
        // Reported when a drag goes past the first page, so the idle handler loads the previous
        // chapter.
        isBorder = true;
    }

    /**
     * 页面右侧
     */
    @Override
    public void onRightSide() {
        // Reported when a drag goes past the last page, so the idle handler loads the next
        // chapter.
        isBorder = false;
    }

    /**
     * 字体变大
     */
    public void setTextSizeMax() {
        // Grows the text by one step up to 22: a saved "21.0" becomes 22.0, and a saved "22.0"
        // stays 22.0. The rebuilt pages use the new size.
        float size = Float.parseFloat(PreferenceUtils.getPrefString(this, "size", "18"));
        size += 1;
        if (size > 22) {
            size = 22;
        }
        PreferenceUtils.setPrefString(this, "size", size + "");
        showPage();
    }

    /**
     * 字体变小
     */
    public void setTextSizeSmall() {
        // Shrinks the text by one step down to 17: a saved "18" becomes 17.0, and 17.0 stays 17.0.
        float size = Float.parseFloat(PreferenceUtils.getPrefString(this, "size", "18"));
        size -= 1;
        if (size < 17) {
            size = 17;
        }
        PreferenceUtils.setPrefString(this, "size", size + "");
        showPage();
    }

    /**
     * Colours the header, menus and buttons for the saved theme, with "2" as the default; it does
     * not touch the page views, which showPage colours.
     */
    private void systemTab() {
        String system = PreferenceUtils.getPrefString(this, "System", "2");
        SystemTools.setWindowColor(this, Color.parseColor("#00000000"));
        if ("1".equals(system)) {
            // 主题4
            isEye = true;
            text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_03, 0, 0);
            ll_tab.setBackgroundColor(Color.parseColor("#1C1C1C"));
            // 大小按钮
            text_size_max.setTextColor(Color.parseColor("#FFFFFF"));
            text_size_small.setTextColor(Color.parseColor("#FFFFFF"));
            text_size_small.setBackgroundResource(R.drawable.shape_add_black);
            text_size_max.setBackgroundResource(R.drawable.shape_add_black);
            ll_bg.setBackgroundColor(Color.parseColor("#292929"));
            text_black.setBackgroundResource(R.drawable.text_black);
            rl_head.setBackgroundColor(Color.parseColor("#1C1C1C"));

            text_next.setTextColor(Color.parseColor("#FFFFFF"));
            ll_set.setBackgroundColor(Color.parseColor("#292929"));
            title_title.setTextColor(Color.parseColor("#ffffff"));
            title_text_tv.setTextColor(Color.parseColor("#ffffff"));
            text_page.setTextColor(Color.parseColor("#ffffff"));
            title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_book_black, 0, 0, 0);

        } else if ("2".equals(system)) {
            isEye = false;
            title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_gray, 0, 0, 0);
            title_text_tv.setTextColor(Color.parseColor("#333333"));
            title_title.setTextColor(Color.parseColor("#666666"));
            text_page.setTextColor(Color.parseColor("#666666"));
            text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_04, 0, 0);
            // 大小按钮
            text_size_max.setTextColor(Color.parseColor("#333333"));
            text_size_small.setTextColor(Color.parseColor("#333333"));
            // 背景
            ll_bg.setBackgroundColor(Color.parseColor("#f9f9fc"));
            ll_set.setBackgroundColor(Color.parseColor("#f9f9fc"));

            text_yuan1.setBackgroundResource(R.drawable.text_yuan1);

            // For theme "2" the tab bar matches the purchase page when the chapter is unbought and
            // is white otherwise.
            if (contentInfo != null && !contentInfo.isIsBuy()) {
                ll_tab.setBackgroundColor(Color.parseColor("#F4F3EE"));
            } else {
                ll_tab.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            rl_head.setBackgroundColor(Color.parseColor("#ffffff"));
            text_next.setTextColor(Color.parseColor("#666666"));

            text_size_small.setBackgroundResource(R.drawable.shape_add);
            text_size_max.setBackgroundResource(R.drawable.shape_add);


        } else if ("3".equals(system)) {
            isEye = false;
            title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_gray, 0, 0, 0);
            title_text_tv.setTextColor(Color.parseColor("#333333"));
            title_title.setTextColor(Color.parseColor("#666666"));
            text_page.setTextColor(Color.parseColor("#666666"));
            text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_04, 0, 0);
            // 大小按钮
            text_size_max.setTextColor(Color.parseColor("#333333"));
            text_size_small.setTextColor(Color.parseColor("#333333"));

            // 背景
            ll_bg.setBackgroundColor(Color.parseColor("#FAF1E5"));
            ll_set.setBackgroundColor(Color.parseColor("#FAF1E5"));

            text_yuan2.setBackgroundResource(R.drawable.text_yuan2);

            rl_head.setBackgroundColor(Color.parseColor("#EEDEC6"));
            ll_tab.setBackgroundColor(Color.parseColor("#EEDEC6"));
            text_next.setTextColor(Color.parseColor("#666666"));

            text_size_small.setBackgroundResource(R.drawable.shape_add_he);
            text_size_max.setBackgroundResource(R.drawable.shape_add_he);
        } else if ("4".equals(system)) {
            isEye = false;
            title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_gray, 0, 0, 0);
            title_text_tv.setTextColor(Color.parseColor("#333333"));
            title_title.setTextColor(Color.parseColor("#666666"));
            text_page.setTextColor(Color.parseColor("#666666"));
            text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_04, 0, 0);
            // 大小按钮
            text_size_max.setTextColor(Color.parseColor("#333333"));
            text_size_small.setTextColor(Color.parseColor("#333333"));
            text_size_small.setBackgroundResource(R.drawable.shape_add_center);
            text_size_max.setBackgroundResource(R.drawable.shape_add_center);

            // 背景
            ll_bg.setBackgroundColor(Color.parseColor("#D2EED4"));
            ll_set.setBackgroundColor(Color.parseColor("#D2EED4"));
            text_next.setTextColor(Color.parseColor("#666666"));

            text_yuan3.setBackgroundResource(R.drawable.text_yuan3);
            rl_head.setBackgroundColor(Color.parseColor("#bfdbc1"));
            ll_tab.setBackgroundColor(Color.parseColor("#bfdbc1"));
        }
    }


    /**
     * Prepares the header for a purchase page: the menus close, the header shows, and the page
     * background, tab bar and status bar follow the saved theme.
     */
    public void setBackground(LinearLayout ll_read_page) {

        ll_set.setVisibility(View.GONE);
        ll_bg.setVisibility(View.GONE);
        rl_head.setVisibility(View.VISIBLE);

        String system = PreferenceUtils.getPrefString(this, "System", "2");
        if ("1".equals(system)) {
            ll_read_page.setBackgroundResource(R.drawable.book_item_1);
            title_text_tv.setTextColor(Color.parseColor("#FFFFFF"));
            ll_tab.setBackgroundColor(Color.parseColor("#1C1C1C"));
            // The status bar gets a solid colour here, while the reading themes set it
            // transparent.
            SystemTools.setWindowColor(ContentActivity.this, Color.parseColor("#ffffff"));
        } else if ("2".equals(system)) {
            title_text_tv.setTextColor(Color.parseColor("#333333"));
            ll_read_page.setBackgroundResource(R.drawable.book_item_2);
            ll_tab.setBackgroundColor(Color.parseColor("#F4F3EE"));
            SystemTools.setWindowColor(ContentActivity.this, Color.parseColor("#FFFFFF"));
        } else if ("3".equals(system)) {
            title_text_tv.setTextColor(Color.parseColor("#333333"));
            ll_read_page.setBackgroundResource(R.drawable.book_item_3);
            ll_tab.setBackgroundColor(Color.parseColor("#EEDEC6"));
            SystemTools.setWindowColor(ContentActivity.this, Color.parseColor("#F8EDDA"));
        } else if ("4".equals(system)) {
            title_text_tv.setTextColor(Color.parseColor("#333333"));
            ll_read_page.setBackgroundResource(R.drawable.book_item_4);
            ll_tab.setBackgroundColor(Color.parseColor("#bfdbc1"));
            SystemTools.setWindowColor(ContentActivity.this, Color.parseColor("#C3E7C6"));
        }
    }


    @Override
    public void onFail() {
        // A failed request only closes the dialog; the pages on screen stay as they are.
        stopProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter and the pager's views once the activity is destroyed.
        contentAdapter = null;
        mViewPager.removeAllViews();
        mViewPager = null;
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    /**
     * One listener class serves both controls on the purchase page; index picks the action.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Both actions need a logged-in user, so without a user id the login screen opens and
            // no request is sent.
            if (Utility.isEmpty(userId)) {
                Intent intent = new Intent(ContentActivity.this,
                        LoginActivity.class);
                startActivity(intent);
            } else {
                switch (index) {
                    // Flips the local state first so that the GET_SUBCRIBE_ID reply can show which
                    // state was turned on or off.
                    case 0:
                        // 切换自动购买
                        if ("0".equals(autoSubscribe)) {
                            autoSubscribe = "1";
                        } else {
                            autoSubscribe = "0";
                        }
                        queryDepressed();
                        break;
                    // Reads the label showPage set from the price and balance, so the choice
                    // between buying and topping up is made here without another check of the
                    // balance.
                    case 1:
                        String label = text_buy.getText().toString().trim();
                        // 购买
                        if ("购买".equals(label)) {
                            // Only an unbought chapter is purchased, so a repeated tap after a
                            // purchase sends nothing.
                            if (contentInfo != null && !contentInfo.isIsBuy()) {
                                buyBook();
                            }
                        } else {
                            // The top-up label leads to AmoutActivity instead of a purchase
                            // request.
                            startActivity(new Intent(ContentActivity.this, AmoutActivity.class));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Must run after userInfo is set; it stores the balance under Constants.BALANCE for other
     * screens.
     */
    private void setView() {
        autoSubscribe = "" + userInfo.getAutoSubscribe();
        PreferenceUtils.setPrefString(this, Constants.BALANCE, userInfo.getBalance() + "");
        // iv_check exists only after showPage has inflated a page, so before the first chapter
        // only the stored values change.
        if (iv_check != null) {
            if ("0".equals("" + autoSubscribe)) {
                iv_check.setImageResource(R.mipmap.ic_nomor);
            } else {
                iv_check.setImageResource(R.mipmap.ic_select);
            }
        }
    }

    /**
     * Closes both menus; the header stays visible only on a purchase page, where it is part of the
     * page.
     */
    public void hideMenus() {
        if (contentInfo != null && contentInfo.isIsBuy()) {
            rl_head.setVisibility(View.GONE);
        } else {
            rl_head.setVisibility(View.VISIBLE);
        }
        ll_set.setVisibility(View.GONE);
        ll_bg.setVisibility(View.GONE);
        isSet = false;
        isShow = false;
    }

    /**
     * If the reading menu is open it closes first, then the settings panel toggles; when opening,
     * it slides up from one panel height below over 500 ms.
     */
    public void showSet() {
        if (ll_set.getVisibility() == View.VISIBLE) {
            ll_set.setVisibility(View.GONE);
            rl_head.setVisibility(View.GONE);
            isShow = false;
        }
        if (!isSet) {
            isSet = true;
            rl_head.setVisibility(View.VISIBLE);
            // The y offset runs from 1.0 to 0.0 of the view's own height, so the panel enters from
            // below its resting place.
            TranslateAnimation mShowAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(500);
            ll_bg.setVisibility(View.VISIBLE);
            ll_bg.setAnimation(mShowAction);
        } else {
            isSet = false;
            rl_head.setVisibility(View.GONE);
            ll_bg.setVisibility(View.GONE);
        }
    }

    /**
     * A page tap first closes an open settings panel; otherwise it toggles the reading menu with
     * the same slide-up animation.
     */
    public void showBook() {
        if (ll_bg.getVisibility() == View.VISIBLE) {
            ll_bg.setVisibility(View.GONE);
            rl_head.setVisibility(View.GONE);
            isSet = false;
        } else {
            if (!isShow) {
                isShow = true;
                rl_head.setVisibility(View.VISIBLE);
                TranslateAnimation mShowAction = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                mShowAction.setDuration(500);
                ll_set.setVisibility(View.VISIBLE);
                ll_set.setAnimation(mShowAction);
            } else {
                isShow = false;
                rl_head.setVisibility(View.GONE);
                ll_set.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches between the dark theme ("1") and the default light theme ("2") from isEye, saves
     * the choice and rebuilds the pages.
     */
    private void setEyeView() {
        clealView();
        if (!isEye) {
            // 夜间模式
            isEye = true;
            title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_book_black, 0, 0, 0);

            // 沉浸式状态栏
            SystemTools.setWindowColor(ContentActivity.this, Color.parseColor("#00000000"));
            // 大小按钮
            text_size_small.setBackgroundResource(R.drawable.shape_add_black);
            text_size_max.setBackgroundResource(R.drawable.shape_add_black);
            text_size_max.setTextColor(Color.parseColor("#FFFFFF"));
            text_size_small.setTextColor(Color.parseColor("#FFFFFF"));
            text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_03, 0, 0);
            text_content.setTextColor(Color.parseColor("#FFFFFF"));
            ll_tab.setBackgroundColor(Color.parseColor("#1C1C1C"));
            rl_head.setBackgroundColor(Color.parseColor("#1C1C1C"));
            PreferenceUtils.setPrefString(ContentActivity.this, "System", "1");

            ll_bg.setBackgroundColor(Color.parseColor("#292929"));
            ll_set.setBackgroundColor(Color.parseColor("#292929"));

            text_next.setTextColor(Color.parseColor("#FFFFFF"));
            text_black.setBackgroundResource(R.drawable.text_black);
            title_text_tv.setTextColor(Color.parseColor("#ffffff"));
            title_title.setTextColor(Color.parseColor("#ffffff"));
            text_page.setTextColor(Color.parseColor("#ffffff"));

        } else {
            // 日间模式
            isEye = false;
            title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_gray, 0, 0, 0);
            title_text_tv.setTextColor(Color.parseColor("#333333"));
            // 沉浸式状态栏
            SystemTools.setWindowColor(ContentActivity.this, Color.parseColor("#ffffff"));

            rl_head.setBackgroundColor(Color.parseColor("#ffffff"));

            title_title.setTextColor(Color.parseColor("#666666"));
            text_page.setTextColor(Color.parseColor("#666666"));

            text_next.setTextColor(Color.parseColor("#666666"));
            // 大小按钮
            text_size_small.setBackgroundResource(R.drawable.shape_add);
            text_size_max.setBackgroundResource(R.drawable.shape_add);

            text_size_max.setTextColor(Color.parseColor("#333333"));
            text_size_small.setTextColor(Color.parseColor("#333333"));
            text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_04, 0, 0);
            text_content.setTextColor(Color.parseColor("#333333"));
            ll_tab.setBackgroundColor(Color.parseColor("#ffffff"));

            // 背景
            ll_bg.setBackgroundColor(Color.parseColor("#f9f9fc"));
            ll_set.setBackgroundColor(Color.parseColor("#f9f9fc"));

            text_yuan1.setBackgroundResource(R.drawable.text_yuan1);
            PreferenceUtils.setPrefString(ContentActivity.this, "System", "2");

        }

        // The rebuilt pages pick up the saved "System" value for text colour and background.
        showPage();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the shadow at the edge of the incoming page: with a width of 1080 and 300 pixels
        // scrolled it sits at x = 780.
        shadowView.setTranslationX(mViewPager.getWidth() - positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int index) {
        // Any page selected from a tap, swipe or setCurrentItem lands here, so this is where the
        // index is saved under the book id.
        postion = index;
        // A turned page is no edge any more.
        isBorder = false;
        PreferenceUtils.setPrefInt(this, id, index);
        if (index <= views.size() - 1) {
            mViewPager.setCurrentItem(index);
            text_page.setText((index + 1) + "/" + views.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The shadow is shown on every state change, so it appears from the first scroll onward.
        shadowView.setVisibility(View.VISIBLE);
        switch (state) {
            // Idle without having settled means the drag ended on the same page at an edge;
            // isBorder picks the previous chapter (left edge) or the next one.
            case ViewPager.SCROLL_STATE_IDLE:
                // 拖动后没有翻页，说明已到边界，切换章节
                if (!isScrolled) {
                    if (isBorder) {
                        lastView();
                    } else {
                        PreferenceUtils.getPrefInt(this, id, 0);
                        nextView();
                    }
                }
                isScrolled = true;
                break;
            // A new drag starts as "not turned" until the pager begins settling.
            case ViewPager.SCROLL_STATE_DRAGGING:
                isScrolled = false;
                break;
            // Settling means the pager is moving to a page, so the next idle state is an ordinary
            // page turn.
            case ViewPager.SCROLL_STATE_SETTLING:
                isScrolled = true;
                break;
        }
    }

    /**
     * Resets all four theme swatches to their plain colours; each theme case then sets the
     * selected background on its own swatch.
     */
    public void clealView() {
        text_yuan1.setBackgroundColor(Color.parseColor("#F4F3EE"));
        text_yuan2.setBackgroundColor(Color.parseColor("#EEDEC6"));
        text_yuan3.setBackgroundColor(Color.parseColor("#BFDBC1"));
        text_black.setBackgroundColor(Color.parseColor("#333333"));
    }
}
