/*
 * Drives the app under Robolectric against a local backend through AppDriver and checks a note's
 * comment list from end to end. Each test gets a new server and is logged in as user 1 before it
 * runs, and the driver is stopped after it. The helpers seed comment rows straight into the Store
 * and read the screen back from the ListView. The tests reach the list from the note detail or
 * from a feed row's comments button, act through perform() commands, and then check both the
 * screen and the store's rows.
 */
package com.tornelix.social3d.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tornelix.social3d.R;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.CommentListActivity;
import com.tornelix.social3d.ui.activity.MainActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A note's comments: pages, posting, replying with @name, deleting one's own, and the results back. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private AppDriver driver;
    private Store store;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver(false);
        // The store belongs to this test's server, so rows inserted or deleted here are what the
        // app's requests see.
        store = driver.startServer().store();
        // Every test body therefore posts, replies and deletes as user 1. That is why comments
        // seeded for users 2 and 3 are never deletable.
        driver.logIn(1);
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private void openFeed() throws Exception {
        driver.launch(MainActivity.class);
        driver.perform("allow");
        // Waits until the first feed note is loaded, so later taps on row 0 act on a ready note.
        assertTrue(driver.await(() -> driver.notes().size() > 0 && driver.notes().get(0).isH264Download()));
    }

    private void comment(int userId, String content) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        // The tests treat note 5 as the feed's first note: the first test finds its new comment
        // under notes_id 5, and the last one breaks posting by deleting note 5.
        row.addProperty("notes_id", 5);
        row.addProperty("content", content);
        row.addProperty("create_time", "2017-05-17 10:00:00");
        store.insert("comments", row);
    }

    /** The comments the list shows (its rows less the footer that ends it). */
    private int comments() {
        ListView list = (ListView) driver.find("listview");
        // The footer is a list row but not a comment. With one page of 10 comments and a footer,
        // getCount is 11 and this returns 10.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** The shown rows that offer to delete their comment. */
    private int deletable() {
        ListView list = (ListView) driver.find("listview");
        int count = 0;
        // Only child views are checked, which are the rows now laid out and not every adapter row.
        // A row out of view is not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            View delete = list.getChildAt(i).findViewById(R.id.delete);
            // A row counts only when it has a delete view and that view is shown.
            count += delete != null && delete.isShown() ? 1 : 0;
        }
        return count;
    }

    private boolean shown(int id) {
        return driver.top().findViewById(id).isShown();
    }

    @Test
    public void firstCommentTakesTheEmptyViewAwayAndGoesBackToTheDetailAndTheFeed() throws Exception {
        openFeed();
        Note first = driver.notes().get(0);
        driver.perform("tapat:glview=0");
        driver.perform("tap:btn_comment");
        assertTrue(driver.top() instanceof CommentListActivity);
        // A note with no comments first shows the no_comment empty view.
        assertTrue(driver.await(() -> shown(R.id.no_comment)));

        driver.perform("type:edit_input=第一条");
        driver.perform("tap:submit");
        assertTrue(driver.await(() -> comments() == 1));
        assertFalse(shown(R.id.no_comment));
        // A successful post empties the input box.
        assertEquals("", driver.text("edit_input"));
        assertEquals("第一条", store.find("comments", r -> r.get("notes_id").getAsInt() == 5).get(0).get("content").getAsString());

        driver.perform("back");
        assertTrue(driver.await(() -> "1".equals(driver.text("comment_num"))));
        driver.perform("tap:btn_back");
        // first was read before the post, so this passes only if the feed's own Note object is
        // updated rather than replaced.
        assertTrue(driver.await(() -> first.getComments() == 1));
        assertEquals("第一条", first.getComment_list().get(0).getContent());
    }

    @Test
    public void commentListPagesRepliesAndDeletesOnlyOwnComments() throws Exception {
        // Odd i goes to user 3 and even i to user 2, so none of the 12 comments belongs to the
        // logged-in user 1.
        for (int i = 1; i <= 12; i++) {
            comment(i % 2 == 0 ? 2 : 3, "评论" + i);
        }
        openFeed();
        driver.perform("tapat:comments_btn=0");
        assertTrue(driver.top() instanceof CommentListActivity);
        // Only the first page of 10 of the 12 comments loads at first.
        assertTrue(driver.await(() -> comments() == 10));
        // The last comment inserted heads the list.
        assertEquals("评论12", ((TextView) driver.findAll("content").get(0)).getText().toString());
        assertEquals(0, deletable());

        // Tapping row 0, comment 12 by user 2, pre-fills the input with an @ mention of that
        // user's name followed by a space.
        driver.perform("tapat:commentView=0");
        assertEquals("@立体阿花 ", driver.text("edit_input"));
        driver.perform("type:edit_input=@立体阿花 谢谢");
        driver.perform("tap:submit");
        assertTrue(driver.await(() -> comments() == 11));
        // the new comment comes first, above the rows in view: the user scrolls up to it
        ((ListView) driver.find("listview")).setSelection(0);
        assertTrue(driver.await(() -> comments() == 11 && deletable() == 1));
        // The reply leaves exactly one remind row for user 2 with action 9.
        assertEquals(1, store.find("reminds", r -> r.get("uid").getAsInt() == 2 && r.get("action").getAsInt() == 9).size());
        driver.perform("tapat:deleteLayout=0");
        assertTrue(driver.await(() -> comments() == 10 && deletable() == 0));
        // After the delete the store again holds only the 12 seeded comments, so the delete
        // reached the server and not just the list.
        assertEquals(12, store.find("comments", r -> r.get("notes_id").getAsInt() == 5).size());

        driver.perform("scroll:listview");
        // Scrolling to the end loads the remaining 2 comments, and the footer stays in place.
        assertTrue(driver.await(() -> comments() == 12));
        assertEquals(1, ((ListView) driver.find("listview")).getFooterViewsCount());
    }

    @Test
    public void refusedCommentIsToldToTheUser() throws Exception {
        openFeed();
        driver.perform("tapat:glview=0");
        driver.perform("tap:btn_comment");
        // Note 5 is removed after the comment screen is open, so the post that follows is refused.
        store.delete("notes", r -> r.get("id").getAsInt() == 5);
        driver.perform("type:edit_input=还在吗");
        driver.perform("tap:submit");
        assertTrue(driver.await(() -> "评论出错!".equals(ShadowToast.getTextOfLatestToast())));
        // A refused post keeps the typed text so the user can send it again.
        assertEquals("还在吗", driver.text("edit_input"));
    }
}
