/*
 * Base screen whose onCreate runs initCreate, initView and initData in that order, with typed
 * findViewById helpers, a permission check and request, and a loading dialog. A permission result
 * calls permissinSucceed only when every result is granted. The dialog lives in one static field
 * shared with BaseFragment: it is built on the asking Activity, rebuilt when another Activity
 * asks, and closed in onDestroy only by its owner.
 */
package com.lanlatro.quanquan.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.lanlatro.quanquan.R;

/**
 * 描述: Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One loading dialog for every screen, so that the first reply of several parallel requests
     * closes it. BaseFragment goes through the same two static methods.
     */
    private static Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before initData, so data code can use the views already found.
        initCreate(savedInstanceState);
        initView();
        initData();
    }

    protected abstract void initCreate(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Unchecked cast to the caller's target type; a wrong type fails with ClassCastException at
     * the assignment.
     */
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    public View getView(View parent, int id) {
        return parent.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The activity passed in, not necessarily this one, owns the dialog.
     */
    public void showProgressDialog(Activity activity, boolean cancelable) {
        showSharedDialog(activity, cancelable);
    }

    public void stopProgressDialog() {
        stopSharedDialog();
    }

    static void showSharedDialog(Activity activity, boolean cancelable) {
        // Nothing is built for a null or finishing activity, whose window is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog left from another screen is dropped and built again on this one.
        if (progressDialog != null && progressDialog.getOwnerActivity() != activity) {
            stopSharedDialog();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(activity, R.style.customDialog);
            progressDialog.setContentView(new ProgressBar(activity));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOwnerActivity(activity);
        }
        // Cancelable is set on every call, so a reused dialog takes the latest value; the
        // isShowing check keeps a second call from showing it again.
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    static void stopSharedDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // 所属窗口已销毁
        }
        // Cleared even when dismiss threw, so the next show builds a fresh dialog.
        progressDialog = null;
    }

    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    public boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * 权限全部授权成功
     */
    public void permissinSucceed(int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array carries no decision, so no callback runs.
        if (grantResults.length == 0) {
            return;
        }
        // Any denial returns without a callback; no hook exists here for denied cases.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        permissinSucceed(requestCode);
    }

    @Override
    protected void onDestroy() {
        // Only the loading dialog of this screen is closed, so its window does not leak.
        if (progressDialog != null && progressDialog.getOwnerActivity() == this) {
            stopSharedDialog();
        }
        super.onDestroy();
    }
}
