package com.tornelix.social3d.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.tornelix.social3d.R;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.MainActivity;
import com.tornelix.social3d.ui.activity.PeopleUserListActivity;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.ui.activity.camera.RecordVideoActivity;
import com.tornelix.social3d.ui.activity.mine.DetailAvatarActivity;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Profiles: by name (the @mention link) and by id, follow, blacklist, report, and one's own empty profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private AppDriver driver;
    /**
     * Read directly to check the rows the app's requests leave behind.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver(false);
        store = driver.startServer().store();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /**
     * Counts rows of table whose user_id and user2_id both match; after user 1 follows user 4,
     * rows("follows", 1, 4) is 1.
     */
    private int rows(String table, int userId, int user2Id) {
        return store.find(table, r -> r.get("user_id").getAsInt() == userId && r.get("user2_id").getAsInt() == user2Id).size();
    }

    /**
     * The profile counts as open only once it is the top activity and its description has text,
     * which is why the name alone is not awaited.
     */
    private void openProfile(String username) throws Exception {
        driver.perform("open:devdiv://yaoyao_profile/?content=" + username);
        assertTrue(driver.await(() -> driver.top() instanceof ProfileActivity && driver.text("description").length() > 0));
    }

    @Test
    public void mentionLinkOpensTheProfileWhereOneFollowsAndUnfollows() throws Exception {
        driver.logIn(1);
        openProfile("三维达人");
        assertEquals("三维达人", driver.text("username"));
        assertEquals("1", driver.text("num_follow"));
        assertEquals("0", driver.text("num_fans"));

        // The first tap follows: one follows row from 1 to 4 and one reminds row for user 4 with
        // action 1; a second tap on the same button removes the follows row.
        driver.perform("tap:action_relation");
        assertTrue(driver.await(() -> rows("follows", 1, 4) == 1));
        assertEquals(1, store.find("reminds", r -> r.get("uid").getAsInt() == 4 && r.get("action").getAsInt() == 1).size());
        driver.perform("tap:action_relation");
        assertTrue(driver.await(() -> rows("follows", 1, 4) == 0));
    }

    @Test
    public void profileByIdFromTheFansListShowsCountsAndOpensTheirFollows() throws Exception {
        driver.logIn(1);
        driver.launch(MainActivity.class);
        driver.perform("tap:tab_mine");
        driver.perform("tap:lay_fan");
        // The fans list must hold four users before the third row's avatar (index 2) is tapped.
        assertTrue(driver.await(() -> driver.findAll("username").size() == 4));
        driver.perform("tapat:avatar=2");
        assertTrue(driver.await(() -> driver.top() instanceof ProfileActivity && driver.text("username").equals("立体阿花")));
        assertEquals("1", driver.text("num_fans"));

        // From someone else's profile, lay_follow opens PeopleUserListActivity with their follows.
        driver.perform("tap:lay_follow");
        assertTrue(driver.top() instanceof PeopleUserListActivity);
        assertTrue(driver.await(() -> driver.text("username").equals("三维小明")));
    }

    @Test
    public void moreMenuBlacklistsAfterConfirmingAndRemovesFromTheBlacklist() throws Exception {
        driver.logIn(1);
        openProfile("旋转老王");
        driver.perform("tap:action_more");
        assertEquals("拉黑", driver.text("text1"));
        // take_photo is the view id of the first menu entry; submit confirms it in the dialog that
        // follows.
        driver.perform("tap:take_photo");
        driver.perform("tap:submit");
        assertTrue(driver.await(() -> driver.top().findViewById(R.id.remove_black_list).isShown()));
        // The blacklist row is checked only after remove_black_list is visible, so the screen and
        // the store agree.
        assertEquals(1, rows("blacklist", 1, 3));

        driver.perform("tap:remove_black_list");
        assertTrue(driver.await(() -> rows("blacklist", 1, 3) == 0));
        // Removing hides the button as GONE rather than INVISIBLE.
        assertEquals(View.GONE, driver.top().findViewById(R.id.remove_black_list).getVisibility());
    }

    @Test
    public void moreMenuReportsTheUserWithAReason() throws Exception {
        driver.logIn(1);
        openProfile("旋转老王");
        driver.perform("tap:action_more");
        assertEquals("举报", driver.text("text2"));
        driver.perform("tap:photo_stock");
        // Picks the second reason row; the report is read as the first row of "reports", type 1
        // linking to user 3.
        driver.perform("tapat:reason=1");
        assertTrue(driver.await(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject report = store.find("reports", r -> true).get(0);
        assertEquals(1, report.get("type").getAsInt());
        assertEquals(3, report.get("link_id").getAsInt());
    }

    @Test
    public void loggedOutFollowLeadsToLoginAndTheAvatarToItsDetail() throws Exception {
        // No login here; user 2's avatar URL is set to a local address on port 1.
        store.liveUser(2).addProperty("avatar", "http://127.0.0.1:1/none.jpg");
        openProfile("立体阿花");
        driver.perform("tap:action_relation");
        assertTrue(driver.top() instanceof LoginActivity);
        // The follows to user 2 stay at one row, so a logged-out tap reaches the login screen
        // without writing.
        assertEquals(1, store.find("follows", r -> r.get("user2_id").getAsInt() == 2).size());

        driver.perform("back");
        driver.perform("tap:avatar");
        assertTrue(driver.top() instanceof DetailAvatarActivity);
    }

    @Test
    public void ownEmptyProfileLeadsToRecording() throws Exception {
        driver.logIn(1);
        // With all of user 1's notes deleted, the own notes list is empty; one "allow" is answered
        // for the list, another for the recorder.
        store.delete("notes", r -> r.get("user_id").getAsInt() == 1);
        driver.launch(MainActivity.class);
        driver.perform("tap:tab_mine");
        driver.perform("tap:lay_note");
        driver.perform("allow");
        assertTrue(driver.await(() -> driver.top().findViewById(R.id.none_take_photo).isShown()));
        driver.perform("tap:none_take_photo");
        driver.perform("allow");
        assertTrue(driver.top() instanceof RecordVideoActivity);
    }
}
