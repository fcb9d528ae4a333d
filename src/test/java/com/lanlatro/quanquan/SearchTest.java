/*
 * Robolectric tests of SearchActivity, run on a screen 2400 dp tall. The helpers type into the
 * search field, press the keyboard's search action, and flatten a flow layout's chip texts into
 * one space-separated line. Row counting, tapping by text, pulling up and the details check come
 * from ListsTest. cutOff blocks requests during a lambda, which shows how the screen recovers from
 * failed loads.
 */
package com.lanlatro.quanquan;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanlatro.quanquan.ui.SearchActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.lanlatro.quanquan.ListsTest.assertDetails;
import static com.lanlatro.quanquan.ListsTest.pullUp;
import static com.lanlatro.quanquan.ListsTest.rowName;
import static com.lanlatro.quanquan.ListsTest.rows;
import static org.junit.Assert.assertEquals;

/** Jobs 21 and 22: search with hot words and history, and clearing the history. */
@Config(qualifiers = "h2400dp")
public class SearchTest extends AppTest {

    @Test
    public void searchByTypedWordOrHotWord() {
        SearchActivity screen = open(SearchActivity.class);
        // Before anything is typed, the hot-word chips are listed in server order.
        assertEquals("青锋 总裁 修仙 重生 古言 灵异", chips(screen, R.id.mFlowLayout));
        // The typed word does not appear in the book title, yet it still finds exactly book 101.
        search(screen, "云中客");
        assertEquals(1, rows(screen));
        assertEquals("青锋问道", rowName(screen, 0));
        // Emptying the field brings the chips back. Tapping a hot word searches it, and tapping
        // its single result opens the details of book 204.
        type(screen, "");
        ListsTest.tap(screen, "总裁");
        assertEquals(1, rows(screen));
        ListsTest.tap(screen, "总裁的契约新娘");
        assertDetails("204");
    }

    @Test
    public void resultsPageOnNoMatchToastsAndHistoryShowsEachWordOnce() throws Exception {
        // With the extra copies, "青锋" matches 21 books, which arrive in pages of 10: 10, 20, then
        // 21.
        ListsTest.copies(backend, "101", 20);
        SearchActivity screen = open(SearchActivity.class);
        // The first search fails. A drag on the swipe layout afterwards still brings in the first
        // 10 rows.
        cutOff("", () -> search(screen, "青锋"));
        ListsTest.drag(find(screen, R.id.swipeToLoadLayout), 0.5f, 0.8f, 0.5f, 0.2f);
        assertEquals(10, rows(screen));
        search(screen, "青锋");
        assertEquals(10, rows(screen));
        // A blocked load-more keeps the 10 rows, and the next two pull-ups add 10 and then the
        // remaining 1.
        cutOff("", () -> pullUp(screen));
        assertEquals(10, rows(screen));
        pullUp(screen);
        assertEquals(20, rows(screen));
        pullUp(screen);
        assertEquals(21, rows(screen));
        search(screen, "无此书");
        assertEquals("没有找到相关内容", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // A hardware Enter press, down then up, on the field searches the same word again and
        // shows exactly one more toast.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            find(screen, R.id.et_search).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
        }
        settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        search(screen, "青锋");
        toasts = ShadowToast.shownToastCount();
        // A whitespace-only word shows no toast, empties the results and shows the hot and history
        // area again.
        search(screen, "  ");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(0, rows(screen));
        assertEquals(View.VISIBLE, find(screen, R.id.mNestedScrollView).getVisibility());
        // Each word appears once in the history, in first-search order, although both were
        // searched several times.
        assertEquals("青锋 无此书", chips(screen, R.id.mFlowLayout1));
    }

    @Test
    public void clearHistory() {
        SearchActivity screen = open(SearchActivity.class);
        search(screen, "青锋");
        type(screen, "");
        assertEquals("青锋", chips(screen, R.id.mFlowLayout1));
        // Clearing also empties the history of a newly opened screen, so the stored history is
        // gone, not just the chips.
        tap(find(screen, R.id.text_delete));
        assertEquals("", chips(screen, R.id.mFlowLayout1));
        assertEquals("", chips(open(SearchActivity.class), R.id.mFlowLayout1));
    }

    /**
     * setText is followed by settle() so that anything the text change sets off has run before the
     * caller checks the screen.
     */
    private static void type(SearchActivity screen, String text) {
        ((EditText) find(screen, R.id.et_search)).setText(text);
        settle();
    }

    /** Types a word and presses the soft keyboard's search key, which sends the action with no key event. */
    private static void search(SearchActivity screen, String word) {
        // The action is sent through onEditorAction with no key event, which is the path the
        // keyboard's search key takes.
        type(screen, word);
        ((EditText) find(screen, R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private static String chips(SearchActivity screen, int id) {
        // Chip texts come one per line; the newlines become spaces and the outer whitespace is
        // trimmed.
        return texts(find(screen, id)).trim().replace('\n', ' ');
    }
}
