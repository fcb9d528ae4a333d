/*
 * Signs a user in either by phone number and SMS code or by a WeChat authorization code, then
 * saves the returned token and opens MainActivity. On the phone path, text_code validates the
 * number and calls queryCode for a signed code request, which starts the resend countdown.
 * text_login then validates both fields and calls queryPhone. On the WeChat path, wxLogin sends a
 * SendAuth request, and a String later posted on EventBus goes to query as the code. All three
 * responses return through onSucceed, told apart by request id.
 */
package com.lanlatro.quanquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.quanquan.MainActivity;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.AppUtils;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.LogUtils;
import com.lanlatro.quanquan.utils.SystemTools;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.PreferenceUtils;
import com.lanlatro.quanquan.wxapi.MD5;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements NetWorkListener {
    private TextView text_code, text_login, wx_login;
    private EditText et_phone, et_code;
    /**
     * Created once in initData. It is started only after a send-code reply carries a token, and it
     * is cancelled in onDestroy.
     */
    private TimeCount timeCount;
    /**
     * Registered with Constants.APP_ID in initCreate; wxLogin sends its auth request through it.
     */
    private IWXAPI api;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        // 将该app注册到微信
        api.registerApp(Constants.APP_ID);
        // Lets EventMessage receive posts. It must be matched by the unregister in onDestroy, or
        // the bus keeps a reference to the finished activity.
        EventBus.getDefault().register(this);
        ActivityTaskManager.putActivity("LoginActivity", this);
    }

    @Override
    protected void initView() {
        et_phone = getView(R.id.et_phone);
        et_code = getView(R.id.et_code);
        text_code = getView(R.id.text_code);
        text_login = getView(R.id.text_login);
        wx_login = getView(R.id.wx_login);
    }


    @Override
    protected void initData() {
        text_code.setOnClickListener(this);
        wx_login.setOnClickListener(this);
        text_login.setOnClickListener(this);
        // The first label comes from a string resource; TimeCount.onFinish later writes a literal
        // label instead.
        text_code.setText(R.string.sms_login_send_verifiction_code);
        text_code.setTextSize(13);
        // 60000 ms in total with a tick every 1000 ms, so the button stays locked for one minute.
        timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
    }

    /**
     * Receives any String posted to the default EventBus on the main thread and treats it as a
     * login code. An exception while sending is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void EventMessage(String code) {
        try {
            LogUtils.e("code=" + code);
            query(code);
        } catch (Exception e) {
            LogUtils.e("" + e.getMessage().toString());
        }
    }

    private void query(String code) {
        Map<String, String> params = okHttpModel.getParams();
        // The "" prefix sends a null code as the text "null".
        params.put("code", "" + code);
        okHttpModel.get(HttpApi.GET_LOGIN, params, HttpApi.GET_LOGIND_ID, this);
    }

    private void queryCode() {
        // One clock reading feeds both the signed text and the timestamp parameter, so the two
        // always match.
        long time = System.currentTimeMillis();
        showProgressDialog(this, false);
        String mobile = et_phone.getText().toString().trim();
        // The signature input is the mobile and timestamp pairs joined with "&", followed by
        // Constants.SIGN. For example, mobile 13800000000 at time 1000 gives
        // "mobile=13800000000&timestamp=1000&" plus the constant, and that string is MD5-hashed
        // below.
        String signText = "mobile=" + mobile + "&timestamp=" + time + "&" + Constants.SIGN;
        Map<String, String> params = okHttpModel.getParams();
        params.put("mobile", mobile);
        params.put("timestamp", "" + time);
        params.put("sign", MD5.getMessageDigest(signText.getBytes()).trim());
        okHttpModel.get(HttpApi.GET_VERIFY, params, HttpApi.GET_VERIFY_ID, this);
    }

    private void queryPhone() {
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();
        // No checks happen here; checkData has already validated both fields.
        params.put("mobile", "" + et_phone.getText().toString().trim());
        params.put("smsCode", "" + et_code.getText().toString().trim());
        okHttpModel.get(HttpApi.GET_VERIFY_LOGIN, params, HttpApi.GET_VERIFY_LOGIN_ID, this);
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast shows. For example, an
     * empty phone never reaches the format check.
     */
    private void checkData() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (Utility.isEmpty(phone)) {
            ToastUtil.showToast("手机号码不能为空");
        } else if (!AppUtils.isValidationTel(phone)) {
            ToastUtil.showToast("手机号码输入有误");
        } else if (Utility.isEmpty(code)) {
            ToastUtil.showToast("验证码不能为空");
        } else {
            queryPhone();
        }
    }

    @Override
    public void onSucceed(JSONObject data, int requestCode, CommonalityModel commonalityModel) {
        // A null body, a null model or an empty status code is dropped silently. Only a non-empty,
        // non-success status shows errorDesc.
        if (data != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (requestCode) {
                    case HttpApi.GET_LOGIND_ID:
                        JSONObject json = data.optJSONObject("data");
                        // Without a non-null "token" field nothing happens and the screen stays
                        // open.
                        if (json != null && !json.isNull("token")) {
                            String token = json.optString("token");
                            PreferenceUtils.setPrefString(this, Constants.TOKEN, token);
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }
                        break;
                    case HttpApi.GET_VERIFY_ID:
                        JSONObject json1 = data.optJSONObject("data");
                        // The send-code reply must also carry a token. It is stored under the same
                        // key as a login token, and only then does the countdown start.
                        if (json1 != null && !json1.isNull("token")) {
                            String token = json1.optString("token");
                            PreferenceUtils.setPrefString(this, Constants.TOKEN, token);
                            timeCount.start();
                            ToastUtil.showToast("验证码已发送，请注意查收");
                        } else {
                            ToastUtil.showToast("验证码发送失败，请稍后再试");
                        }
                        break;
                    case HttpApi.GET_VERIFY_LOGIN_ID:
                        JSONObject json2 = data.optJSONObject("data");
                        // Same token handling as the WeChat branch, so both paths leave the token
                        // under one preference key.
                        if (json2 != null && !json2.isNull("token")) {
                            String token = json2.optString("token");
                            PreferenceUtils.setPrefString(this, Constants.TOKEN, token);
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }
                        break;
                }
            } else {
                ToastUtil.showToast("" + commonalityModel.getErrorDesc());
            }
        }
        // Runs for every response, including the WeChat path, which never opened a dialog.
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_code:
                SystemTools.hideKeyBoard(et_phone);
                // Repeats the phone checks of checkData without the code check, since requesting
                // an SMS needs only the number.
                if (Utility.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtil.showToast("手机号码不能为空");
                } else if (!AppUtils.isValidationTel(et_phone.getText().toString().trim())) {
                    ToastUtil.showToast("手机号码输入有误");
                } else {
                    queryCode();
                }
                break;
            case R.id.wx_login:
                wxLogin();
                break;
            case R.id.text_login:
                SystemTools.hideKeyBoard(et_phone);
                checkData();
                break;
        }
    }

    /**
     * 微信登陆
     */
    private void wxLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for permission to read the user's basic profile.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // The authorization result does not come back to this method. Only a String posted on
        // EventBus reaches query.
        api.sendReq(req);
    }

    /**
     * An inner class, so it can update text_code directly on each tick.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label size and clickability, so a new code can be requested.
            text_code.setTextSize(13);
            text_code.setText("获取验证码");
            text_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is cleared on every tick. The seconds use integer division, so 59500 ms
            // left shows "59s后重发".
            text_code.setClickable(false);
            text_code.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }

    @Override
    public void onFail() {
        // No toast on failure; only the dialog is dismissed.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown must not tick on into a destroyed screen.
        timeCount.cancel();
        EventBus.getDefault().unregister(this);
    }
}
