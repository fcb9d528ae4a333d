/*
 * Tests the comment screens of book 101: CommitActivity lists its top-level comments with an input
 * bar, and CommentDetilActivity shows one comment and its replies. Each test first acts as a guest
 * and expects LoginActivity, then logs in through AppTest.login and repeats the action against the
 * backend. Results are checked both on screen and in backend.user(token). Every test logs in with
 * its own mobile number.
 */
package com.lanlatro.quanquan;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.quanquan.ui.CommentDetilActivity;
import com.lanlatro.quanquan.ui.CommitActivity;
import com.lanlatro.quanquan.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.lanlatro.quanquan.DetailsTest.opened;
import static com.lanlatro.quanquan.DetailsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 34–39: all comments of a book, posting and liking, a comment's detail with its replies. */
public class CommentsTest extends AppTest {

    static String text(TextView view) {
        return view.getText().toString();
    }

    static int rows(CommitActivity screen) {
        // Counts adapter items, not laid-out rows, so rows scrolled out of view still count.
        return ((RecyclerView) find(screen, R.id.swipe_target)).getAdapter().getItemCount();
    }

    @Test
    public void allComments() {
        CommitActivity screen = open(CommitActivity.class, "id", "101");
        assertEquals(2, rows(screen));
        assertTrue(texts(screen).contains("书虫小王\n剑骨这个设定太带感了，追更！"));
        // Row 0's reply count is 2, the same two replies commentDetail lists under c1.
        assertEquals("2", text(row(screen, R.id.swipe_target, 0, R.id.text_commit)));
        assertEquals("清风徐来", text(row(screen, R.id.swipe_target, 1, R.id.text_name_head)));
        // Leaving the screen must produce exactly this record from ListsTest.leave.
        assertEquals("onPageEnd CommitActivity 评论列表", ListsTest.leave(screen));
    }

    @Test
    public void postComment() {
        CommitActivity guest = open(CommitActivity.class, "id", "101");
        ((EditText) find(guest, R.id.et_edit)).setText("好看");
        tap(find(guest, R.id.btn_send));
        // A guest's send does not post; the login screen is started instead.
        opened(LoginActivity.class);

        String token = login("13800000011");
        CommitActivity screen = open(CommitActivity.class, "id", "101");
        EditText edit = find(screen, R.id.et_edit);
        // Whitespace only is refused like empty text, and the row count stays 2.
        edit.setText("   ");
        tap(find(screen, R.id.btn_send));
        assertEquals("请输入要评论的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(screen));

        edit.setText("好看，追了");
        tap(find(screen, R.id.btn_send));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // A successful post empties the input.
        assertEquals("", text(edit));
        assertEquals(3, rows(screen));
        // The new comment goes to the top (row 0) under the logged-in user's nickname; texts() on
        // each single view adds one newline.
        assertEquals(backend.user(token).nickName + "\n好看，追了\n", texts(row(screen, R.id.swipe_target, 0, R.id.text_name_head))
                + texts(row(screen, R.id.swipe_target, 0, R.id.text_content1)));
        // The time is shown to the minute, as digits in the form yyyy-MM-dd HH:mm.
        assertTrue(text(row(screen, R.id.swipe_target, 0, R.id.text_time)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void likeOnce() {
        CommitActivity guest = open(CommitActivity.class, "id", "101");
        tap(row(guest, R.id.swipe_target, 0, R.id.text_like));
        opened(LoginActivity.class);

        String token = login("13800000012");
        CommitActivity screen = open(CommitActivity.class, "id", "101");
        tap(row(screen, R.id.swipe_target, 0, R.id.text_like));
        assertEquals("您已点赞", ShadowToast.getTextOfLatestToast());
        TextView like = row(screen, R.id.swipe_target, 0, R.id.text_like);
        // One like moves c1 from the 12 shown in commentDetail to 13 and turns the count red.
        assertEquals("13", text(like));
        assertEquals(Color.parseColor("#FB2D2D"), like.getCurrentTextColor());

        tap(like);
        // The second tap is refused on the phone: the count stays 13 and the backend still holds
        // c1 only once.
        assertEquals("不能重复点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("13", text(row(screen, R.id.swipe_target, 0, R.id.text_like)));
        assertEquals("[c1]", backend.user(token).approved.toString());
    }

    @Test
    public void commentDetail() {
        CommentDetilActivity screen = open(CommentDetilActivity.class, "commentId", "c1", "id", "101");
        assertEquals("书虫小王", text(find(screen, R.id.text_name_head)));
        assertEquals("剑骨这个设定太带感了，追更！", text(find(screen, R.id.text_content1)));
        assertEquals("12", text(find(screen, R.id.text_like)));
        assertTrue(text(find(screen, R.id.text_time)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("2条", text(find(screen, R.id.text_number)));
        // (?s) lets .* cross line breaks, so any lines may sit between the first reply's text and
        // the second reply.
        assertTrue(texts(find(screen, R.id.swipe_target)).matches("(?s)一只咸鱼\n求作者多更几章！\n.*\n夜读人\n同感.*"));
    }

    @Test
    public void replyToComment() {
        CommentDetilActivity guest = open(CommentDetilActivity.class, "commentId", "c1", "id", "101");
        ((EditText) find(guest, R.id.et_edit)).setText("同意");
        tap(find(guest, R.id.btn_send));
        opened(LoginActivity.class);

        String token = login("13800000013");
        CommentDetilActivity screen = open(CommentDetilActivity.class, "commentId", "c1", "id", "101");
        // The input is still empty at this point, which brings the same refusal toast as on the
        // list screen.
        tap(find(screen, R.id.btn_send));
        assertEquals("请输入要评论的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) find(screen, R.id.et_edit)).setText("同意");
        tap(find(screen, R.id.btn_send));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // The reply count on the detail screen goes from 2 to 3.
        assertEquals("3条", text(find(screen, R.id.text_number)));
        // The new reply is listed first.
        assertTrue(texts(find(screen, R.id.swipe_target)).startsWith(backend.user(token).nickName + "\n同意\n"));
        // a reply is no top-level comment, and the list counts it on its parent
        CommitActivity all = open(CommitActivity.class, "id", "101");
        assertEquals(2, rows(all));
        // Still 2 top-level rows, while c1's reply count now shows 3.
        assertEquals("3", text(row(all, R.id.swipe_target, 0, R.id.text_commit)));
    }

    @Test
    public void likeFromDetail() {
        CommentDetilActivity guest = open(CommentDetilActivity.class, "commentId", "c1", "id", "101");
        tap(find(guest, R.id.text_like));
        opened(LoginActivity.class);

        String token = login("13800000014");
        CommentDetilActivity screen = open(CommentDetilActivity.class, "commentId", "c1", "id", "101");
        TextView like = find(screen, R.id.text_like);
        tap(like);
        // The detail screen's like also raises c1 from 12 to 13 and turns the count red.
        assertEquals("13", text(like));
        assertEquals(Color.parseColor("#FB2D2D"), like.getCurrentTextColor());
        // no guard here: the server refuses the second like
        tap(like);
        assertEquals("13", text(like));
        // The second tap still reached the backend, which kept c1 only once.
        assertEquals("[c1]", backend.user(token).approved.toString());
        // The guest's login screen was already consumed at the line opened(LoginActivity.class)
        // above, so null means no further screen was started after logging in.
        assertNull(started());
    }
}
