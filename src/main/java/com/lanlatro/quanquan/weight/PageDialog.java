/*
 * Dialog with a fixed layout whose close icon and buy text are looked up once and exposed as
 * public fields, so the caller can attach listeners.
 */
package com.lanlatro.quanquan.weight;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.quanquan.R;

/**
 * 描述: VIP代金券弹框. The caller wires the two public views after show().
 */
public class PageDialog extends Dialog {

    public ImageView ic_close_iv;
    public TextView text_buy_page;

    public PageDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_page);
        ic_close_iv = findViewById(R.id.ic_close_iv);
        text_buy_page = findViewById(R.id.text_buy_page);
    }
}
