/*
 * Builds a two-page bookshelf screen: a pager holding MyBookFragment and ReadFragment, plus two
 * tab headers whose colors and underlines follow the current page. The view is inflated and wired
 * once and then cached, so later onCreateView calls return the same view. Tab clicks only switch
 * the pager page; the highlight changes in onPageSelected, which swipes also reach.
 */
package com.lanlatro.quanquan.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.FragmentAdapter;
import com.lanlatro.quanquan.base.BaseFragment;
import com.lanlatro.quanquan.weight.SuperViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 书架页面, 两页: 书架 (MyBookFragment) 和 阅读记录 (ReadFragment)
 */

public class BookshelfFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Kept for the fragment's lifetime and returned again from onCreateView instead of inflating
     * anew.
     */
    private View rootView;//缓存Fragment view

    private TextView tv_publicMessage, tv_remindMessage;
    private TextView tv_publicMessageLine, tv_remindMessageLine;
    private RelativeLayout rl_tab1, rl_tab2;

    private SuperViewPager superViewPager;

    /**
     * Filled once in initView; indexes 0 and 1 match the tab positions.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    public BookshelfFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once per instance, so the pages are not added twice.
        if (rootView == null) {
            // attachToRoot is false because the fragment manager attaches the returned view.
            rootView = inflater.inflate(R.layout.fragment_book_type, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        superViewPager = (SuperViewPager) getView(rootView, R.id.viewPager);
        tv_publicMessageLine = (TextView) getView(rootView, R.id.tv_publicMessageLine);
        tv_remindMessageLine = (TextView) getView(rootView, R.id.tv_remindMessageLine);
        tv_publicMessage = (TextView) getView(rootView, R.id.tv_publicMessage);
        tv_remindMessage = (TextView) getView(rootView, R.id.tv_remindMessage);
        rl_tab1 = (RelativeLayout) getView(rootView, R.id.rl_tab1);
        rl_tab2 = (RelativeLayout) getView(rootView, R.id.rl_tab2);

        // The layout is shared with NewBooksTypeFragment, so the tab texts are set here.
        tv_remindMessage.setText("书架");
        tv_publicMessage.setText("阅读记录");
        rl_tab1.setOnClickListener(v -> superViewPager.setCurrentItem(0));
        rl_tab2.setOnClickListener(v -> superViewPager.setCurrentItem(1));

        mFragmentList.add(new MyBookFragment());
        mFragmentList.add(new ReadFragment());
        // Uses the child fragment manager, so the pages are nested in this fragment's lifecycle.
        superViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), mFragmentList));
        superViewPager.setOnPageChangeListener(this);
        // The pager does not report its starting page through onPageSelected, so page 0 is
        // highlighted here.
        selectTab(0);
    }

    /**
     * Position 0 highlights the "remind" views (书架), position 1 the "public" views (阅读记录).
     */
    private void selectTab(int position) {
        // The selected text is red #F7234b and the other tab gray #5e5e5e; only the selected tab's
        // underline shows, and INVISIBLE keeps the other's space.
        tv_remindMessage.setTextColor(Color.parseColor(position == 0 ? "#F7234b" : "#5e5e5e"));
        tv_publicMessage.setTextColor(Color.parseColor(position == 1 ? "#F7234b" : "#5e5e5e"));
        tv_remindMessageLine.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        tv_publicMessageLine.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and tab clicks both come through here.
        selectTab(position);
    }

    /**
     * Required by the listener interface; scroll offsets do not affect the tabs.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
