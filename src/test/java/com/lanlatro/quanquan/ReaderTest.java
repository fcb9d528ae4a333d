/*
 * Robolectric tests of the reader screen, ContentActivity, covering how it opens, turns pages,
 * changes chapter, sells chapters and keeps its settings. Private helpers open the reader with
 * intent extras, read views by id, find the page the pager is showing, swipe the pager, and run a
 * payment on AmoutActivity that the in-process backend then marks paid. Many checks go through
 * onPage because the pager keeps several page views alive at once, and a lookup over the whole
 * activity could land on a page that is not shown. Tests that log in share the backend user
 * object, so balances, purchases and shelf entries can be read back directly after each tap.
 */
package com.lanlatro.quanquan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlatro.quanquan.ui.AmoutActivity;
import com.lanlatro.quanquan.ui.BookDetailsActivity;
import com.lanlatro.quanquan.ui.CatalogActivity;
import com.lanlatro.quanquan.ui.ContentActivity;
import com.lanlatro.quanquan.ui.LoginActivity;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.TextViewUtils;
import com.lanlatro.quanquan.weight.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 40-46: the reader, its paging, the catalogue drawer, chapter purchase and auto-buy, add to
 * shelf and the reading settings.
 */
public class ReaderTest extends AppTest {

    /** Opens the reader as the catalogue does (must=1) at a chapter of a book. */
    private ContentActivity openAt(String book, String name, String lastIndex, String chapter) {
        // The chapter id goes in the extra named bookId, and must is always "1". The first test
        // shows the same values in the preferences afterwards (bookId 10101, lastIndex 5).
        return open(ContentActivity.class, "id", book, "must", "1", "name", name, "bookId", chapter, "lastIndex", lastIndex);
    }

    private ContentActivity qingfeng(String chapter) {
        // Book 101 has five chapters. This matches the chapter bar asserting a maximum of 4, which
        // gives positions 0 to 4.
        return openAt("101", "青锋问道", "5", chapter);
    }

    /** Builds the screen the app just started from its intent. */
    private static <T extends android.app.Activity> T next(Class<T> screen) {
        // started() supplies the intent the app just fired. Its component is checked first, so a
        // wrong screen fails here rather than while that screen is being built.
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The activity is built from that same intent, so it gets the extras the app put in.
        // settle() runs before it is returned.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    private static String text(ContentActivity c, int id) {
        // The cast fails with a ClassCastException if the id is not a TextView.
        return ((TextView) find(c, id)).getText().toString();
    }

    /** The view of the page the pager shows. */
    private static View onPage(ContentActivity c, int id) {
        CustomViewPager pager = find(c, R.id.mViewPager);
        // Idling 100 ms lets a page change that was just made lay its views out before the
        // children's positions are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages sit side by side, each one pager-width wide. The shown page is the one whose
            // left edge is currentItem × width: with a width of 480 and item 2, that is left 960.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) return page.findViewById(id);
        }
        throw new AssertionError("no page shown");
    }

    private static int pages(ContentActivity c) {
        // The indicator reads "current/total", so "2/7" gives 7. A text without a slash throws an
        // ArrayIndexOutOfBoundsException.
        return Integer.parseInt(text(c, R.id.text_page).split("/")[1]);
    }

    private static int background(View view) {
        // This works only when the background is a plain ColorDrawable; any other drawable throws
        // a ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Drags the pager horizontally from one x to another and lets it settle. */
    private static void swipe(ContentActivity c, float from, float to) {
        CustomViewPager pager = find(c, R.id.mViewPager);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // One down event, then ten moves 10 ms apart, each adding a tenth of the distance. From
        // 250 to 50 the x values are 230, 210, … 50, and the up comes at t+110 on the last x.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        // no frames are drawn here: the pager's settle is stepped as they would
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        // The extra idle and settle() let the page change's own callbacks update the title and the
        // page indicator.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    /** Recharges on the app's recharge screen, then the payment provider reports the order paid. */
    private void recharge(Intent amout) {
        // The intent passed in is either the one the reader fired from its buy button or a plain
        // one. The pay tap must leave a prepay order that markPaid accepts.
        ActivityController<AmoutActivity> screen = Robolectric.buildActivity(AmoutActivity.class, amout).setup();
        settle();
        tap(find(screen.get(), R.id.text_pay));
        assertTrue(backend.markPaid(backend.lastPrepayId()));
        // The payment screen is torn down so it does not stay around for the later steps of the
        // test.
        screen.pause().stop().destroy();
    }

    private void recharge() {
        // This is a plain intent to the payment screen with no extras, for tests that only need
        // coins on the account.
        recharge(new Intent(RuntimeEnvironment.getApplication(), AmoutActivity.class));
    }

    @Test
    public void readerOpensFromDetailsAndTheNextLaunchResumesChapterAndPage() {
        login("13800000001");
        // The reader is reached the way a user does it, from book 101's details screen.
        BookDetailsActivity details = open(BookDetailsActivity.class, "id", "101");
        tap(find(details, R.id.text_book));
        ContentActivity c = next(ContentActivity.class);
        assertEquals("第1章 山门", text(c, R.id.title_title));
        assertEquals("1/" + pages(c), text(c, R.id.text_page));
        // Opening the chapter writes the book id, the book name, the chapter id, lastIndex and the
        // chapter title into the preferences that the resume prompt reads.
        assertEquals("101 青锋问道 10101 5 第1章 山门",
                pref("id") + " " + pref("name") + " " + pref("bookId") + " " + pref("lastIndex") + " " + pref("book"));

        // Two next-chapter taps and one tap on the right half leave the reader on chapter 3, page
        // 2.
        tap(find(c, R.id.text_next));
        tap(find(c, R.id.text_next));
        tap(find(c, R.id.text_right));
        assertEquals("第3章 残剑", text(c, R.id.title_title));
        assertEquals("2/" + pages(c), text(c, R.id.text_page));

        // Starting MainActivity shows a dialog that names the last book and chapter. The loop
        // keeps the last shown dialog that has a confirm button and skips any others.
        open(MainActivity.class);
        Dialog resume = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.confirm) != null) resume = d;
        assertTrue(texts(resume.getWindow().getDecorView()).contains("《青锋问道》第3章 残剑"));
        tap(resume.findViewById(R.id.confirm));
        // Confirming reopens the reader on the same chapter and the same page, not just the same
        // chapter.
        ContentActivity again = next(ContentActivity.class);
        assertEquals("第3章 残剑", text(again, R.id.title_title));
        assertEquals("2/" + pages(again), text(again, R.id.text_page));
    }

    @Test
    public void pagesTurnByTapsSwipesButtonsAndTheChapterBar() {
        // This starts on chapter 2, page 1. Each tap on the right half moves forward exactly one
        // page, up to n/n.
        ContentActivity c = qingfeng("10102");
        int n = pages(c);
        assertTrue(n > 1);
        for (int i = 2; i <= n; i++) {
            tap(find(c, R.id.text_right));
            assertEquals(i + "/" + n, text(c, R.id.text_page));
        }

        // A right tap past the last page opens chapter 3 at page 1. The left tap that follows
        // returns to chapter 2 at its last page, n/n, not at its first.
        tap(find(c, R.id.text_right));
        assertEquals("第3章 残剑", text(c, R.id.title_title));
        assertEquals("1/" + pages(c), text(c, R.id.text_page));
        tap(find(c, R.id.text_left));
        assertEquals("第2章 测灵", text(c, R.id.title_title));
        assertEquals(n + "/" + n, text(c, R.id.text_page));

        // A swipe from x 250 to 50 moves forward: the first one crosses from chapter 2's last page
        // into chapter 3, and the second reaches page 2. The two swipes back return to chapter 2's
        // last page.
        swipe(c, 250, 50);
        assertEquals("第3章 残剑", text(c, R.id.title_title));
        swipe(c, 250, 50);
        assertEquals("2/" + pages(c), text(c, R.id.text_page));
        swipe(c, 50, 250);
        swipe(c, 50, 250);
        assertEquals("第2章 测灵", text(c, R.id.title_title));
        assertEquals(n + "/" + n, text(c, R.id.text_page));

        // the chapter buttons open the other chapter on its first page
        tap(find(c, R.id.text_next));
        tap(find(c, R.id.text_right));
        // Unlike a left tap, which lands on the previous chapter's last page, the previous-chapter
        // button lands on page 1.
        tap(find(c, R.id.text_last));
        assertEquals("第2章 测灵", text(c, R.id.title_title));
        assertEquals("1/" + n, text(c, R.id.text_page));

        // the chapter bar too
        tap(find(c, R.id.text_right));
        // A tap on the middle of the shown page brings up the settings bar with the chapter seek
        // bar. Chapter 2 sits at position 1 of 0–4.
        tap(onPage(c, R.id.rl_page_click));
        assertEquals(View.VISIBLE, find(c, R.id.ll_set).getVisibility());
        SeekBar bar = find(c, R.id.seekBar1);
        assertEquals(4, bar.getMax());
        assertEquals(1, bar.getProgress());
        // setProgress does not call onStopTrackingTouch, so the release is sent to the listener
        // directly, and the jump happens only on that release.
        bar.setProgress(2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle();
        assertEquals("第3章 残剑", text(c, R.id.title_title));
        assertEquals("1/" + pages(c), text(c, R.id.text_page));

        // without the catalogue (its call cut off) the bar is released in vain
        ContentActivity[] d = new ContentActivity[1];
        // The array gives the lambda somewhere to store the activity it opens while the catalogue
        // request is blocked.
        cutOff("resource/chapters/", () -> d[0] = qingfeng("10102"));
        bar = find(d[0], R.id.seekBar1);
        bar.setProgress(2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle();
        // With no chapter list loaded, releasing the bar at position 2 leaves the reader on
        // chapter 2.
        assertEquals("第2章 测灵", text(d[0], R.id.title_title));
    }

    @Test
    public void pagesFitTheScreenAndKeepAllTheText() {
        // Chapter 3 spans more than one page, so text split across pages is checked.
        ContentActivity c = qingfeng("10103");
        int n = pages(c);
        assertTrue(n > 1);
        StringBuilder read = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            if (i > 1) tap(find(c, R.id.text_right));
            TextView page = (TextView) onPage(c, R.id.text_content);
            String text = page.getText().toString();
            // Trailing whitespace is stripped first, so the line checked holds the last visible
            // character, not a trailing line break that could fall on a hidden line.
            int line = page.getLayout().getLineForOffset(text.replaceAll("\\s+$", "").length());
            // That line's bottom must fit inside the view's height less its top and bottom
            // padding. Otherwise the page would cut text off.
            assertTrue(page.getLayout().getLineBottom(line) <= page.getHeight() - page.getTotalPaddingTop() - page.getTotalPaddingBottom());
            read.append(text);
        }
        // the pages hold the whole chapter as the measuring view got it
        assertEquals(text(c, R.id.title_comment), read.toString());
        // Paging an empty string gives one empty page, not an empty list.
        assertEquals(Arrays.asList(""), TextViewUtils.getList("", (TextView) find(c, R.id.title_comment), c, find(c, R.id.rl_top)));
    }

    @Test
    public void pagingStopsAtTheEndsOfTheBook() {
        // This is book 107 at chapter 5, its last chapter.
        ContentActivity last = openAt("107", "夜半敲门声", "5", "10705");
        int n = pages(last);
        // to the last page, then twice past it
        for (int i = 1; i < n + 2; i++) tap(find(last, R.id.text_right));
        assertEquals("第5章 第三下", text(last, R.id.title_title));
        assertEquals(n + "/" + n, text(last, R.id.text_page));
        // The next-chapter button on the last chapter does nothing.
        tap(find(last, R.id.text_next));
        assertEquals("第5章 第三下", text(last, R.id.title_title));

        ContentActivity first = qingfeng("10101");
        // On chapter 1, page 1, neither a left tap nor the previous-chapter button moves the
        // reader.
        tap(find(first, R.id.text_left));
        tap(find(first, R.id.text_last));
        assertEquals("第1章 山门", text(first, R.id.title_title));
        assertEquals("1/" + pages(first), text(first, R.id.text_page));
    }

    @Test
    public void catalogDrawerMarksTheChapterAndOpensAnother() {
        login("13800000001");
        // The reader starts on chapter 3, which is row index 2 in the catalogue.
        ContentActivity c = qingfeng("10103");
        tap(find(c, R.id.text_table));
        CatalogActivity drawer = next(CatalogActivity.class);
        RecyclerView list = find(drawer, R.id.swipe_target);
        for (int i = 0; i < 5; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.text_name);
            // Only the row of the open chapter is drawn in the red colour; every other row uses
            // the dark one.
            assertEquals(i == 2 ? 0xFFFB2D2D : 0xFF313437, name.getCurrentTextColor());
            // The first three rows carry the free label, and the paid chapters 4 and 5 carry none.
            assertEquals(i < 3 ? "免费" : "", ((TextView) row.findViewById(R.id.text_delete)).getText().toString());
        }
        // The catalogue row puts two spaces between the chapter number and its title, while the
        // reader title has one.
        assertTrue(texts(drawer).contains("第2章  测灵"));

        // Tapping row 1 closes both the catalogue and the reader it came from, then starts a new
        // reader.
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(drawer.isFinishing());
        assertTrue(c.isFinishing());
        ContentActivity other = next(ContentActivity.class);
        // asked for, though the history holds chapter 3
        assertEquals("第2章 测灵", text(other, R.id.title_title));
    }

    @Test
    public void shortBalanceOpensRechargeAndWithCoinsTheChapterIsBought() {
        String token = login("13800000001");
        // Chapter 4 costs 30 coins and the new user has 0, so the panel offers recharging instead
        // of buying.
        ContentActivity c = qingfeng("10104");
        String panel = texts(onPage(c, R.id.ll_buy));
        assertEquals("第4章 剑灵\n本章价格:\n30金币\n余额:\n0金币\n余额不足，立即充值\n自动购买下一章\n", panel);
        tap(onPage(c, R.id.text_buy));
        // The payment screen is built from the intent the buy tap fired, and after payment the
        // account holds 600 coins.
        recharge(started());
        assertEquals(600, backend.user(token).balance);

        // The open reader still shows the old balance. Reopening chapter 4 through catalogue row 3
        // builds a new reader whose panel reads 600 and offers to buy.
        tap(find(c, R.id.text_table));
        CatalogActivity drawer = next(CatalogActivity.class);
        tap(((RecyclerView) find(drawer, R.id.swipe_target)).findViewHolderForAdapterPosition(3).itemView);
        ContentActivity again = next(ContentActivity.class);
        assertTrue(texts(onPage(again, R.id.ll_buy)).contains("600金币\n购买\n"));
        tap(onPage(again, R.id.text_buy));
        assertEquals("章节已购买成功", ShadowToast.getTextOfLatestToast());
        // 600 − 30 = 570. The purchase is recorded as chapter 10104 with a consume entry for the
        // book's name and the 30 coins.
        assertEquals(570, backend.user(token).balance);
        assertEquals("[10104]", backend.user(token).bought.toString());
        assertEquals("青锋问道 30", backend.user(token).consumes.get(0).bookName + " " + backend.user(token).consumes.get(0).amount);
        // After buying, the panel hides and the page fills with the chapter text.
        assertEquals(View.GONE, onPage(again, R.id.ll_buy).getVisibility());
        assertTrue(((TextView) onPage(again, R.id.text_content)).getText().length() > 0);
    }

    @Test
    public void purchaseNeedsLoginPricesTheWholeBookAndToastsARefusal() {
        // Without a login, the panel still shows, but buying starts the login screen.
        ContentActivity anonymous = qingfeng("10104");
        assertEquals(View.VISIBLE, onPage(anonymous, R.id.ll_buy).getVisibility());
        tap(onPage(anonymous, R.id.text_buy));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        String token = login("13800000001");
        recharge();
        // Book 103 is priced as a whole book: the panel on chapter 3 asks 200 coins against the
        // 600 just paid in.
        ContentActivity c = openAt("103", "星河剑帝", "4", "10303");
        assertTrue(texts(onPage(c, R.id.ll_buy)).contains("本书价格:\n200金币\n余额:\n600金币\n购买\n"));

        // a session the server no longer knows: its answer is toasted, the chapter stays unbought
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.TOKEN, "t-expired").commit();
        tap(onPage(c, R.id.text_buy));
        // The server's refusal is shown as a toast, and neither the panel nor the balance changes.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, onPage(c, R.id.ll_buy).getVisibility());
        assertEquals(600, backend.user(token).balance);

        // The real token is put back before the purchase is tried again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.TOKEN, token).commit();
        tap(onPage(c, R.id.text_buy));
        assertEquals(400, backend.user(token).balance);
        // 600 − 200 = 400, and all four chapters of book 103 are recorded at once.
        assertEquals("[10301, 10302, 10303, 10304]", backend.user(token).bought.toString());
        tap(find(c, R.id.text_next));
        // Chapter 4 opens without a buy panel and without a second charge.
        assertEquals("第4章 剑帝传承", text(c, R.id.title_title));
        assertEquals(View.GONE, onPage(c, R.id.ll_buy).getVisibility());
        assertEquals(400, backend.user(token).balance);
    }

    @Test
    public void autoBuyTogglesAndBuysTheNextPaidChapterAsItOpens() {
        String token = login("13800000001");
        ContentActivity c = qingfeng("10104");
        // With a balance of 0, the buy tap starts recharging, which puts 600 coins on the account.
        tap(onPage(c, R.id.text_buy));
        recharge(started());

        // Each tap on the auto-buy row flips the account's autoSubscribe flag between 1 and 0 and
        // toasts the new state. The test ends with it on.
        tap(onPage(c, R.id.ll_check));
        assertEquals("自动购买已开启", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.user(token).autoSubscribe);
        // the user info it reloads also brings the new balance to the panel
        assertTrue(texts(onPage(c, R.id.ll_buy)).contains("600金币\n购买\n"));
        tap(onPage(c, R.id.ll_check));
        assertEquals("自动购买已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.user(token).autoSubscribe);
        tap(onPage(c, R.id.ll_check));
        assertEquals(1, backend.user(token).autoSubscribe);

        // With auto-buy on, opening chapter 5 buys it before it is shown: 600 − 30 = 570, and only
        // 10105 is recorded.
        tap(find(c, R.id.text_next));
        assertEquals("第5章 入门", text(c, R.id.title_title));
        assertEquals(View.GONE, onPage(c, R.id.ll_buy).getVisibility());
        assertEquals(570, backend.user(token).balance);
        assertEquals("[10105]", backend.user(token).bought.toString());
    }

    @Test
    public void addToShelfFromTheReaderOnceAfterLogin() {
        ContentActivity anonymous = qingfeng("10101");
        // A middle tap shows the top bar, whose add-to-shelf button sends an anonymous user to
        // login.
        tap(onPage(anonymous, R.id.rl_page_click));
        assertEquals(View.VISIBLE, find(anonymous, R.id.rl_head).getVisibility());
        tap(find(anonymous, R.id.text_details));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        String token = login("13800000001");
        // After login, the reader is opened from book 101's details screen.
        BookDetailsActivity details = open(BookDetailsActivity.class, "id", "101");
        tap(find(details, R.id.text_book));
        ContentActivity c = next(ContentActivity.class);
        tap(onPage(c, R.id.rl_page_click));
        tap(find(c, R.id.text_details));
        // The first add puts book 101 on the user's shelf.
        assertEquals("已加入架", ShadowToast.getTextOfLatestToast());
        assertEquals("[101]", backend.user(token).shelf.toString());
        // A second add of the same book is refused with a toast, and the shelf keeps one entry.
        tap(find(c, R.id.text_details));
        assertEquals("不能重复加入书架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themesNightModeSizeAndBrightnessApplyAndAreRemembered() {
        ContentActivity c = qingfeng("10101");
        tap(onPage(c, R.id.rl_page_click));
        // The settings button opens the background and size panel.
        tap(find(c, R.id.text_set));
        assertEquals(View.VISIBLE, find(c, R.id.ll_bg).getVisibility());

        // The System preference holds the theme as a digit: text_yuan2 stores "3", with its own
        // page colour.
        tap(find(c, R.id.text_yuan2));
        assertEquals("3", pref("System"));
        assertEquals(0xFFEEDEC6, background(onPage(c, R.id.rl_page_bg)));
        // From theme 3, text_eye switches to night mode "1", with a dark page, white text and dark
        // size buttons. Tapping it again gives "2", and text_black then sets "1" once more.
        tap(find(c, R.id.text_eye));
        assertEquals("1", pref("System"));
        assertEquals(0xFF1C1C1C, background(onPage(c, R.id.rl_page_bg)));
        assertEquals(0xFFFFFFFF, ((TextView) onPage(c, R.id.text_content)).getCurrentTextColor());
        for (int id : new int[]{R.id.text_size_small, R.id.text_size_max})
            assertEquals(0xFF292929, ((GradientDrawable) find(c, id).getBackground()).getColor().getDefaultColor());
        tap(find(c, R.id.text_eye));
        assertEquals("2", pref("System"));
        assertEquals(0xFF333333, ((TextView) onPage(c, R.id.text_content)).getCurrentTextColor());
        tap(find(c, R.id.text_black));
        assertEquals("1", pref("System"));

        // Text sizes are compared in sp by dividing the pixel size by scaledDensity.
        float density = c.getResources().getDisplayMetrics().scaledDensity;
        tap(find(c, R.id.text_size_max));
        // One tap on the larger-size button stores 19.0 and applies 19 sp to the page text.
        assertEquals("19.0", pref("size"));
        assertEquals(19f, ((TextView) onPage(c, R.id.text_content)).getTextSize() / density, 0.01f);
        ((SeekBar) find(c, R.id.mSeekBar)).setProgress(102);
        // SeekBar.setProgress calls the change listener from code as well. Progress 102 sets the
        // window brightness to 0.4.
        assertEquals(0.4f, c.getWindow().getAttributes().screenBrightness, 0.001f);

        // A new reader reads the saved settings back: the night background on the page and on the
        // tab bar, and 19 sp text.
        ContentActivity again = qingfeng("10101");
        assertEquals(0xFF1C1C1C, background(onPage(again, R.id.rl_page_bg)));
        assertEquals(0xFF1C1C1C, background(find(again, R.id.ll_tab)));
        assertEquals(19f, ((TextView) onPage(again, R.id.text_content)).getTextSize() / density, 0.01f);

        // sizes stay within 17-22
        for (int i = 0; i < 5; i++) tap(find(again, R.id.text_size_max));
        // Five more taps from 19 stop at 22, and six taps down stop at 17. Taps past either end
        // leave the size unchanged.
        assertEquals("22.0", pref("size"));
        for (int i = 0; i < 6; i++) tap(find(again, R.id.text_size_small));
        assertEquals("17.0", pref("size"));
        // After the size changes, the chapter is paged again, and the page indicator is still
        // filled in.
        assertFalse(text(again, R.id.text_page).isEmpty());
    }
}
