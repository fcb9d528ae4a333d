/*
 * Starts a WeChat payment by copying the order fields from a PayInfo into a PayReq and sending it
 * through a freshly registered API instance.
 */
package com.lanlatro.quanquan.wxapi;

import android.content.Context;

import com.lanlatro.quanquan.bean.PayInfo;
import com.lanlatro.quanquan.utils.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付，结果由 WXPayEntryActivity 通过 EventBus 发出
 */
public class WeChatPayUtils {

    public static void payment(Context context, PayInfo payInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
        PayReq req = new PayReq();
        // Each field is copied unchanged from payInfo and nothing is validated here, so a null
        // payInfo throws.
        req.appId = payInfo.getAppid();
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.packageValue = payInfo.getPackageX();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimestamp();
        req.sign = payInfo.getSign();
        api.sendReq(req);
    }
}
