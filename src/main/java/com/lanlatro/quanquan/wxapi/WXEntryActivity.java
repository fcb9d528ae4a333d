/*
 * Receives WeChat SDK callbacks and turns a successful login or any pay result into a String event
 * on the default EventBus. It closes itself after each callback. Intents the SDK cannot handle
 * close the activity at once, so it does not stay on screen.
 */
package com.lanlatro.quanquan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlatro.quanquan.utils.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录、分享、支付回调；登录成功把 code 发给 LoginActivity，支付结果：1 成功，2 取消，3 失败，4 其他
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see this callback rather than the one that created
        // the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A failed or cancelled login posts nothing.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(((SendAuth.Resp) resp).code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = "1";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = "2";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                result = "3";
            } else {
                result = "4";
            }
            // Login codes and pay results are both plain String events, so every String subscriber
            // on the default bus receives both.
            EventBus.getDefault().post(result);
        }
        finish();
    }
}
