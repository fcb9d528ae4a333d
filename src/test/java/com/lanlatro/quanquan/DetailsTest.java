/*
 * Tests BookDetailsActivity and the screens it starts. The helpers here are also used by
 * CommentsTest: row finds a view inside one row of a list, opened checks the next started intent
 * and gives back chosen extras, and follow opens that intent the way the app built it. Guest
 * actions must start LoginActivity; after AppTest.login the same action reaches the backend. Each
 * such test's result is checked in backend.user(token).
 */
package com.lanlatro.quanquan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.quanquan.ui.BookDetailsActivity;
import com.lanlatro.quanquan.ui.CatalogActivity;
import com.lanlatro.quanquan.ui.CatalogListActivity;
import com.lanlatro.quanquan.ui.CommentDetilActivity;
import com.lanlatro.quanquan.ui.CommitActivity;
import com.lanlatro.quanquan.ui.ContentActivity;
import com.lanlatro.quanquan.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Jobs 25–33: a book's details, its related books, comment preview, shelf, reading, catalogue and share. */
public class DetailsTest extends AppTest {

    /** A view in row i of a list. */
    static <T extends View> T row(Activity activity, int list, int i, int id) {
        // i is the index among laid-out children, which matches the adapter position only while
        // the list is unscrolled and that row is on screen.
        return ((RecyclerView) find(activity, list)).getChildAt(i).findViewById(id);
    }

    static String opened(Class<?> screen, String... extras) {
        // started() takes the next started intent off the queue, so each start can be checked
        // once; with none, getComponent throws and the test fails.
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        StringBuilder out = new StringBuilder();
        // Values are joined with spaces in the order asked, so ("commentId", "id") gives "c1 101";
        // a missing extra shows up as "null".
        for (String key : extras) out.append(intent.getExtras().get(key)).append(' ');
        // trim drops the trailing space left after the last value.
        return out.toString().trim();
    }

    /** Opens the screen the app just started, with the app's own intent. */
    static <T extends Activity> T follow(Class<T> screen) {
        // Using the app's own intent keeps the extras exactly as the app put them, which the
        // opened screen then reads.
        T activity = Robolectric.buildActivity(screen, started()).setup().get();
        settle();
        return activity;
    }

    @Test
    public void viewBook() {
        String shown = texts(open(BookDetailsActivity.class, "id", "101"));
        for (String s : new String[]{"青锋问道", "云中客", "类型:玄幻", "已完结", "落选少年捡到一柄断剑", "更新至第5章", "加入书架"}) {
            assertTrue(s, shown.contains(s));
        }
        // Somewhere on its own line is a word count with exactly two decimals and a w字 suffix,
        // such as 12.34w字.
        assertTrue(shown.matches("(?s).*\n\\d+\\.\\d\\dw字\n.*"));
        // the details screen reads isFinished "1" as still serializing
        assertTrue(texts(open(BookDetailsActivity.class, "id", "103")).contains("连载中"));
    }

    @Test
    public void relatedBooksAndRefresh() {
        BookDetailsActivity details = open(BookDetailsActivity.class, "id", "101");
        RecyclerView grid = find(details, R.id.mRecyclerView);
        assertEquals(6, grid.getAdapter().getItemCount());
        RecyclerView.Adapter before = grid.getAdapter();
        tap(find(details, R.id.text_refresh));
        // The refresh must install a new adapter, not just change the data inside the old one.
        assertNotSame(before, grid.getAdapter());
        assertEquals(6, grid.getAdapter().getItemCount());
        String name = ((TextView) row(details, R.id.mRecyclerView, 0, R.id.text_name)).getText().toString();
        // The related books never include the book whose details are shown.
        assertFalse(name.equals("青锋问道"));
        tap(grid.getChildAt(0));
        // The tapped book's details show the name read from row 0 before the tap.
        assertTrue(texts(follow(BookDetailsActivity.class)).contains(name));
    }

    @Test
    public void commentPreview() {
        BookDetailsActivity details = open(BookDetailsActivity.class, "id", "101");
        assertEquals("2条", ((TextView) find(details, R.id.text_number)).getText().toString());
        assertTrue(texts(find(details, R.id.rv_commit)).contains("书虫小王\n剑骨这个设定太带感了，追更！"));
        // With comments present, the empty-comments view is hidden.
        assertEquals(View.GONE, find(details, R.id.text_comment).getVisibility());

        BookDetailsActivity none = open(BookDetailsActivity.class, "id", "102");
        // For a book with no comments, the count is blank, the empty view shows and the link to
        // more comments is hidden.
        assertEquals("", ((TextView) find(none, R.id.text_number)).getText().toString());
        assertEquals(View.VISIBLE, find(none, R.id.text_comment).getVisibility());
        assertEquals(View.GONE, find(none, R.id.text_more).getVisibility());
    }

    @Test
    public void addToShelf() {
        // A controller is kept, not just the activity, so the same screen can be paused and
        // resumed after logging in.
        ActivityController<BookDetailsActivity> guest = Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class).putExtra("id", "101")).setup();
        settle();
        tap(find(guest.get(), R.id.text_addbook));
        opened(LoginActivity.class);

        // back from logging in, the same screen adds the book
        String token = login("13800000001");
        // login only writes the token to preferences; the pause and resume is what makes this
        // screen pick up the logged-in user.
        guest.pause().resume();
        BookDetailsActivity details = guest.get();
        tap(find(details, R.id.text_addbook));
        assertEquals("已加入架", ShadowToast.getTextOfLatestToast());
        assertEquals("已在书架", ((TextView) find(details, R.id.text_addbook)).getText().toString());
        // The backend shelf holds book 101 once.
        assertEquals("[101]", backend.user(token).shelf.toString());
        // A fresh details screen reads the shelf state back from the backend.
        assertTrue(texts(open(BookDetailsActivity.class, "id", "101")).contains("已在书架"));
    }

    @Test
    public void startReading() {
        BookDetailsActivity details = open(BookDetailsActivity.class, "id", "101");
        tap(find(details, R.id.text_book));
        // With no login and no history, reading starts at chapter 1.
        assertTrue(texts(follow(ContentActivity.class)).contains("第1章 山门"));
    }

    @Test
    public void catalogMarksAndOpensChapter() {
        String token = login("13800000002");
        BookDetailsActivity details = open(BookDetailsActivity.class, "id", "101");
        tap(find(details, R.id.text_update));
        CatalogListActivity catalog = follow(CatalogListActivity.class);
        // Book 101 has 5 chapters in the catalogue.
        assertEquals(5, ((RecyclerView) find(catalog, R.id.swipe_target)).getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            // chapters 1-3 of this book are free
            assertEquals(i < 3 ? "免费" : "", ((TextView) row(catalog, R.id.swipe_target, i, R.id.text_delete)).getText().toString());
        }
        tap(((RecyclerView) find(catalog, R.id.swipe_target)).getChildAt(2));
        assertTrue(texts(follow(ContentActivity.class)).contains("第3章 残剑"));
        // The newest history entry is chapter 10103, the third chapter just opened.
        assertEquals("10103", backend.user(token).history.get(0).chapterId);

        // start reading now resumes where the user left off
        tap(find(details, R.id.text_book));
        assertTrue(texts(follow(ContentActivity.class)).contains("第3章 残剑"));
    }

    @Test
    public void catalogsPageAndStartAgainAtPageOneOnReturn() {
        // The same checks run on both catalogue screens.
        for (Class<? extends Activity> screen : Arrays.asList(CatalogListActivity.class, CatalogActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", "101").putExtra("lastIndex", "2");
            ActivityController<? extends Activity> catalog = Robolectric.buildActivity(screen, intent).setup();
            settle();
            ListsTest.pullUp(catalog.get());
            // One pull-up adds a second page: from 2 rows to 4.
            assertEquals(4, ListsTest.rows(catalog.get()));
            catalog.pause().resume();
            settle();
            // Pause and resume reload the list from page 1, back to 2 rows.
            assertEquals(2, ListsTest.rows(catalog.get()));

            // with the first page cut off, a load-more still shows its chapters
            ActivityController<?>[] cut = new ActivityController<?>[1];
            // The screen is built while the backend is held, and its chapter requests are
            // cancelled, so the first page fails and the list is empty.
            cutOff("resource/chapters/", () -> cut[0] = Robolectric.buildActivity(screen, intent).setup());
            Activity empty = (Activity) cut[0].get();
            // An upward drag from 80% to 20% of the layout's height asks for more; that load still
            // brings in the first chapters, 2 rows including chapter 1.
            ListsTest.drag(find(empty, R.id.swipeToLoadLayout), 0.5f, 0.8f, 0.5f, 0.2f);
            assertEquals(2, ListsTest.rows(empty));
            assertTrue(texts(empty).contains("山门"));
        }
    }

    @Test
    public void shareBook() {
        ActivityController<BookDetailsActivity> screen = Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent().putExtra("id", "101")).setup();
        settle();
        // The right-hand title button opens the share dialog, taken below as the latest dialog
        // shown.
        tap(find(screen.get(), R.id.title_right_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("微信好友\n朋友圈"));
        tap(dialog.findViewById(R.id.text_wechat));
        // Choosing WeChat stores the book's id in the default preferences under "id".
        assertEquals("101", pref("id"));
        // back from WeChat
        screen.pause().resume();
        // The pause and resume stand for coming back from WeChat, which must close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void likeFromPreview() {
        BookDetailsActivity guest = open(BookDetailsActivity.class, "id", "101");
        tap(row(guest, R.id.rv_commit, 0, R.id.text_like));
        opened(LoginActivity.class);

        String token = login("13800000003");
        BookDetailsActivity details = open(BookDetailsActivity.class, "id", "101");
        tap(row(details, R.id.rv_commit, 0, R.id.text_like));
        assertEquals("您已点赞", ShadowToast.getTextOfLatestToast());
        TextView like = row(details, R.id.rv_commit, 0, R.id.text_like);
        assertEquals("13", like.getText().toString());
        assertEquals(Color.parseColor("#FB2D2D"), like.getCurrentTextColor());

        tap(like);
        // The second like is refused on the phone, so the backend keeps c1 only once and the count
        // stays 13.
        assertEquals("不能重复点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("[c1]", backend.user(token).approved.toString());
        assertEquals("13", ((TextView) row(details, R.id.rv_commit, 0, R.id.text_like)).getText().toString());
    }

    @Test
    public void moreCommentsAndReplies() {
        BookDetailsActivity details = open(BookDetailsActivity.class, "id", "101");
        tap(find(details, R.id.text_more));
        // The link to more comments opens the full list for the same book.
        assertEquals("101", opened(CommitActivity.class, "id"));
        tap(row(details, R.id.rv_commit, 0, R.id.text_commit));
        // Tapping a preview row's reply count opens that comment's detail, with both the comment
        // id and the book id.
        assertEquals("c1 101", opened(CommentDetilActivity.class, "commentId", "id"));
    }
}
