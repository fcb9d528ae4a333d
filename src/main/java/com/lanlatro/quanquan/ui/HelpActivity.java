/*
 * Help centre screen that sets its title, shows the app's version name from SystemTools after a
 * "版本号:v" prefix, and closes on the back button.
 */
package com.lanlatro.quanquan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.utils.SystemTools;
import com.lanlatro.quanquan.weight.ActivityTaskManager;

/**
 * @describe 帮助中心
 **/

public class HelpActivity extends BaseActivity {
    private TextView title_left_btn;
    private TextView text_verison;
    private TextView title_text_tv;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        ActivityTaskManager.putActivity("HelpActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv=getView(R.id.title_text_tv);
        title_left_btn=getView(R.id.title_left_btn);
        title_text_tv.setText("帮助中心");
        text_verison=getView(R.id.text_verison);
        title_left_btn.setOnClickListener(this);
        title_left_btn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The version text is filled once here and is not refreshed while the screen stays open.
        text_verison.setText("版本号:v"+ SystemTools.getAppVersionName(HelpActivity.this));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any click closes the screen; the back button is the only view with this listener.
        finish();
    }
}
