/*
 * Customer service screen with a title bar whose back button closes it. A long press on the text
 * view copies its current text to the clipboard as plain text and shows a "复制成功" toast. initData
 * has nothing to load.
 */
package com.lanlatro.quanquan.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.weight.ActivityTaskManager;

/**
 * @describe 客服页面
 **/

public class CustomerActivity extends BaseActivity {
    private TextView title_left_btn;
    private TextView title_text_tv;
    private TextView text_name;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer);
        ActivityTaskManager.putActivity("CustomerActivity", this);
    }

    @Override
    protected void initView() {
        text_name=getView(R.id.text_name);
        title_left_btn=getView(R.id.title_left_btn);
        title_text_tv=getView(R.id.title_text_tv);
        title_text_tv.setText("客服");
        title_left_btn.setOnClickListener(this);
        // 长按复制
        text_name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 剪贴板管理器
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 把TextView上的字粘到剪切板
                ClipData clipData = ClipData.newPlainText("Label",text_name.getText().toString());
                // The copied text is read at the moment of the press, so it matches whatever the
                // layout shows.
                cm.setPrimaryClip(clipData);
                ToastUtil.showToast("复制成功");
                // Returning false leaves the long click unconsumed, so the view's own handling of
                // the press still runs after the copy.
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }
    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Only the back button is registered with this listener, so the default branch does
        // nothing here.
        switch (view.getId()) {
            case R.id.title_left_btn://返回
                finish();
                break;

            default:
                break;
        }
    }

}
