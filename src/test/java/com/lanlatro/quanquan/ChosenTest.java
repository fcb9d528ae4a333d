/*
 * Tests the main screen's default tab. Each test launches MainActivity through ShellTest.launch,
 * acts with AppTest's touch and wait helpers, and checks what the tab shows or which intent it
 * opened. Ids such as "101" or "204" and the list sizes are whatever the backend serves after
 * AppTest resets it before each test. Screens a test leaves running are handed to
 * ShellTest.closeAll after every test, so the next launch starts without them.
 */
package com.lanlatro.quanquan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.quanquan.bean.ShareInfo;
import com.lanlatro.quanquan.ui.BookDetailsActivity;
import com.lanlatro.quanquan.ui.BookRankActivity;
import com.lanlatro.quanquan.ui.BooksEndActivity;
import com.lanlatro.quanquan.ui.ContentActivity;
import com.lanlatro.quanquan.ui.LoveActivity;
import com.lanlatro.quanquan.ui.NewActivity;
import com.lanlatro.quanquan.ui.SchoolboyActivity;
import com.lanlatro.quanquan.ui.SearchActivity;
import com.lanlatro.quanquan.ui.fragment.ChosenFragment;
import com.lanlatro.quanquan.utils.DataUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.lanlatro.quanquan.ShellTest.launch;
import static com.lanlatro.quanquan.ShellTest.opened;
import static com.lanlatro.quanquan.ShellTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-13: the 精选 tab (ChosenFragment), opened by default at launch. */
public class ChosenTest extends AppTest {

    @After
    public void closeScreens() {
        ShellTest.closeAll();
    }

    /** The details screen the app opened, by its book id. */
    private static String detailsOpened() {
        // ShellTest.opened gives null when nothing was opened (see the share test), so a missed
        // tap fails here with a NullPointerException rather than an assertion.
        Intent intent = opened();
        assertEquals(BookDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("id");
    }

    /** A finger's tap on the middle of the view, as the screen dispatches it. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner, so half the size is added to reach the
        // centre; a view at (0, 200) sized 1080x400 is hit at (540, 400).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent through the root, not performClick, so the banner's own touch handling sees a real
        // down/up pair; the 80 ms gap keeps it a tap and well short of a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Lets time pass with the screen drawing its frames (page turns animate on draw). */
    private static void frames(View root, long millis) {
        // The root must already be laid out: with a zero width or height, createBitmap throws
        // IllegalArgumentException.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Steps of 100 ms, so 6000 ms is 60 steps; each step first runs the looper messages due in
        // that slice (such as a scheduled page turn), then draws so the pager's scroll animation
        // moves on.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(canvas);
        }
    }

    private static int seconds(TextView clock) {
        // Hours are not capped at 23, so "71:59:50" reads as 71*3600 + 59*60 + 50 = 259190.
        String[] hms = clock.getText().toString().split(":");
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    @Test
    public void bannersLoopAndOpenTheirBook() {
        MainActivity main = launch();
        View banner = find(main, R.id.bannerView);
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) banner).getChildAt(0);
        touch(banner);
        assertEquals("101", detailsOpened());

        // The index is read only after the first touch, so the 6000 ms windows below count page
        // turns from this point on.
        int page = pager.getCurrentItem();
        frames(main.getWindow().getDecorView(), 6000);
        // Exactly one page turn per 6000 ms window; page + 2 after the second window shows the
        // index keeps rising rather than wrapping back to 0.
        assertEquals(page + 1, pager.getCurrentItem());
        touch(banner);
        assertEquals("204", detailsOpened());
        frames(main.getWindow().getDecorView(), 6000);
        assertEquals(page + 2, pager.getCurrentItem());
    }

    @Test
    public void guessYouLikeFollowsHistory() {
        // no history: the shelf recommendations, most favoured first
        MainActivity main = launch();
        RecyclerView grid = find(main, R.id.mRecyclerView);
        // No one is logged in here, so there is no reading history and the grid holds the shelf
        // recommendations.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(texts(grid).startsWith("总裁的契约新娘\n"));
        assertTrue(texts(grid).contains("青锋问道"));
        // The first row opens book 204, the same book hotBooks shows on its top card.
        tap(grid.getChildAt(0));
        assertEquals("204", detailsOpened());

        // after reading 青锋问道: books like it, never itself
        login("13800000011");
        // Opening the reader while logged in is what records book 101 in this user's history on
        // the backend.
        open(ContentActivity.class, "id", "101", "name", "青锋问道", "bookId", "10101", "lastIndex", "5");
        // A new launch is needed: the grid already shown was loaded before the history existed.
        main = launch();
        grid = find(main, R.id.mRecyclerView);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertFalse(texts(grid).contains("青锋问道"));
    }

    @Test
    public void freeBooksCountDown() {
        MainActivity main = launch();
        RecyclerView free = find(main, R.id.rv_admission);
        // Each row lays out its name and then its author, so texts() gives two lines per book.
        assertTrue(texts(free).startsWith("夜半敲门声\n阿鬼\n"));
        assertTrue(texts(free).contains("长安月下\n沈清秋\n"));

        TextView clock = find(main, R.id.text_time);
        int left = seconds(clock);
        // The countdown must start somewhere in (71 h, 72 h], so a shown value of exactly 71:00:00
        // fails.
        assertTrue(left > 71 * 3600 && left <= 72 * 3600);
        // idleFor moves the looper's simulated clock forward with no real waiting; the clock
        // dropping by exactly 10 shows it ticks on that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(left - 10, seconds(clock));

        tap(free.getChildAt(1));
        assertEquals("203", detailsOpened());
    }

    @Test
    public void hotBooks() {
        MainActivity main = launch();
        View card = find(main, R.id.ll_choosen);
        // The top card shows the first hot book's name, author and intro, one line each.
        assertEquals("总裁的契约新娘\n苏浅\n为了给母亲治病，她签下一年的婚姻契约，第三条写着：不许动心。\n", texts(card));
        RecyclerView grid = find(main, R.id.rv_search);
        assertEquals(8, grid.getAdapter().getItemCount());
        String names = texts(grid);
        assertTrue(names.startsWith("都市最强医仙\n林默\n"));
        assertTrue(names.endsWith("狐仙娘娘\n青丘\n"));
        // The card's book is left out of the grid, so card and grid never repeat a book.
        assertFalse(names.contains("总裁的契约新娘"));

        tap(card);
        assertEquals("204", detailsOpened());
        tap(grid.getChildAt(0));
        assertEquals("104", detailsOpened());
    }

    @Test
    public void newBooks() {
        MainActivity main = launch();
        RecyclerView grid = find(main, R.id.rv_new);
        assertEquals(8, grid.getAdapter().getItemCount());
        String names = texts(grid);
        assertTrue(names.startsWith("都市最强医仙\n林默\n总裁的契约新娘\n"));
        assertTrue(names.endsWith("你是我的小确幸\n温小暖\n"));
        // getChildAt(7) works only because all 8 rows are laid out at once; the last row opens
        // book 205.
        tap(grid.getChildAt(7));
        assertEquals("205", detailsOpened());
    }

    @Test
    public void shareBuildsWeChatRequests() throws Exception {
        MainActivity main = launch();
        // The tab's fragment is looked up by its tag so its private api field can be swapped
        // below.
        ChosenFragment chosen = (ChosenFragment) main.getSupportFragmentManager().findFragmentByTag("精选");
        tap(find(main, R.id.text_share));
        // ShellTest.shown hands back the showing dialog that holds the WeChat button, which is the
        // share sheet.
        Dialog sheet = shown(R.id.text_wechat);
        // the SDK itself, with no WeChat here: it answers false, and that is all
        tap(sheet.findViewById(R.id.text_wechat));
        assertNull(opened());

        // what the SDK is handed
        final List<BaseReq> sent = new ArrayList<>();
        // Reflection replaces the fragment's IWXAPI with a proxy, so the requests the fragment
        // builds can be read back without WeChat.
        Field api = ChosenFragment.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(chosen, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            // Boolean methods answer false, as the real SDK did without WeChat; methods with other
            // return types get null.
            return method.getReturnType() == boolean.class ? false : null;
        }));
        // Both taps go to the same sheet, which stays open after the first, so the first request
        // is the friend chat and the second is the timeline.
        tap(sheet.findViewById(R.id.text_wechat));
        tap(sheet.findViewById(R.id.text_moments));
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) sent.get(0)).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(1)).scene);
        for (BaseReq req : sent) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            assertTrue(share.transaction.startsWith("webpage"));
            assertEquals("https://app.example/statics/demo/share.html", ((WXWebpageObject) share.message.mediaObject).webpageUrl);
            assertTrue(share.message.thumbData.length > 0);
            boolean preset = false;
            for (ShareInfo info : DataUtils.getShareInfos()) {
                // The title and description need only match one preset pair, so the test passes
                // whichever share text is picked.
                preset |= info.getTitle().equals(share.message.title) && info.getContent().equals(share.message.description);
            }
            assertTrue(preset);
        }

        // back from WeChat, the sheet is gone
        assertTrue(sheet.isShowing());
        // The last screen in ShellTest.running goes through a full stop and restart, as when the
        // user returns from WeChat; the sheet must close on that return.
        ShellTest.running.get(ShellTest.running.size() - 1).pause().stop().restart().start().resume();
        settle();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void navigationButtonsOpenTheirScreens() {
        MainActivity main = launch();
        tap(find(main, R.id.text_sort));
        Intent intent = opened();
        assertEquals(BooksEndActivity.class.getName(), intent.getComponent().getClassName());
        // The sort extra is read as an int with a -1 default, so a missing extra or one put as a
        // String fails here.
        assertEquals("0", intent.getStringExtra("type"));
        assertEquals(0, intent.getIntExtra("sort", -1));

        tap(find(main, R.id.text_chosen));
        intent = opened();
        assertEquals(BookRankActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("type"));

        tap(find(main, R.id.text_love));
        intent = opened();
        assertEquals(LoveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("猜你喜欢", intent.getStringExtra("title"));

        tap(find(main, R.id.text_man));
        // Only the type extra is checked for this button, not which screen it opens.
        assertEquals("0", opened().getStringExtra("type"));
        tap(find(main, R.id.text_men));
        intent = opened();
        assertEquals(SchoolboyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("type"));

        tap(find(main, R.id.text_newbook));
        intent = opened();
        assertEquals(NewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("新书推荐", intent.getStringExtra("title"));

        tap(find(main, R.id.text_search));
        assertEquals(SearchActivity.class.getName(), opened().getComponent().getClassName());
    }
}
