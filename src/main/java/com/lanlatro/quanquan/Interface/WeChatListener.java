/*
 * Callback that gives the receiver an int type code together with a Dialog.
 */
package com.lanlatro.quanquan.Interface;

import android.app.Dialog;

public interface WeChatListener {
    void onSucceeWeChatListener(int type, Dialog dialog);
}
