/*
 * Callback contract for a request's outcome: JSON body, action code and model, failure, or
 * exception.
 */
package com.lanlatro.quanquan.network;

import com.lanlatro.quanquan.bean.CommonalityModel;

import org.json.JSONObject;

/**
 * * @Description: 该接口主要用于网络请求后回调处理
 */
public interface NetWorkListener {
    void onSucceed(JSONObject body, int whatAction,CommonalityModel commonalityModel);
    void onFail();
    void onError(Exception e);

}
