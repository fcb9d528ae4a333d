/*
 * Drives MainActivity through Robolectric to check what a launch stores in preferences, which
 * dialog it raises (resume reading, month-card offer, forced update, exit confirm) and where taps
 * on those dialogs lead. Every screen is opened through start, which records its controller in the
 * shared running list so closeAll, run after each test, can destroy them all. opened skips
 * permission-request intents so assertions see the next real screen the app started. Tests seed
 * state through the backend helper and the default shared preferences before calling launch.
 */
package com.lanlatro.quanquan;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.quanquan.config.Config;
import com.lanlatro.quanquan.config.UpdateManager;
import com.lanlatro.quanquan.ui.BookDetailsActivity;
import com.lanlatro.quanquan.ui.ContentActivity;
import com.lanlatro.quanquan.ui.DiscountActivity;
import com.lanlatro.quanquan.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-6: the app's start and MainActivity's shell. */
public class ShellTest extends AppTest {

    /**
     * Controllers of the screens opened by start in the current test. It is static so the static
     * helpers can reach it, and it is emptied by closeAll after every test.
     */
    static final List<ActivityController<?>> running = new ArrayList<>();

    /** Starts the app as the phone's launcher does and waits for its replies. */
    static MainActivity launch() {
        // The launch intent comes from the package manager, as the home screen would get it. start
        // is still passed MainActivity explicitly.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(MainActivity.class, intent);
    }

    static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the new activity through create, start, postCreate, resume and visible
        // before the controller is recorded.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        running.add(controller);
        settle();
        return controller.get();
    }

    /** Screens leave EventBus when destroyed, so later tests' events do not reach them. */
    @After
    public void closeScreens() {
        closeAll();
    }

    static void closeAll() {
        // Each screen goes through pause and stop before destroy, following the lifecycle order.
        // Clearing the list afterwards keeps the next test from touching destroyed screens.
        for (ActivityController<?> controller : running) controller.pause().stop().destroy();
        running.clear();
    }

    /** The topmost showing dialog that holds the view id, or null. */
    static Dialog shown(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks the shown-dialog list from its end, so when stacked dialogs hold the same id the
        // latest wins. The isShowing check skips dialogs already dismissed.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) return dialogs.get(i);
        }
        return null;
    }

    /** The next screen the app opened, past the system's permission prompts. */
    static Intent opened() {
        Intent intent = started();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) intent = started();
        return intent;
    }

    private static void setPref(String key, String value) {
        // commit() writes synchronously, so the value is in place before the next launch reads
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    /**
     * Opening the reader for book 101 while logged in records reading history on the backend for
     * this mobile. Later launches offer to resume that book from it.
     */
    private void readFirstChapter(String mobile) {
        login(mobile);
        tap(find(open(BookDetailsActivity.class, "id", "101"), R.id.text_book));
        start(ContentActivity.class, opened());
    }

    @Test
    public void launchKeepsProfile() {
        launch();
        // logged out, userInfo is refused: nothing says logged in
        assertEquals("", pref(Constants.USERID));

        // signed in by token only: userId comes from the launch's userInfo
        String token = backend.login("13800000001");
        // Storing only the token makes the next launch treat the phone as signed in. That launch
        // then fills the other preferences from userInfo.
        setPref(Constants.TOKEN, token);
        launch();
        Backend.User user = backend.user(token);
        assertEquals(user.userId, pref(Constants.USERID));
        assertEquals(user.nickName, pref(Constants.NICKNAME));
        assertEquals(user.headimgurl, pref(Constants.HEADIMURL));
        // A fresh backend user has zero balance and auto-subscribe off. Both are kept as the
        // string "0".
        assertEquals("0", pref(Constants.BALANCE));
        assertEquals("0", pref(Constants.AUTOSUBSCRIBE));
    }

    @Test
    public void lastBookOfferedAtNextLaunch() {
        readFirstChapter("13800000002");
        launch();
        // With history present, the launch shows the resume dialog naming book and chapter, and
        // not the month-card offer.
        Dialog dialog = shown(R.id.message);
        assertEquals("《青锋问道》第1章 山门", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertNull(shown(R.id.text_buy_page));

        tap(dialog.findViewById(R.id.confirm));
        // The reader intent's extras are compared exactly as the app sends them. "must" stays
        // unset on this path.
        Intent reader = opened();
        assertEquals(ContentActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("101", reader.getStringExtra("id"));
        assertEquals("青锋问道", reader.getStringExtra("name"));
        assertEquals("10101", reader.getStringExtra("bookId"));
        assertEquals("5", reader.getStringExtra("lastIndex"));
        assertNull(reader.getStringExtra("must"));
    }

    @Test
    public void resumeOfferNeedsHistoryAndRememberedBook() {
        // a book remembered on this phone, but no history for whoever is signed in now
        setPref("name", "青锋问道");
        setPref("book", "第1章");
        // A book remembered locally but no server history for the signed-in user gives no resume
        // dialog; the month-card offer shows instead. It is dismissed so the second half starts
        // with no dialog up.
        launch();
        assertNull(shown(R.id.message));
        assertNotNull(shown(R.id.text_buy_page));
        shown(R.id.text_buy_page).dismiss();

        // history on the server, nothing remembered here
        readFirstChapter("13800000003");
        // Clearing only the remembered name is enough to suppress the resume dialog, even though
        // the server has history. The offer stays hidden too.
        setPref("name", "");
        launch();
        assertNull(shown(R.id.message));
        assertNull(shown(R.id.text_buy_page));
    }

    @Test
    public void noHistoryOffersMonthCard() {
        login("13800000004");
        launch();
        Dialog offer = shown(R.id.text_buy_page);
        tap(offer.findViewById(R.id.text_buy_page));
        // DiscountActivity is started from the offer's intent here so its product list can be
        // tapped below.
        DiscountActivity discount = start(DiscountActivity.class, opened());
        tap(offer.findViewById(R.id.ic_close_iv));
        assertFalse(offer.isShowing());

        // first month bought and paid: no offer any more
        tap(((android.view.ViewGroup) find(discount, R.id.mRecyclerView)).getChildAt(0).findViewById(R.id.text_buy_dis));
        // markPaid plays the payment notice for the order the buy tap created. It returns true
        // only for an existing, unpaid prepay id, and the next launch then shows no offer.
        assertTrue(backend.markPaid(backend.lastPrepayId()));
        launch();
        assertNull(shown(R.id.text_buy_page));
    }

    @Test
    public void versionFileUnreachable() {
        MainActivity main = launch();
        // Launch asks for permissions with request code 3; WRITE_EXTERNAL_STORAGE is the second
        // one asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(3, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[1]);

        // granted: checkUpdate asks the maker's host, which does not resolve here (onError)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant is recorded on the application shadow, then the callback is called by hand
        // with both results granted.
        main.onRequestPermissionsResult(3, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle();
        assertNull(shown(R.id.text_update));
        assertEquals("精选", main.mTabHost.getCurrentTabTag());
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        MainActivity main = launch();
        // The download URL is a PNG the backend serves under /img/, so the download succeeds. The
        // saved file keeps the name quanquan.png, as the install URI below shows.
        new UpdateManager(main).checkForceUpdate(Config.getOpenNewApi() + "/img/quanquan.png", "修复了已知问题", "1");
        Dialog dialog = shown(R.id.text_update);
        // A forced update cannot be cancelled: the dialog ignores back and the cancel button is
        // hidden.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.text_cancel).getVisibility());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("修复了已知问题"));

        View update = dialog.findViewById(R.id.text_update);
        // performClick is used so the disabled button and visible progress bar can be checked
        // before settle lets the download finish.
        update.performClick();
        assertFalse(update.isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_bar).getVisibility());
        settle();
        // The install intent carries the APK MIME type and a FileProvider content URI with read
        // permission granted to the installer.
        Intent install = opened();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lanlatro.quanquan.fileprovider/cache/quanquan.png", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // After the install hand-off, the forced dialog stays up and the button is usable again.
        assertTrue(dialog.isShowing());
        assertTrue(update.isEnabled());

        // a failed download: told, and 立即更新 again
        new UpdateManager(main).checkForceUpdate(Config.getOpenNewApi() + "/nothing.apk", "", "1");
        dialog = shown(R.id.text_update);
        tap(dialog.findViewById(R.id.text_update));
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.findViewById(R.id.text_update).isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());
        // A failed download starts no install intent.
        assertNull(opened());
    }

    @Test
    public void backAsksThenExits() {
        MainActivity main = launch();
        // The first back press only shows the exit confirmation; cancelling leaves the activity
        // running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = shown(R.id.confirm);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定要退出吗？"));
        tap(dialog.findViewById(R.id.cancel));
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A one-element array lets the anonymous SecurityManager hand the exit code back to the
        // test.
        final int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so only checkExit acts. It throws so System.exit
        // cannot end the test JVM, after recording the code.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            shown(R.id.confirm).findViewById(R.id.confirm).performClick();
            fail("the app goes on");
        } catch (SecurityException expected) {
            // System.exit, held back here
        } finally {
            // The previous manager is restored in finally, so later tests run without the exit
            // trap even if the click does not exit.
            System.setSecurityManager(before);
        }
        // Confirming exits with status 0, kills the process through ShadowProcess and finishes the
        // activity.
        assertEquals(0, status[0]);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void shelfAddCellSwitchesToChosen() {
        login("13800000006");
        MainActivity main = launch();
        // Switching to the shelf tab changes the current tag to 书架 without starting any screen.
        tap(main.mTabHost.getTabWidget().getChildAt(0));
        assertEquals("书架", main.mTabHost.getCurrentTabTag());
        assertNull(opened());

        // the shelf's trailing add cell posts "刷新主页"
        tap(find(main, R.id.ll_book));
        // After the add cell's event, the host is back on the 精选 tab and its 热门推荐 section is on
        // screen.
        assertEquals("精选", main.mTabHost.getCurrentTabTag());
        assertTrue(texts(main).contains("热门推荐"));
    }
}
