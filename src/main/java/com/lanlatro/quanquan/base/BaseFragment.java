/*
 * Fragment base with a findViewById helper on a given root, and loading-dialog methods that
 * delegate to BaseActivity's static shared dialog, so fragments and activities show and close the
 * same one.
 */
package com.lanlatro.quanquan.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 描述: Fragment基类
 */
public class BaseFragment extends Fragment {

    public View getView(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * Shares the single loading dialog of BaseActivity.
     */
    public void showProgressDialog(Activity activity, boolean cancelable) {
        BaseActivity.showSharedDialog(activity, cancelable);
    }

    public void stopProgressDialog() {
        BaseActivity.stopSharedDialog();
    }
}
