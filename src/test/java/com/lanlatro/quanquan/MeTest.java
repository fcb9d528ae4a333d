/*
 * Robolectric tests for the 我的 tab and the screens it leads to, run against the backend object and
 * the login helper from AppTest. me builds a fresh MainActivity and taps its fourth tab, and
 * follow opens whichever screen the app last started. WeChat's replies are played by building the
 * SDK entry screens from a response bundle. Every screen built through me, launch or follow is
 * recorded in screens and torn down after the test, and main keeps the latest MainActivity
 * controller so a test can pause and resume it to make the tab load again. Payment tests mark an
 * order paid on the backend, then deliver the pay answer and check the balance on screen and on
 * the server.
 */
package com.lanlatro.quanquan;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.quanquan.ui.AmoutActivity;
import com.lanlatro.quanquan.ui.ConsumeActivity;
import com.lanlatro.quanquan.ui.CustomerActivity;
import com.lanlatro.quanquan.ui.DiscountActivity;
import com.lanlatro.quanquan.ui.HelpActivity;
import com.lanlatro.quanquan.ui.LoginActivity;
import com.lanlatro.quanquan.ui.RechargeActivity;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.wxapi.WXEntryActivity;
import com.lanlatro.quanquan.wxapi.WXPayEntryActivity;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 51-62: the 我的 tab, recharge and month card through WeChat Pay, the histories, help,
 * customer service, logout, and login by phone code or WeChat.
 */
public class MeTest extends AppTest {

    private static final String MOBILE = "13800138000";

    /**
     * Holds the controllers built by launch and me, in order; closeScreens walks this list after
     * each test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Reassigned by each me() call, so after a second me() the earlier MainActivity can only be
     * reached through screens.
     */
    private ActivityController<MainActivity> main;

    /** The screens the test built leave EventBus, so no later answer reaches them. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Controllers already destroyed are skipped. The rest go through pause, stop and
            // destroy in Android's lifecycle order.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup runs create, start and resume, and the controller goes into screens so that the
        // screen is destroyed after the test.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        settle();
        return controller.get();
    }

    /** Lets the screen draw a frame, so lists lay out the rows that came in. */
    private static String shown(Activity screen) {
        // Advances the main looper clock by 100 ms before reading texts, so rows posted after the
        // load are laid out and appear in the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return texts(screen);
    }

    /** Opens the screen the app just started, as Android would. */
    private <T extends Activity> T follow(Class<T> screen) {
        Intent intent = started();
        // A null intent means the app started nothing. The class check stops the test from
        // following a different screen, and the same intent is reused so its extras reach the new
        // screen.
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent);
    }

    /** Starts the app and taps its 我的 tab. */
    private MainActivity me() {
        // Each call builds a new MainActivity with an explicit intent, so a test can rebuild it
        // after changing preferences or the backend.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        screens.add(main);
        settle();
        // Index 3 is the fourth tab.
        tap(main.get().mTabHost.getTabWidget().getChildAt(3));
        // Clears the record of started activities, so started() afterwards sees only what the
        // test's own taps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main.get();
    }

    /** Hands WeChat's answer to the app's entry screen, with the extras WeChat sends. */
    private static void answer(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the response fields, errCode among them, into the bundle that becomes
        // the intent's extras.
        resp.toBundle(bundle);
        // The content string is kept in a local because both the CONTENT extra and the CHECK_SUM
        // call take it, together with the same SDK version and package as the other extras.
        String content = "weixin://sendresp";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // setup runs the entry screen's create and resume with this intent. Its controller is not
        // added to screens, so closeScreens never touches it.
        Robolectric.buildActivity(entry, intent).setup();
    }

    private static PayResp pay(int errCode) {
        // Only errCode is set; the other PayResp fields keep their defaults.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * setText sets the field directly, without focus or key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    // ---- 51 profile card ----

    @Test
    public void profileCardShowsTheUser() {
        // login returns the session token, and backend.user maps it to the server-side user that
        // the asserts compare with.
        String token = login(MOBILE);
        Backend.User user = backend.user(token);
        MainActivity screen = me();
        String shown = shown(screen);
        // The texts appear separated by newlines, so the trailing \n stops a match on a longer
        // text that merely starts with the expected one.
        assertTrue(shown, shown.contains(user.nickName + "\n"));
        assertTrue(shown, shown.contains("ID:" + user.userId + "\n"));
        assertTrue(shown, shown.contains("0个\n"));
        // A user without a month card gets no VIP row.
        assertEquals(View.GONE, find(screen, R.id.rl_vip_view).getVisibility());
        // The profile load also stores the nickname in preferences.
        assertEquals(user.nickName, pref(Constants.NICKNAME));
    }

    @Test
    public void profileCardAsksToLogInWithoutUserOrWithStaleToken() {
        MainActivity screen = me();
        assertEquals("点击登录", ((TextView) find(screen, R.id.text_name)).getText().toString());
        assertEquals("点击登录", ((TextView) find(screen, R.id.text_out)).getText().toString());
        tap(find(screen, R.id.rl_head_me));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        // a userId whose session the server no longer knows
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString(Constants.USERID, "10001").commit();
        // me() builds a new MainActivity, so the planted userId is read when it is created. The
        // session lookup then fails, and the card asks the user to log in, with the toast 请先登录.
        screen = me();
        assertEquals("点击登录", ((TextView) find(screen, R.id.text_out)).getText().toString());
        assertEquals("请先登录", toast());
    }

    // ---- 52 auto-buy ----

    @Test
    public void autoBuyTogglesOnTheServer() {
        String token = login(MOBILE);
        MainActivity screen = me();
        // Each tap flips the server's autoSubscribe. The first sets it to 1, stored as "1" in
        // preferences; the second sets it back to 0, with the toast 自动购买已关闭.
        tap(find(screen, R.id.text_depressed));
        assertEquals(1, backend.user(token).autoSubscribe);
        assertEquals("1", pref(Constants.AUTOSUBSCRIBE));
        tap(find(screen, R.id.text_depressed));
        assertEquals(0, backend.user(token).autoSubscribe);
        assertEquals("自动购买已关闭", toast());
    }

    @Test
    public void payHistoriesAndAutoBuyAskToLogInFirst() {
        MainActivity screen = me();
        // Without a login, each of the three rows starts LoginActivity instead of its own screen.
        for (int id : new int[]{R.id.rl_recharge, R.id.rl_consume, R.id.text_depressed}) {
            tap(find(screen, id));
            assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        }
        // The recharge and month card screens open without a login, but their pay buttons start
        // LoginActivity.
        tap(find(screen, R.id.rl_tab));
        AmoutActivity amout = follow(AmoutActivity.class);
        tap(find(amout, R.id.text_pay));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        tap(find(screen, R.id.rl_discount));
        DiscountActivity card = follow(DiscountActivity.class);
        shown(card);
        // getChildAt(1) is the second laid-out row, which is why shown is called first; text_buy
        // is that row's plain buy button.
        tap(((RecyclerView) find(card, R.id.mRecyclerView)).getChildAt(1).findViewById(R.id.text_buy));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // No prepay id on the backend means no order was created for the guest.
        assertNull(backend.lastPrepayId());
    }

    // ---- 53 update row ----

    @Test
    public void updateRowStaysHiddenWhenVersionFileIsUnreachableOrHasNoNumber() throws Exception {
        login(MOBILE);
        MainActivity screen = me();
        View row = find(screen, R.id.rl_version);
        // With no update found the row stays GONE, and tapping it starts nothing.
        assertEquals(View.GONE, row.getVisibility());
        tap(row);
        assertNull(started());

        // the file, asked for over https, holds no version number
        List<HttpUrl> asked = new CopyOnWriteArrayList<>();
        // Swaps OkGo's static client field for one whose interceptor records each URL and answers
        // 200 with need_update empty.
        Field client = OkGo.class.getDeclaredField("client");
        client.setAccessible(true);
        // The interceptor runs on OkHttp's threads. That is why asked is a CopyOnWriteArrayList
        // and why the test polls below rather than only idling the looper.
        client.set(null, new OkHttpClient.Builder().addInterceptor(chain -> {
            asked.add(chain.request().url());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "{\"need_update\":\"\",\"is_mandatory_update\":\"0\"}")).build();
        }).build());
        try {
            // Pausing and resuming MainActivity makes the tab ask for the version file again,
            // through the swapped client.
            main.pause().resume();
            // Waits at most 200 × 30 ms = 6 s until a request is recorded and no call is still
            // running. It then settles, so the answer's callbacks run on the main thread.
            for (int i = 0; i < 200 && (asked.isEmpty() || OkGo.getClient().dispatcher().runningCallsCount() > 0); i++) Thread.sleep(30);
            settle();
            // The first recorded request must use https, and an answer with no version number
            // keeps the row hidden.
            assertTrue(asked.get(0).isHttps());
            assertEquals(View.GONE, row.getVisibility());
        } finally {
            // Runs whether or not the asserts pass, so the intercepting client does not stay in
            // the field for later tests.
            client.set(null, null);
        }
    }

    // ---- 54 recharge ----

    @Test
    public void rechargeAddsCoinsOnlyOncePaidAndAnswered() {
        String token = login(MOBILE);
        tap(find(me(), R.id.rl_tab));
        AmoutActivity amout = follow(AmoutActivity.class);
        String shown = shown(amout);
        // Each product shows its price and its coin count as consecutive texts.
        assertTrue(shown, shown.contains("6元\n600\n"));
        assertTrue(shown, shown.contains("30元\n3000\n"));
        assertTrue(shown, shown.contains("ID:" + backend.user(token).userId));
        TextView balance = find(amout, R.id.text_gold);
        // the first product is preselected
        tap(find(amout, R.id.text_pay));
        String first = backend.lastPrepayId();
        // The order is marked paid on the backend before the OK answer arrives, and only then does
        // the balance show 600 for the first product.
        assertTrue(backend.markPaid(first));
        answer(WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_OK));
        settle();
        assertEquals("600", balance.getText().toString());

        RecyclerView grid = find(amout, R.id.mRecyclerView);
        // Selects the second product; its pay tap must create a new order with a different prepay
        // id.
        tap(grid.getChildAt(1));
        tap(find(amout, R.id.text_pay));
        String order = backend.lastPrepayId();
        assertNotEquals(first, order);
        // WeChat's answer before the provider's notice: the order is still unpaid
        answer(WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_OK));
        settle();
        assertEquals("600", balance.getText().toString());

        assertTrue(backend.markPaid(order));
        // Once the order is marked paid, the same OK answer counts. The 3900 is the first 600 plus
        // 3300 for the second product, and the server balance agrees.
        answer(WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_OK));
        // The 支付成功 toast is already shown once the entry screen is set up, before settle runs
        // queued work.
        assertEquals("支付成功", toast());
        settle();
        assertEquals("3900", balance.getText().toString());
        assertEquals(3900, backend.user(token).balance);
    }

    @Test
    public void cancelledFailedOrUnknownPayAnswersChangeNothing() {
        String token = login(MOBILE);
        tap(find(me(), R.id.rl_tab));
        AmoutActivity amout = follow(AmoutActivity.class);
        tap(find(amout, R.id.text_pay));
        assertNotNull(backend.lastPrepayId());
        // Each error code is paired with its toast by index: a user cancel with 支付已取消, a general
        // error with 支付错误, and a failed send with 未知错误.
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_SENT_FAILED};
        String[] toasts = {"支付已取消", "支付错误", "未知错误"};
        for (int i = 0; i < codes.length; i++) {
            answer(WXPayEntryActivity.class, pay(codes[i]));
            assertEquals(toasts[i], toast());
            settle();
        }
        // After all three answers the balance is still 0, both on screen and on the server.
        assertEquals("0", ((TextView) find(amout, R.id.text_gold)).getText().toString());
        assertEquals(0, backend.user(token).balance);
    }

    // ---- 55 month card ----

    @Test
    public void monthCardBoughtShowsVip() {
        String token = login(MOBILE);
        MainActivity screen = me();
        tap(find(screen, R.id.rl_discount));
        DiscountActivity card = follow(DiscountActivity.class);
        String shown = shown(card);
        // Before purchase, the first card shows 9.9元 with the old price 原价30元/月.
        assertTrue(shown, shown.contains("9.9元\n原价30元/月\n"));
        assertTrue(shown, shown.contains("包月·30元/月\n"));
        assertTrue(shown, shown.contains("包季·全站畅读90天\n"));
        RecyclerView rows = find(card, R.id.mRecyclerView);
        // text_buy_dis is the discounted buy button on the first row; its order is then marked
        // paid and answered OK.
        tap(rows.getChildAt(0).findViewById(R.id.text_buy_dis));
        String order = backend.lastPrepayId();
        assertNotNull(order);
        assertTrue(backend.markPaid(order));
        answer(WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_OK));
        settle();
        shown = shown(card);
        assertTrue(shown, shown.contains("包月·30元/月\n"));
        // After the purchase, the list reloads without the 原价30元/月 offer text, while the plain
        // month card row stays.
        assertFalse(shown, shown.contains("原价30元/月"));

        // Resuming MainActivity reloads the profile. It now shows the VIP row with the server's
        // monthCardTime followed by 到期.
        main.pause().resume();
        settle();
        assertEquals(View.VISIBLE, find(screen, R.id.rl_vip_view).getVisibility());
        assertTrue(texts(screen).contains(backend.user(token).monthCardTime + "到期"));
    }

    // ---- 56, 57 histories ----

    @Test
    public void rechargeHistoryPagesAndSaysWhenEmpty() {
        String token = login(MOBILE);
        MainActivity screen = me();
        tap(find(screen, R.id.rl_recharge));
        RechargeActivity history = follow(RechargeActivity.class);
        // With no records, the empty view is VISIBLE and shows 暂无充值记录.
        assertEquals(View.VISIBLE, find(history, R.id.noDataView).getVisibility());
        assertTrue(texts(history).contains("暂无充值记录"));

        // Twelve records are added. The first is 78 with type "1" and consume "3", shown as 季卡;
        // the other eleven are 6 with type "2", shown as 金币600. Against a page of 10 that makes
        // two pages.
        for (int i = 0; i < 12; i++) {
            Backend.Recharge r = new Backend.Recharge();
            r.amount = i == 0 ? "78" : "6";
            r.type = i == 0 ? "1" : "2";
            r.consume = i == 0 ? "3" : "600";
            r.consumeTime = "2024-05-0" + (i % 9 + 1) + "12:00:00";
            backend.user(token).recharges.add(r);
        }
        tap(find(screen, R.id.rl_recharge));
        history = follow(RechargeActivity.class);
        RecyclerView list = find(history, R.id.swipe_target);
        // The first page holds 10 of the 12 records.
        assertEquals(10, list.getAdapter().getItemCount());
        String shown = shown(history);
        assertTrue(shown, shown.contains("充值金额78元\n季卡\n"));
        assertTrue(shown, shown.contains("充值金额6元\n金币600\n"));
        // Scrolling to row 9 under cutOff loads nothing. Scrolling back to 0 and down to 9 again
        // gives the listener a fresh stop at the end, and the second page brings the count to 12.
        cutOff("", () -> scroll(list, 9));
        assertEquals(10, list.getAdapter().getItemCount());
        scroll(list, 0);
        scroll(list, 9);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());

        tap(find(screen, R.id.rl_recharge));
        List<RechargeActivity> failed = new ArrayList<>();
        // The screen is opened inside cutOff. The list only carries the screen out of the lambda,
        // which cannot assign a local.
        cutOff("", () -> failed.add(follow(RechargeActivity.class)));
        // A pull on the screen whose first load failed must fetch the first page, 10 rows.
        ListsTest.drag(find(failed.get(0), R.id.swipeToLoadLayout), 0.5f, 0.8f, 0.5f, 0.2f);
        assertEquals(10, ((RecyclerView) find(failed.get(0), R.id.swipe_target)).getAdapter().getItemCount());
    }

    @Test
    public void consumeHistoryPagesAndSaysWhenEmpty() {
        String token = login(MOBILE);
        MainActivity screen = me();
        tap(find(screen, R.id.rl_consume));
        ConsumeActivity history = follow(ConsumeActivity.class);
        assertTrue(texts(history).contains("暂无消费记录"));

        // Twenty-five records of 10 coins each, against a page of 20.
        for (int i = 0; i < 25; i++) {
            Backend.Consume c = new Backend.Consume();
            c.bookName = "书" + i;
            c.amount = 10;
            c.consumeTime = "2024-05-0112:00:00";
            backend.user(token).consumes.add(c);
        }
        tap(find(screen, R.id.rl_consume));
        history = follow(ConsumeActivity.class);
        RecyclerView list = find(history, R.id.swipe_target);
        assertEquals(20, list.getAdapter().getItemCount());
        String shown = shown(history);
        // A row shows the book, the amount as -10金币, and the date and time separated by two
        // spaces.
        assertTrue(shown, shown.contains("书0\n-10金币\n2024-05-01  12:00:00\n"));
        // As with recharges, the cut-off scroll keeps 20 rows, and a fresh scroll to row 19 loads
        // the remaining 5.
        cutOff("", () -> scroll(list, 19));
        assertEquals(20, list.getAdapter().getItemCount());
        scroll(list, 0);
        scroll(list, 19);
        settle();
        assertEquals(25, list.getAdapter().getItemCount());
        // Pausing logs onPageEnd with the class and the 消费记录 title.
        assertEquals("onPageEnd ConsumeActivity 消费记录", ListsTest.leave(history));
    }

    /** Scrolls the list to that row, as a finger does, so its scroll listener sees where it stops. */
    private static void scroll(RecyclerView list, int row) {
        // smoothScrollToPosition animates, so two seconds of looper time let the scroll finish and
        // the listener see it stop at that row.
        list.smoothScrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // ---- 58, 59 help, customer service ----

    @Test
    public void helpShowsTheVersion() {
        tap(find(me(), R.id.rl_help));
        // The help screen shows the version as 版本号:v1.0.
        assertTrue(texts(follow(HelpActivity.class)).contains("版本号:v1.0"));
    }

    @Test
    public void customerServiceCopiesTheContactOnLongPress() {
        tap(find(me(), R.id.rl_miao));
        CustomerActivity customer = follow(CustomerActivity.class);
        // A long press on the contact name puts quanquan_kefu on the clipboard and toasts 复制成功.
        find(customer, R.id.text_name).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) customer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("quanquan_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    // ---- 60 logout ----

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        login(MOBILE);
        MainActivity screen = me();
        tap(find(screen, R.id.text_out));
        // The confirm dialog is found as the latest dialog shown and searched through its own
        // decor view, because it is not in the activity's window.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("确定要退出吗？"));
        tap(dialog.findViewById(R.id.confirm));
        // Confirming empties both the user id and token preferences, finishes MainActivity and
        // starts LoginActivity.
        assertEquals("", pref(Constants.USERID));
        assertEquals("", pref(Constants.TOKEN));
        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    // ---- 61, 62 login ----

    @Test
    public void phoneLoginWithTheTextedCode() {
        tap(find(me(), R.id.text_out));
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_phone, MOBILE);
        TextView code = find(login, R.id.text_code);
        tap(code);
        // smsCode reads the code the backend sent to that number; null means no code was sent.
        String sms = backend.smsCode(MOBILE);
        assertNotNull(sms);
        // The code button counts down from 60 s and cannot be tapped meanwhile. 61 s of looper
        // time covers the whole countdown and restores 获取验证码.
        assertEquals("60s后重发", code.getText().toString());
        assertFalse(code.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isClickable());

        // Logging in with the sent code finishes LoginActivity and starts MainActivity. The new
        // token maps to a user with this mobile, and that user's userId is stored.
        type(login, R.id.et_code, sms);
        tap(find(login, R.id.text_login));
        assertTrue(login.isFinishing());
        String token = pref(Constants.TOKEN);
        follow(MainActivity.class);
        assertEquals(backend.user(token).userId, pref(Constants.USERID));
        assertEquals(MOBILE, backend.user(token).mobile);
    }

    @Test
    public void phoneLoginRefusesBadNumbersAndWrongCodes() {
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // An empty number, one starting with 12 and a 10-digit one are each refused with the toast
        // at the same index, and none of them gets a code.
        String[] bad = {"", "12800138000", "1380013800"};
        String[] why = {"手机号码不能为空", "手机号码输入有误", "手机号码输入有误"};
        for (int i = 0; i < bad.length; i++) {
            type(login, R.id.et_phone, bad[i]);
            tap(find(login, R.id.text_code));
            assertEquals(why[i], toast());
            assertNull(backend.smsCode(bad[i]));
        }
        type(login, R.id.et_phone, MOBILE);
        tap(find(login, R.id.text_code));
        type(login, R.id.et_code, "");
        tap(find(login, R.id.text_login));
        assertEquals("验证码不能为空", toast());
        String sms = backend.smsCode(MOBILE);
        // Picks a code that differs from the one sent, so the login fails with 验证码错误 and nothing
        // is started.
        type(login, R.id.et_code, sms.equals("000000") ? "111111" : "000000");
        tap(find(login, R.id.text_login));
        assertEquals("验证码错误", toast());
        assertFalse(login.isFinishing());
        assertNull(started());
    }

    @Test
    public void weChatLoginTakesTheCodeFromWeChatsAnswer() {
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        tap(find(login, R.id.wx_login));
        Intent toWeChat = started();
        // Tapping WeChat login starts an intent for WeChat's package whose request asks for
        // snsapi_userinfo.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(toWeChat.getExtras()).scope);
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // A denied answer starts nothing.
        answer(WXEntryActivity.class, denied);
        settle();
        assertNull(started());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "0a1B2c3D4e5F6g7H8i";
        // An OK answer's code reaches the backend, which records it as the user's wxCode.
        // LoginActivity finishes, and MainActivity follows with the stored userId.
        answer(WXEntryActivity.class, resp);
        settle();
        assertTrue(login.isFinishing());
        String token = pref(Constants.TOKEN);
        assertEquals(resp.code, backend.user(token).wxCode);
        follow(MainActivity.class);
        assertEquals(backend.user(token).userId, pref(Constants.USERID));
    }
}
