/*
 * Builds and shows a bottom-anchored, full-width share dialog and hands each of its two choices to
 * the caller's listener, together with the dialog itself.
 */
package com.lanlatro.quanquan.weight;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanlatro.quanquan.Interface.WeChatListener;
import com.lanlatro.quanquan.R;

/**
 * 描述: 弹框工具
 */
public class DialogUtils {

    /**
     * 分享弹框: 1 = 微信好友, 2 = 朋友圈. The caller closes the dialog when it comes back from WeChat.
     */
    public static void showWeChatDialog(Activity activity, final WeChatListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.customDialog);
        // Inflated without a parent, the layout's root size attributes are dropped, so the window
        // size set below decides the width.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        view.findViewById(R.id.text_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog instance is passed on so the listener can dismiss it. A null listener
                // makes this click throw.
                listener.onSucceeWeChatListener(1, dialog);
            }
        });
        view.findViewById(R.id.text_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSucceeWeChatListener(2, dialog);
            }
        });
        dialog.show();
    }
}
