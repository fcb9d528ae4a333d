/*
 * Hosts two category pages in a SuperViewPager, with a SchoolboyFragment at index 0 and a
 * SchoolGirlFragment at index 1, under two tab layouts. A tab tap and a swipe both end in setView.
 * setView greys both labels and hides both underlines through clealView, then colours the chosen
 * label red and shows its underline. A tab tap also moves the pager. The view is inflated once per
 * instance and kept in rootView, so initView, and with it the filling of the page list, runs only
 * on the first onCreateView.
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
 * 描述: 新书类型选择页面
 */

public class NewBooksTypeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private View rootView;//缓存Fragment view

    private TextView tv_publicMessage, tv_remindMessage;
    private TextView tv_publicMessageLine, tv_remindMessageLine;
    private RelativeLayout rl_tab1, rl_tab2;

    private SuperViewPager superViewPager;

    private FragmentAdapter mFragmentAdapter;

    /**
     * Page order here is the pager index: 0 and 1 must match the indices given to the tab
     * listeners and the cases in setView.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    public NewBooksTypeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls return the cached view as it is, so listeners and pages are not added twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_book_type, container, false);
            initView();
        }
        return rootView;
    }


    public void initView() {
        superViewPager = (SuperViewPager) getView(rootView, R.id.viewPager);
        tv_publicMessageLine = (TextView) getView(rootView, R.id.tv_publicMessageLine);
        tv_remindMessageLine = (TextView) getView(rootView, R.id.tv_remindMessageLine);
        tv_publicMessage = (TextView) getView(rootView, R.id.tv_publicMessage);
        tv_remindMessage = (TextView) getView(rootView, R.id.tv_remindMessage);
        rl_tab1 = (RelativeLayout) getView(rootView, R.id.rl_tab1);
        rl_tab2 = (RelativeLayout) getView(rootView, R.id.rl_tab2);

        rl_tab1.setOnClickListener(new MyOnClickListener(0));
        rl_tab2.setOnClickListener(new MyOnClickListener(1));

        SchoolboyFragment fragment1 = new SchoolboyFragment();
        SchoolGirlFragment fragment2 = new SchoolGirlFragment();
        mFragmentList.add(fragment1);
        mFragmentList.add(fragment2);
        // The child fragment manager makes the two pages belong to this fragment rather than to
        // the activity.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        superViewPager.setAdapter(mFragmentAdapter);
        superViewPager.setCurrentItem(0);
        superViewPager.setOnPageChangeListener(this);
    }


    /**
     * Each instance keeps the page index it was built with, so one class serves both tabs.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            setView(index);
            superViewPager.setCurrentItem(index);
        }
    }

    /**
     * Any position other than 0 or 1 leaves both tabs grey after the reset. Page 0 marks the
     * remindMessage label and line, and page 1 marks the publicMessage ones.
     */
    public void setView(int position) {
        clealView();
        switch (position) {
            case 0:
                tv_remindMessageLine.setVisibility(View.VISIBLE);
                tv_remindMessage.setTextColor(Color.parseColor("#F7234b"));
                break;
            case 1:
                tv_publicMessageLine.setVisibility(View.VISIBLE);
                tv_publicMessage.setTextColor(Color.parseColor("#F7234b"));
                break;
        }
    }

    public void clealView() {
        tv_remindMessage.setTextColor(Color.parseColor("#5e5e5e"));
        tv_publicMessage.setTextColor(Color.parseColor("#5e5e5e"));
        tv_remindMessageLine.setVisibility(View.INVISIBLE);
        tv_publicMessageLine.setVisibility(View.INVISIBLE);
    }

    /**
     * This is the swipe path: it keeps the tab highlight in step with the page the user moved to.
     */
    @Override
    public void onPageSelected(int position) {
        setView(position);
        superViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
