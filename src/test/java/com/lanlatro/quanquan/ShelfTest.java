/*
 * Robolectric tests of the shelf tab in MainActivity: the books grid (MyBookFragment), the reading
 * history (ReadFragment) and the book-managing screen BookHistoryActivity. shelf() builds
 * MainActivity and keeps its controller and activity in fields. Tests use those fields to switch
 * tabs, to pause and resume for a reload, and leave() tears them down after each test. The page
 * and find helpers reach the child fragments of the fragment tagged "书架". read() writes history
 * entries straight into the backend user, and drag dispatches touch sequences from the window
 * root.
 */
package com.lanlatro.quanquan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.quanquan.ui.BookHistoryActivity;
import com.lanlatro.quanquan.ui.ContentActivity;
import com.lanlatro.quanquan.ui.LoginActivity;
import com.lanlatro.quanquan.ui.fragment.MyBookFragment;
import com.lanlatro.quanquan.ui.fragment.ReadFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShelfTest extends AppTest {

    /**
     * The controller is kept so that a pause and resume can make the shelf reload after the
     * backend changes, and so that leave() can destroy the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Test
    public void shelfAsksForLoginAndReturnsToChosen() {
        // Without a login, the shelf tab starts the login screen and the tab host moves to tab 1.
        shelf();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(1, main.mTabHost.getCurrentTab());
    }

    @Test
    public void coverOpensReaderAfterItsOpening() {
        String token = login("13800000047");
        // Two books on the shelf give three grid cells. The third cell is the add cell, the single
        // cell an empty shelf shows.
        backend.user(token).shelf.addAll(Arrays.asList("203", "101"));
        shelf();
        assertTrue(texts(page(MyBookFragment.class).getView()).contains("共2本"));
        RecyclerView grid = find(MyBookFragment.class, R.id.swipe_target);
        assertEquals(3, grid.getChildCount());

        // frames come only as the clock is moved on: the details are in before the opening ends
        ShadowChoreographer.setPaused(true);
        // Child 1 is book 101. The tap starts a cover animation, and no reader intent exists until
        // the animation ends.
        View cover = grid.getChildAt(1).findViewById(R.id.iv_logo);
        tap(cover);
        assertNull(started());
        for (int ms = 0; ms < 1000; ms += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // Once the clock has moved a second forward in 16 ms steps, the cover has turned to −90°
        // and the reader intent carries the details answer's id, name, first chapter and
        // lastIndex.
        assertEquals(-90f, cover.getRotationY(), 0);
        Intent reader = started();
        assertEquals(ContentActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("101", reader.getStringExtra("id"));
        assertEquals("青锋问道", reader.getStringExtra("name"));
        assertEquals("10101", reader.getStringExtra("bookId"));
        assertEquals("5", reader.getStringExtra("lastIndex"));
    }

    @Test
    public void openingWaitsForTheDetailsReply() {
        String token = login("13800000048");
        backend.user(token).shelf.add("203");
        shelf();
        View cover = this.<RecyclerView>find(MyBookFragment.class, R.id.swipe_target).getChildAt(0).findViewById(R.id.iv_logo);
        // the stand-in answers nothing while its lock is held: the opening ends first
        synchronized (backend) {
            // The click and one second of idling finish the animation while the details reply is
            // still held, so nothing may start yet.
            cover.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(started());
        }
        // Once the lock is released, the reply arrives and the reader for book 203 starts. The
        // second started() being null shows it starts once.
        settle();
        assertEquals("203", started().getStringExtra("id"));
        assertNull(started());
    }

    @Test
    public void emptyShelfShowsGuessYouLikeAndAddCellGoesToChosen() {
        login("13800000049");
        shelf();
        View books = page(MyBookFragment.class).getView();
        // A new user sees a count of 0 and the guess-you-like list with at least one book.
        assertTrue(texts(books).contains("共0本"));
        assertTrue(texts(books).contains("猜你喜欢"));
        assertTrue(this.<RecyclerView>find(MyBookFragment.class, R.id.mRecyclerView).getAdapter().getItemCount() > 0);

        RecyclerView grid = find(MyBookFragment.class, R.id.swipe_target);
        // The grid holds only the add cell, which switches the tab host to tab 1.
        assertEquals(1, grid.getChildCount());
        tap(grid.getChildAt(0).findViewById(R.id.ll_book));
        assertEquals(1, main.mTabHost.getCurrentTab());
    }

    @Test
    public void manageDeletesTheSelectedBookAfterConfirm() {
        String token = login("13800000050");
        backend.user(token).shelf.addAll(Arrays.asList("101", "102", "103"));
        shelf();
        tap(find(MyBookFragment.class, R.id.text_administration));
        // The manage button starts BookHistoryActivity; the test then opens that screen itself.
        assertEquals(BookHistoryActivity.class.getName(), started().getComponent().getClassName());

        BookHistoryActivity manage = open(BookHistoryActivity.class);
        RecyclerView grid = find(manage, R.id.swipe_target);
        assertEquals(3, grid.getChildCount());
        // Tapping the middle cover selects book 102, and the delete button counts it.
        tap(grid.getChildAt(1).findViewById(R.id.iv_logo));
        TextView delete = find(manage, R.id.title_delete);
        assertEquals("删除(1)", delete.getText().toString());
        tap(delete);
        confirm("删除已选书籍?");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the confirm dialog, the backend shelf keeps 101 and 103 in order, and the delete
        // label loses its count.
        assertEquals(Arrays.asList("101", "103"), backend.user(token).shelf);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("删除", delete.getText().toString());

        // back on the shelf
        controller.pause().resume();
        settle();
        assertTrue(texts(page(MyBookFragment.class).getView()).contains("共2本"));
    }

    @Test
    public void selectAllNoneAndDeleteSeveral() {
        String token = login("13800000051");
        Backend.User user = backend.user(token);
        BookHistoryActivity manage = open(BookHistoryActivity.class);
        // With an empty shelf, select-all only toasts.
        tap(find(manage, R.id.title_all));
        assertEquals("书架暂无书籍，快去添加吧~", ShadowToast.getTextOfLatestToast());

        user.shelf.addAll(Arrays.asList("101", "102", "103"));
        // The screen is opened again so it loads the three books just added.
        manage = open(BookHistoryActivity.class);
        RecyclerView grid = find(manage, R.id.swipe_target);
        TextView all = find(manage, R.id.title_all), delete = find(manage, R.id.title_delete);
        tap(all);
        assertEquals("取消全选", all.getText().toString());
        assertEquals("删除(3)", delete.getText().toString());
        tap(all);
        assertEquals("全选", all.getText().toString());
        assertEquals("删除", delete.getText().toString());
        // Delete with nothing selected toasts instead of opening the confirm dialog.
        tap(delete);
        assertEquals("请选择您要删除的书籍", ShadowToast.getTextOfLatestToast());

        // picking every book one by one turns select-all on, dropping one turns it off
        for (int i = 0; i < 3; i++) tap(grid.getChildAt(i).findViewById(R.id.iv_logo));
        // Selecting all three covers one by one also switches the select-all label. Dropping cover
        // 1 switches it back and leaves a count of 2.
        assertEquals("取消全选", all.getText().toString());
        tap(grid.getChildAt(1).findViewById(R.id.iv_logo));
        assertEquals("删除(2)", delete.getText().toString());
        // Cancel clears every selection.
        tap(find(manage, R.id.title_cancel));
        assertEquals("删除", delete.getText().toString());

        tap(grid.getChildAt(0).findViewById(R.id.iv_logo));
        tap(grid.getChildAt(2).findViewById(R.id.iv_logo));
        tap(delete);
        confirm("删除已选书籍?");
        // Deleting covers 0 and 2 leaves only book 102 on the shelf and one cell in the grid.
        assertEquals(Arrays.asList("102"), user.shelf);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void historyNewestFirstLoadsMoreRefreshesAndOpensReader() {
        String token = login("13800000052");
        Backend.User user = backend.user(token);
        // Twelve books are read in order, so 204 ends up on top and 101 at the bottom. A page
        // holds 10 entries.
        for (String id : "101 102 103 104 105 106 107 108 201 202 203 204".split(" ")) read(user, id, "03");
        history();
        RecyclerView list = find(ReadFragment.class, R.id.swipe_target);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("总裁的契约新娘", name(list, 0));

        // a load-more that is cut off is asked for again by the next one
        cutOff("footprint/list", () -> drag(list, 0, -3000));
        assertEquals(10, list.getAdapter().getItemCount());
        drag(list, 0, -3000);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("青锋问道", name(list, 11));
        // The last row is book 101. Its tap starts the reader with the book id and chapter 10101,
        // although the history entry holds chapter 10103.
        tap(list.findViewHolderForAdapterPosition(11).itemView);
        Intent intent = started();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("id"));
        assertEquals("10101", intent.getStringExtra("bookId"));
        // the reader picks up at the chapter read last (残剑)
        ContentActivity reader = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        settle();
        assertTrue(texts(reader).contains("落选的那天夜里"));

        // back from the reader, which put the book on top: page 1 again, no page added twice
        read(user, "101", "04");
        controller.pause().resume();
        settle();
        // Resuming reloads page 1: still 10 rows, 101 first, and no entry repeated.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("青锋问道", name(list, 0));

        read(user, "205", "02");
        // A downward drag of 400 pixels refreshes the list and brings the newly read 205 to the
        // top.
        drag(list, 0, 400);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("你是我的小确幸", name(list, 0));
    }

    @Test
    public void swipeLeftDeletesHistoryEntry() {
        String token = login("13800000053");
        // A single history entry means the empty view stays hidden.
        read(backend.user(token), "102", "02");
        history();
        View noData = find(ReadFragment.class, R.id.noDataView);
        assertEquals(View.GONE, noData.getVisibility());
        RecyclerView list = find(ReadFragment.class, R.id.swipe_target);
        View row = list.getChildAt(0), menu = row.findViewById(R.id.right_menu);
        assertEquals(0, row.getScrollX());
        // A left drag of 300 pixels scrolls the row by exactly the width of its right-hand menu,
        // which shows the delete action.
        drag(row, -300, 0);
        assertEquals(menu.getWidth(), row.getScrollX());
        assertEquals("删除", ((TextView) menu).getText().toString());

        // Deleting the only entry empties the backend history and the list, and it shows the empty
        // view with its message.
        tap(menu);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.user(token).history.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertTrue(texts(noData).contains("您还没有阅读记录"));
    }

    @After
    public void leave() {
        // off EventBus for the next tests
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Opens the app and taps its 书架 tab. */
    private void shelf() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The loop that follows reads started() until it returns null, so intents fired during
        // launch are used up and later checks see only new ones.
        settle();
        while (started() != null) ;
        // Child 0 of the tab widget is the shelf tab.
        tap(main.mTabHost.getTabWidget().getChildAt(0));
    }

    /** The same, then its 阅读记录 page. */
    private void history() {
        shelf();
        // rl_tab2 in the shelf fragment switches its pager to the reading-history page.
        tap(main.getSupportFragmentManager().findFragmentByTag("书架").getView().findViewById(R.id.rl_tab2));
        // the pager's smooth scroll moves on drawn frames
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drawing the decor view once on an unbacked Canvas makes the views run computeScroll, so
        // the pager finishes moving.
        main.getWindow().getDecorView().draw(new Canvas());
    }

    private <T extends Fragment> T page(Class<T> type) {
        // This returns the first child fragment of the shelf fragment that is of the given type,
        // or null. find() then throws a NullPointerException.
        Fragment shelf = main.getSupportFragmentManager().findFragmentByTag("书架");
        for (Fragment f : shelf.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private <T extends View> T find(Class<? extends Fragment> type, int id) {
        return page(type).getView().findViewById(id);
    }

    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The newest dialog must hold the message, and the confirm tap must close it.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(message));
        tap(dialog.findViewById(R.id.confirm));
        assertFalse(dialog.isShowing());
    }

    private static String name(RecyclerView list, int position) {
        // Scrolling first makes the row at that position laid out and bound.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.scrollToPosition(position);
        settle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_name)).getText().toString();
    }

    /** Puts a read chapter on top of the user's history, as the reader's chapter request does. */
    private static void read(Backend.User user, String book, String chapter) {
        // Any earlier entry for the book is removed, so each book appears once. The chapter id
        // joins book and chapter: "101" and "03" give "10103".
        user.history.removeIf(f -> f.bookId.equals(book));
        Backend.Footprint f = new Backend.Footprint();
        f.bookId = book;
        f.chapterId = book + chapter;
        f.readTime = System.currentTimeMillis();
        // Inserting at index 0 keeps the history newest first.
        user.history.add(0, f);
    }

    /** A finger drag from the middle of the view, then the lift and whatever it set moving. */
    private static void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The drag starts at the view's centre in window coordinates and is dispatched from the
        // root, so touch routing picks the view that receives it.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 20 ms apart each add a twentieth of the distance, and the up comes at t+420
        // on the final point.
        for (int i = 1; i <= 20; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Two seconds of idling let any fling, snap or refresh that the lift set off run to the
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }
}
