/*
 * Shows the signed-in user's profile page. On each resume, if a user id is stored in preferences,
 * it requests the user info and downloads an update descriptor; otherwise it shows login prompts.
 * Network replies come back through onSucceed, keyed by request id. A user-info reply fills the
 * views and writes the profile back to preferences, and an auto-subscribe toggle reply triggers a
 * fresh user-info request. The isDepressed flag is shared by the click handler, the reply toast
 * and updateView. The update fields set by checkUpdate are read later by the version row click.
 */
package com.lanlatro.quanquan.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lanlatro.quanquan.Glide.GlideCacheUtil;
import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.base.BaseApplication;
import com.lanlatro.quanquan.base.BaseFragment;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.UserInfo;
import com.lanlatro.quanquan.config.UpdateManager;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.ui.AmoutActivity;
import com.lanlatro.quanquan.ui.ConsumeActivity;
import com.lanlatro.quanquan.ui.CustomerActivity;
import com.lanlatro.quanquan.ui.DiscountActivity;
import com.lanlatro.quanquan.ui.HelpActivity;
import com.lanlatro.quanquan.ui.LoginActivity;
import com.lanlatro.quanquan.ui.RechargeActivity;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.LogUtils;
import com.lanlatro.quanquan.utils.SystemTools;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every row it wires up and as the network listener for its own
 * requests, so every reply from these requests arrives in onSucceed.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, NetWorkListener {


    private RelativeLayout rl_consume, rl_recharge, rl_discount, rl_tab, rl_miao, rl_help, rl_vip_view;
    private RelativeLayout rl_version, rl_head_me;

    private View rootView;

    private TextView title_text_tv, text_out, text_recharge;
    private TextView text_name, text_card, text_gold, text_day_me, text_depressed;

    private ImageView iv_head, iv_level;

    /**
     * Auto-subscribe state as text: "0" means off and any other value means on. It starts as off
     * until updateView copies the server value into it.
     */
    private String isDepressed = "0";

    /**
     * These four fields are filled only by the checkUpdate reply and stay null before it arrives,
     * so a version row click before then does nothing, because "0".equals(null) is false.
     */
    private String version;
    private String isUpdate;
    private String version_url;
    private String massage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept for the life of the fragment instance, so initView and its
        // listener wiring run once rather than on every view creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, container, false);
            initView();
        }
        return rootView;
    }

    public void initView() {

        rl_head_me = (RelativeLayout) getView(rootView, R.id.rl_head_me);
        rl_version = (RelativeLayout) getView(rootView, R.id.rl_version);

        text_day_me = (TextView) getView(rootView, R.id.text_day_me);
        iv_level = (ImageView) getView(rootView, R.id.iv_level);


        rl_vip_view = (RelativeLayout) getView(rootView, R.id.rl_vip_view);
        rl_discount = (RelativeLayout) getView(rootView, R.id.rl_discount);
        rl_tab = (RelativeLayout) getView(rootView, R.id.rl_tab);
        rl_miao = (RelativeLayout) getView(rootView, R.id.rl_miao);
        text_out = (TextView) getView(rootView, R.id.text_out);
        text_recharge = (TextView) getView(rootView, R.id.text_recharge);
        rl_help = (RelativeLayout) getView(rootView, R.id.rl_help);

        rl_consume = (RelativeLayout) getView(rootView, R.id.rl_consume);

        rl_recharge = (RelativeLayout) getView(rootView, R.id.rl_recharge);

        iv_head = (ImageView) getView(rootView, R.id.iv_head);
        text_gold = (TextView) getView(rootView, R.id.text_gold);
        text_card = (TextView) getView(rootView, R.id.text_card);
        text_name = (TextView) getView(rootView, R.id.text_name);
        title_text_tv = (TextView) getView(rootView, R.id.title_text_tv);

        text_depressed = (TextView) getView(rootView, R.id.text_depressed);

        text_depressed.setOnClickListener(this);

        rl_recharge.setOnClickListener(this);
        rl_consume.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        text_out.setOnClickListener(this);
        rl_miao.setOnClickListener(this);
        rl_tab.setOnClickListener(this);
        rl_vip_view.setOnClickListener(this);
        rl_discount.setOnClickListener(this);
        rl_head_me.setOnClickListener(this);
        rl_version.setOnClickListener(this);

        title_text_tv.setText("个人中心");

    }

    @Override
    public void onClick(View v) {

        Intent intent = null;
        // Read on every click rather than cached, so a login or logout done on another screen is
        // seen at once. An empty string means signed out.
        String mUserId = PreferenceUtils.getPrefString(getContext(), Constants.USERID, "");
        switch (v.getId()) {
            case R.id.rl_recharge:
                if (Utility.isEmpty(mUserId)) {
                    intent = new Intent(getContext(), LoginActivity.class);
                } else {
                    intent = new Intent(getContext(), RechargeActivity.class);
                }
                break;

            case R.id.rl_consume:
                if (Utility.isEmpty(mUserId)) {
                    intent = new Intent(getContext(), LoginActivity.class);
                } else {
                    intent = new Intent(getContext(), ConsumeActivity.class);
                }
                break;

            case R.id.rl_discount:
                intent = new Intent(getContext(), DiscountActivity.class);
                break;

            case R.id.rl_tab:
                intent = new Intent(getContext(), AmoutActivity.class);
                break;

            case R.id.rl_help:
                intent = new Intent(getContext(), HelpActivity.class);
                break;

            case R.id.text_depressed:

                if (Utility.isEmpty(mUserId)) {
                    intent = new Intent(getContext(), LoginActivity.class);
                } else {
                    // The flag and icon are flipped locally before the request. The toast in
                    // onSucceed reads this new value, and the follow-up query then overwrites it
                    // with the server value through updateView.
                    if ("0".equals(isDepressed)) {
                        isDepressed = "1";
                        text_depressed.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_choose_me, 0, 0, 0);

                    } else {
                        isDepressed = "0";
                        text_depressed.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unchoose_me, 0, 0, 0);
                    }
                    queryDepressed();
                }

                break;

            case R.id.text_out:
                if (Utility.isEmpty(mUserId)) {
                    // Login is started directly here, and a signed-in user gets the logout
                    // confirmation dialog instead of a navigation, so intent stays null.
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    showDialog();
                }
                break;

            case R.id.rl_miao:
                intent = new Intent(getContext(), CustomerActivity.class);
                break;
            case R.id.rl_vip_view:
                intent = new Intent(getContext(), DiscountActivity.class);
                break;
            // Only signed-out users are sent anywhere. For a signed-in user the header click
            // leaves intent null and nothing starts.
            case R.id.rl_head_me:
                if (Utility.isEmpty(mUserId)) {
                    intent = new Intent(getContext(), LoginActivity.class);
                }
                break;

            case R.id.rl_version:
                // The update manager is reached only when is_mandatory_update was "0" and
                // need_update was non-empty. Any other value makes this click a no-op.
                if ("0".equals(isUpdate)) {
                    if (!Utility.isEmpty(version)) {
                        UpdateManager loadManager = new UpdateManager(getActivity());
                        loadManager.checkForceUpdate(version_url, massage, isUpdate);
                    }

                }

                break;

        }
        // Cases that set no intent fall through here without starting anything: the logout label,
        // the version row, a signed-in header click and a signed-in toggle.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 自动购买
     */
    private void queryDepressed() {
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.post(HttpApi.GET_SUBCRIBE, params, HttpApi.GET_SUBCRIBE_ID, this);
    }

    private void query() {
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_USERINFO, params, HttpApi.GET_USERINFO_ID, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from recharge or login refreshes the balance and
        // profile. Signed-out users get the prompt texts and no requests.
        String mUserId = PreferenceUtils.getPrefString(getContext(), Constants.USERID, "");
        if (!Utility.isEmpty(mUserId)) {
            query();
            checkUpdate();
        } else {
            text_out.setText("点击登录");
            text_name.setText("点击登录");
        }
        // Paired with onPageEnd in onPause so the analytics library can time this page.
        MobclickAgent.onPageStart("MeFragment我的页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeFragment我的页面");
    }

    /**
     * The last parsed profile. It stays null until a user-info reply succeeds, and the error
     * branch of onSucceed uses that to decide whether to reset the logout label.
     */
    private UserInfo userInfo;

    @Override
    public void onFail() {

    }

    @Override
    public void onSucceed(JSONObject response, int mNetWorkId, CommonalityModel commonalityModel) {
        // Replies with no response, no model or an empty status code are dropped without any
        // feedback. onFail and onError also do nothing.
        if (response != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (mNetWorkId) {
                    case HttpApi.GET_USERINFO_ID:
                        userInfo = JsonParse.getUserInfoJSON(response);
                        if (userInfo != null) {
                            updateView();
                        }
                        break;
                    case HttpApi.GET_SUBCRIBE_ID:
                        if ("0".equals(isDepressed)) {
                            ToastUtil.showToast("自动购买已关闭");
                        } else {
                            ToastUtil.showToast("自动购买已开启");
                        }
                        // Requests the profile again so the toggle icon, the flag and the balance
                        // end up matching the server.
                        query();
                        break;
                }
            } else {
                // On a non-success status, the logout label is reset only if no profile has been
                // loaded in this fragment yet. The server's error text is shown in either case.
                if (userInfo == null) {
                    text_out.setText("点击登录");
                }
                ToastUtil.showToast(commonalityModel.getErrorDesc());
            }
        }
    }

    @Override
    public void onError(Exception e) {

    }

    private void updateView() {
        MobclickAgent.onProfileSignIn(userInfo.getUserId());
        // Month-card days are compared as text. A value of 0 becomes "0" and hides the badge and
        // the VIP row. Any other value, for example 30, shows both along with the expiry time.
        if ("0".equals(userInfo.getMonthCardDays() + "")) {
            iv_level.setVisibility(View.GONE);
            rl_vip_view.setVisibility(View.GONE);
        } else {
            text_day_me.setText(userInfo.getMonthCardTime() + "到期");
            iv_level.setVisibility(View.VISIBLE);
            rl_vip_view.setVisibility(View.VISIBLE);
        }
        text_card.setVisibility(View.VISIBLE);
        text_card.setText("ID:" + userInfo.getUserId());
        text_name.setText(userInfo.getNickName() + "");
        if (!Utility.isEmpty(userInfo.getHeadimgurl())) {
            GlideUtils.CreateImageCircular(userInfo.getHeadimgurl(), iv_head, R.mipmap.ic_default_bg);
        }
        text_gold.setText(userInfo.getBalance() + "个");
        // Copies the server's auto-subscribe value, so the next toggle click flips from the server
        // state. For example, 1 becomes "1" and shows the chosen icon.
        isDepressed = userInfo.getAutoSubscribe() + "";
        if ("0".equals(isDepressed)) {
            text_depressed.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unchoose_me, 0, 0, 0);
        } else {
            text_depressed.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_choose_me, 0, 0, 0);
        }

        //保存信息
        PreferenceUtils.setPrefString(getContext(), Constants.NICKNAME, userInfo.getNickName());
        // Storing USERID here refreshes the id that onClick and onResume read. These are the same
        // keys the logout confirmation later blanks.
        PreferenceUtils.setPrefString(getContext(), Constants.USERID, userInfo.getUserId());
        PreferenceUtils.setPrefString(getContext(), Constants.AUTOSUBSCRIBE, userInfo.getAutoSubscribe() + "");
        PreferenceUtils.setPrefString(getContext(), Constants.HEADIMURL, userInfo.getHeadimgurl());
        PreferenceUtils.setPrefString(getContext(), Constants.BALANCE, userInfo.getBalance() + "");
    }


    public void showDialog() {
        // The dialog is built from a custom layout with its title bar removed.
        // requestWindowFeature must come before setContentView.
        final Dialog dialog = new Dialog(getContext());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout order is: end the analytics profile, clear the image cache, close
                // tracked activities, wipe the default preferences, blank each profile key and the
                // token, then open login and finish the host activity. Because USERID ends up
                // empty, the next onResume here sees a signed-out user.
                dialog.dismiss();
                MobclickAgent.onProfileSignOff();
                GlideCacheUtil.getInstance().clearImageAllCache(getContext());
                ActivityTaskManager.closeAllActivity();
                SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                PreferenceUtils.clearPreference(BaseApplication.getContext(), sPreferences);
                PreferenceUtils.setPrefString(getContext(), Constants.NICKNAME, "");
                PreferenceUtils.setPrefString(getContext(), Constants.USERID, "");
                PreferenceUtils.setPrefString(getContext(), Constants.AUTOSUBSCRIBE, "");
                PreferenceUtils.setPrefString(getContext(), Constants.HEADIMURL, "");
                PreferenceUtils.setPrefString(getContext(), Constants.BALANCE, "");
                PreferenceUtils.setPrefString(getContext(), Constants.TOKEN, "");
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        dialog.show();
    }


    public void checkUpdate() {


        // Downloads a text descriptor through OkGo, with a path built from the app meta-data value
        // used twice, once as the folder and once as the file name. The request is tagged with the
        // application context.
        OkGo.<File>get("https://apk-host.example/statics/softpackage/apk/" + SystemTools.getAppMetaData() + "/" + SystemTools.getAppMetaData() + ".txt")//
                .tag(BaseApplication.getContext())//
                .execute(new FileCallback() {
                    @Override
                    public void onSuccess(Response<File> response) {
                        if (response != null && response.body() != null) {

                            // The downloaded file is read back into a string and parsed as JSON.
                            // optString returns an empty string for any missing key.
                            String str = Utility.readSDFile(response.body());

                            try {
                                JSONObject object = new JSONObject(str);
                                LogUtils.e(object.toString());
                                version = object.optString("need_update");
                                version_url = object.optString("version_url");
                                isUpdate = object.optString("is_mandatory_update");
                                massage = object.optString("re");
                                // need_update is compared as a version code. For example, 12
                                // against an installed 11 shows the version row. An empty or
                                // non-numeric value throws NumberFormatException, which is caught
                                // below; the row stays as it was, but the four fields have already
                                // been set.
                                if (Integer.parseInt(version) > SystemTools.getAppVersionCode(getContext())) {
                                    rl_version.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onError(Response<File> response) {
                        // Both overrides only delegate to FileCallback, so a failed download
                        // leaves the update fields unchanged.
                        super.onError(response);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                    }
                });
    }
}
