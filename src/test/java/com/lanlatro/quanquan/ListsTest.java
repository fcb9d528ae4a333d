/*
 * Robolectric tests for the book-list screens. Each test opens a screen with the intent extras it
 * reads, taps views by their visible text, and checks row counts, row order and the details intent
 * that a row tap starts. Several tests change the backend's catalogue through reflection, using
 * catalogue and copies, before or after a screen has loaded, to see what the screen does with the
 * next answer. The tap, rows, rowName and pullUp helpers take the main list as swipe_target, or
 * rv_ranking on the rank screen, and handle both ListView and RecyclerView.
 */
package com.lanlatro.quanquan;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.quanquan.adapter.AutoRVAdapter;
import com.lanlatro.quanquan.bean.Recommend;
import com.lanlatro.quanquan.ui.BookDetailsActivity;
import com.lanlatro.quanquan.ui.BookRankActivity;
import com.lanlatro.quanquan.ui.BooksActivity;
import com.lanlatro.quanquan.ui.BooksEndActivity;
import com.lanlatro.quanquan.ui.LikeActivity;
import com.lanlatro.quanquan.ui.LikeBookActivity;
import com.lanlatro.quanquan.ui.LoveActivity;
import com.lanlatro.quanquan.ui.NewActivity;
import com.lanlatro.quanquan.ui.RankingActivity;
import com.lanlatro.quanquan.ui.SchoolboyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14-20, 23 and 24: the book lists reached from 精选 and the 分类 tab. A tall phone shows whole lists. */
@Config(qualifiers = "h2400dp")
public class ListsTest extends AppTest {

    /**
     * With type "0" the list holds 万界灵尊 but not 青锋问道. Once the 都市 pack leaves one row, a pull up
     * must toast 无更多数据 and keep that single row, so an empty next page appends nothing. The 女生 tab
     * then shows the 古代言情 pack and its book, whose row opens details for id 202.
     */
    @Test
    public void completedBooksByGenderAndPack() {
        BooksEndActivity screen = open(BooksEndActivity.class, "type", "0");
        assertTrue(texts(screen).contains("万界灵尊"));
        assertFalse(texts(screen).contains("青锋问道"));
        tap(screen, "都市");
        assertEquals(1, rows(screen));
        assertTrue(texts(screen).contains("逆流时代"));
        pullUp(screen);
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(screen));
        tap(screen, "女生");
        assertTrue(texts(screen).contains("古代言情"));
        assertTrue(texts(screen).contains("庶女当家"));
        tap(screen, "庶女当家");
        assertDetails("202");
    }

    /**
     * The indexOf comparisons check order, not just presence: the hot board lists 夜半敲门声 before
     * 万界灵尊, and 订阅榜 lists them the other way round. On 女生 the boys' 都市最强医仙 is gone, and 收藏榜 has
     * exactly 8 rows.
     */
    @Test
    public void rankingBoardsForBoysAndGirls() throws Exception {
        BookRankActivity screen = open(BookRankActivity.class, "type", "1");
        String hot = texts(screen);
        assertTrue(hot.indexOf("夜半敲门声") < hot.indexOf("万界灵尊"));
        tap(screen, "订阅榜");
        String buy = texts(screen);
        assertTrue(buy.indexOf("万界灵尊") < buy.indexOf("夜半敲门声"));
        tap(screen, "女生");
        assertTrue(texts(screen).contains("总裁的契约新娘"));
        assertFalse(texts(screen).contains("都市最强医仙"));
        tap(screen, "收藏榜");
        assertEquals(8, rows(screen));
        tap(screen, "凤栖梧桐");
        assertDetails("201");

        RankingActivity board = open(RankingActivity.class);
        // The catalogue's book list is emptied only after both screens have loaded. The taps
        // afterwards must still show and open the same books on each screen, 201 and 104.
        catalogue(backend, "books").clear();
        tap(screen, "点击榜");
        tap(screen, "凤栖梧桐");
        assertDetails("201");
        tap(board, "点击榜");
        tap(board, "都市最强医仙");
        assertDetails("104");
    }

    @Test
    public void guessYouLikeFollowsTheLastBookRead() {
        // Logs in and appends a footprint for book 101, chapter 10101, to that user's history
        // before the screen opens, so the screen has a last book read to go by.
        String token = login("13800000001");
        Backend.Footprint read = new Backend.Footprint();
        read.bookId = "101";
        read.chapterId = "10101";
        backend.user(token).history.add(read);
        LoveActivity screen = open(LoveActivity.class, "title", "猜你喜欢", "type", "1");
        assertEquals("猜你喜欢", title(screen));
        assertEquals(5, rows(screen));
        assertFalse(texts(screen).contains("青锋问道"));
        tap(screen, rowName(screen, 0));
        // The regex accepts ids 101 to 108 and 201 to 208, so the check holds whichever book comes
        // first, as long as tapping it opens its details.
        assertTrue(started().getStringExtra("id").matches("[12]0[1-8]"));
    }

    /**
     * With nobody logged in and no history the screen still fills 5 rows, and the picks include
     * 夜半敲门声 while leaving out 庶女当家.
     */
    @Test
    public void guessYouLikeWithoutHistoryShowsShelfPicks() {
        LoveActivity screen = open(LoveActivity.class, "title", "猜你喜欢", "type", "1");
        assertEquals(5, rows(screen));
        assertTrue(texts(screen).contains("夜半敲门声"));
        assertFalse(texts(screen).contains("庶女当家"));
    }

    /**
     * Type "2" must give all 16 new books in one list, with 都市最强医仙 first and 古宅十三夜 last at row 15.
     * Pausing then has to log an onPageEnd line naming the class and the title extra.
     */
    @Test
    public void allNewBooksNewestFirst() {
        NewActivity screen = open(NewActivity.class, "title", "新书推荐", "type", "2");
        assertEquals(16, rows(screen));
        assertEquals("都市最强医仙", rowName(screen, 0));
        assertEquals("古宅十三夜", rowName(screen, 15));
        tap(screen, "都市最强医仙");
        assertDetails("104");
        assertEquals("onPageEnd NewActivity 新书推荐", leave(screen));
    }

    /**
     * Type "0" shows 8, 6 and 3 items in the three lists. Each more link starts its own screen and
     * passes the same type on, so the screens opened from it stay on the same channel.
     */
    @Test
    public void channelPagesAndTheirMoreLinks() {
        SchoolboyActivity boys = open(SchoolboyActivity.class, "type", "0");
        assertEquals("男生", title(boys));
        assertEquals(8, count(boys, R.id.rv_recommend));
        assertEquals(6, count(boys, R.id.rv_new));
        assertEquals(3, count(boys, R.id.rv_list));
        tap(find(boys, R.id.text_more));
        Intent more = started();
        assertEquals(LikeActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("0", more.getStringExtra("type"));
        tap(find(boys, R.id.text_more1));
        more = started();
        assertEquals(LikeBookActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("0", more.getStringExtra("type"));
        tap(boys, "逆流时代");
        assertDetails("106");

        // The same screen with type "1" switches both title and books to the girls' side.
        SchoolboyActivity girls = open(SchoolboyActivity.class, "type", "1");
        assertEquals("女生", title(girls));
        assertTrue(texts(girls).contains("凤栖梧桐"));
        assertFalse(texts(girls).contains("青锋问道"));
    }

    /**
     * Type "0" has 8 new books, with 古宅十三夜 at the end, and its row opens details for 108.
     */
    @Test
    public void channelNewBooks() {
        LikeActivity screen = open(LikeActivity.class, "type", "0");
        assertEquals("新书推荐", title(screen));
        assertEquals(8, rows(screen));
        assertEquals("古宅十三夜", rowName(screen, 7));
        tap(screen, "古宅十三夜");
        assertDetails("108");
    }

    /**
     * Type "1" has 8 ranked books from 总裁的契约新娘 to 星光不及你; the last one opens details for 206.
     */
    @Test
    public void channelRanking() {
        LikeBookActivity screen = open(LikeBookActivity.class, "type", "1");
        assertEquals("榜单推荐", title(screen));
        assertEquals(8, rows(screen));
        assertEquals("总裁的契约新娘", rowName(screen, 0));
        assertEquals("星光不及你", rowName(screen, 7));
        tap(screen, "星光不及你");
        assertDetails("206");
    }

    @Test
    public void categoryTabPagesInStepWithTheirTabs() throws Exception {
        // setup takes MainActivity through create, start and resume. The controller is kept so the
        // test can pause and resume it later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle();
        // Taps the third tab, whose pages must list 玄幻.
        tap(main.mTabHost.getTabWidget().getChildAt(2));
        TextView boys = find(main, R.id.tv_remindMessage), girls = find(main, R.id.tv_publicMessage);
        assertTrue(texts(main).contains("玄幻"));
        // A drag from 90% to 10% of the pager's width at half its height swipes to the second
        // page. The header colours must follow: #F7234b on the girls' label and #5e5e5e on the
        // boys'.
        drag(find(main, R.id.viewPager), 0.9f, 0.5f, 0.1f, 0.5f);
        assertEquals(Color.parseColor("#F7234b"), girls.getCurrentTextColor());
        assertEquals(Color.parseColor("#5e5e5e"), boys.getCurrentTextColor());
        // Tapping the boys' header moves the pager back to page 0 and gives that label the
        // highlight colour.
        tap(find(main, R.id.rl_tab1));
        assertEquals(0, ((android.support.v4.view.ViewPager) find(main, R.id.viewPager)).getCurrentItem());
        assertEquals(Color.parseColor("#F7234b"), boys.getCurrentTextColor());
        tap(find(main, R.id.rl_tab2));
        // A pack tap on the girls' page starts BooksActivity with type "1" and the pack's packId
        // "22".
        tap(main, "现代言情");
        Intent intent = started();
        assertEquals(BooksActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("type"));
        assertEquals("22", intent.getStringExtra("packId"));
        // Robolectric records a started intent without opening its screen, so the test builds
        // BooksActivity itself from that intent to check that the pack shows 3 books.
        BooksActivity books = Robolectric.buildActivity(BooksActivity.class, intent).setup().get();
        settle();
        assertEquals(3, rows(books));
        assertTrue(texts(books).contains("你是我的小确幸"));

        // back on the tab, a reload that finds no packs keeps the grid and what its taps open
        catalogue(backend, "boy").clear();
        // Pausing and resuming the controller is what makes the tab ask for its packs again, now
        // with the boys' list emptied.
        controller.pause().resume();
        settle();
        tap(find(main, R.id.rl_tab1));
        tap(main, "玄幻");
        assertEquals("11", started().getStringExtra("packId"));
    }

    @Test
    public void packBooksWithStatusFilter() {
        // Pack 12 of type "0" has 3 books, and 完结 narrows them to 逆流时代. After the 灵异悬疑 pack is
        // chosen, one row remains, 古宅十三夜, and a pull up on it must only toast 无更多数据.
        BooksActivity screen = open(BooksActivity.class, "type", "0", "packId", "12");
        assertEquals(3, rows(screen));
        tap(screen, "完结");
        assertEquals(1, rows(screen));
        assertTrue(texts(screen).contains("逆流时代"));
        tap(screen, "灵异悬疑");
        assertEquals(1, rows(screen));
        assertTrue(texts(screen).contains("古宅十三夜"));
        pullUp(screen);
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
        tap(screen, "古宅十三夜");
        assertDetails("108");
    }

    @Test
    public void loadMoreAppendsAndFilterOrPackStartAtPageOne() throws Exception {
        // With 20 copies of book 104 the pack holds 23 entries. The first page shows 20, the pull
        // inside cutOff adds none, the next pull adds the last 3, and one more pull finds nothing.
        copies(backend, "104", 20);
        BooksActivity screen = open(BooksActivity.class, "type", "0", "packId", "12");
        assertEquals(20, rows(screen));
        cutOff("", () -> pullUp(screen));
        assertEquals(20, rows(screen));
        pullUp(screen);
        assertEquals(23, rows(screen));
        assertEquals("我的老街小店", rowName(screen, 1));
        pullUp(screen);
        assertEquals(23, rows(screen));
        // tap searches only views that are in the window and VISIBLE, so the list goes back to its
        // top before the filter labels are tapped again.
        scrollToTop(screen);
        // 连载中 must restart at page one with 20 rows, and its next pull adds one, so this filter
        // matches 21 books.
        tap(screen, "连载中");
        assertEquals(20, rows(screen));
        pullUp(screen);
        assertEquals(21, rows(screen));
        scrollToTop(screen);
        // Switching pack also restarts at page one, so 玄幻 shows only 青锋问道.
        tap(screen, "玄幻");
        assertEquals(1, rows(screen));
        assertEquals("青锋问道", rowName(screen, 0));
    }

    // ---- helpers ----

    /** Adds copies of a book to the stand-in's catalogue, so that its lists run over more than one page. */
    static void copies(Backend backend, String id, int n) throws Exception {
        // catalogue hands back the backend's own list object, so whatever is added here is in the
        // backend's catalogue.
        List<Object> list = catalogue(backend, "books");
        // Walks a snapshot of the list, so the loop can add to the live list while it iterates.
        for (Object book : new ArrayList<>(list)) {
            // Reads each book's private id field by reflection, because the element type is only
            // Object here.
            Field bookId = book.getClass().getDeclaredField("id");
            bookId.setAccessible(true);
            // The id test sits in the loop condition, so a book with another id adds nothing, and
            // a matching book is added n more times as the same object. With one match and n = 20,
            // the list grows by 20.
            for (int i = 0; id.equals(bookId.get(book)) && i < n; i++) list.add(book);
        }
    }

    /** A list of the stand-in's catalogue: its "books", or the "boy" and "girl" packs. */
    @SuppressWarnings("unchecked")
    static List<Object> catalogue(Backend backend, String name) throws Exception {
        // Reads Backend's private cat field, then the field of the given name on that object's
        // class. A name the class lacks throws NoSuchFieldException, and the cast to a list is
        // unchecked.
        Field cat = Backend.class.getDeclaredField("cat");
        cat.setAccessible(true);
        Object catalog = cat.get(backend);
        Field list = catalog.getClass().getDeclaredField(name);
        list.setAccessible(true);
        // Returns the field's own list object, so clearing or extending it changes the catalogue
        // the backend holds.
        return (List<Object>) list.get(catalog);
    }

    /** Pauses the screen, as leaving it does, and answers the last analytics call. */
    static String leave(Activity screen) {
        // callActivityOnPause runs the screen's onPause directly, without a controller, so a
        // screen built by any means can be paused.
        new Instrumentation().callActivityOnPause(screen);
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("MobclickAgent");
        // Only the last MobclickAgent line is taken, so earlier lines do not matter; if nothing
        // was logged, the get fails.
        return calls.get(calls.size() - 1).msg;
    }

    /** Taps the view showing this text: a list row, or the nearest clickable view holding it. */
    static void tap(Activity activity, String text) {
        // Searches from this activity's decor view, so views in dialog windows are not found.
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing shows " + text);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            // performItemClick calls the list's item-click listener with the row's position, which
            // counts header views, and the row's item id, as a finger tap on that row would.
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
            settle();
        } else {
            tap(view);
        }
    }

    private static View withText(View view, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Only a whole-text match counts, so "玄幻" does not match a longer label that contains it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (!(view instanceof ViewGroup)) return null;
        // Children are searched in order and depth first, so when two views show the same text,
        // the earlier one in the tree is returned.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Rows of the screen's main list (swipe_target), without its header. */
    static int rows(Activity activity) {
        // The rank screen keeps its rows in rv_ranking; every other screen uses swipe_target.
        return count(activity, activity instanceof BookRankActivity ? R.id.rv_ranking : R.id.swipe_target);
    }

    private static int count(Activity activity, int id) {
        View list = find(activity, id);
        // A ListView's count includes header views, so they are subtracted. A RecyclerView without
        // an adapter counts 0, and any other view type fails the cast.
        if (list instanceof ListView) return ((ListView) list).getCount() - ((ListView) list).getHeaderViewsCount();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The book in that row of the screen's main list. */
    static String rowName(Activity activity, int row) {
        View list = find(activity, R.id.swipe_target);
        // ListView positions include headers, so row 0 is offset by the header count. A
        // RecyclerView row is read from AutoRVAdapter's list, so this works only with that adapter
        // and with items that are Recommend.
        Object book = list instanceof ListView ? ((ListView) list).getItemAtPosition(row + ((ListView) list).getHeaderViewsCount())
                : ((AutoRVAdapter) ((RecyclerView) list).getAdapter()).list.get(row);
        return ((Recommend) book).getName();
    }

    static String title(Activity activity) {
        return ((TextView) find(activity, R.id.title_text_tv)).getText().toString();
    }

    /**
     * Checks that the latest started intent opens BookDetailsActivity with that id extra.
     */
    static void assertDetails(String id) {
        Intent intent = started();
        assertEquals(BookDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    /** Pulls the main list up past its end, as a user does to load more, and lets the footer settle. */
    static void pullUp(Activity activity) {
        View list = find(activity, R.id.swipe_target);
        // Moving to the last row first lets the list reach its end before the drag.
        if (list instanceof ListView) ((ListView) list).setSelection(((ListView) list).getCount() - 1);
        else ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        settle();
        // Drags the loading layout from 80% to 20% of its height, an upward pull at the end of the
        // list.
        drag(find(activity, R.id.swipeToLoadLayout), 0.5f, 0.8f, 0.5f, 0.2f);
        // One second of main-looper time lets delayed posts run, such as the footer hiding again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void scrollToTop(Activity activity) {
        ((ListView) find(activity, R.id.swipe_target)).setSelection(0);
        settle();
    }

    /** A slow finger drag across a view, between points given as fractions of its size. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Width and height are read at call time; a view not yet laid out gives 0, and every point
        // then lands at its origin.
        float w = view.getWidth(), h = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        // Ten moves, 30 ms apart, step along the line. For pullUp's 0.8 to 0.2, move 5 sits at 0.8
        // + (0.2 − 0.8) × 0.5 = 0.5 of the height. The up event at 400 ms comes 100 ms after the
        // last move at 300 ms.
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, (x0 + (x1 - x0) * f) * w, (y0 + (y1 - y0) * f) * h, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
        settle();
    }
}
