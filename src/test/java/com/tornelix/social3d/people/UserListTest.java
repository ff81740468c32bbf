/*
 * Opens follows and fans lists, either one's own from the Mine tab or someone's from their
 * profile, and checks their rows, empty views and follow buttons. A row's state is read from the
 * resource its relation icon was created from, while the server's follows table says what was
 * really stored: icon_explore_alreadyadll for a followed row after a follow,
 * icon_exploresearch_add after an unfollow or a refusal. Each test logs in as user 1 on a new
 * driver. The last tests cover ordering hazards: two taps sent before any answer, paging requested
 * more than once, and a follow the server refuses.
 */
package com.tornelix.social3d.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tornelix.social3d.R;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.server.BackendServer;
import com.tornelix.social3d.server.PeopleApi;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.MainActivity;
import com.tornelix.social3d.ui.activity.PeopleUserListActivity;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.ui.activity.UserListActivity;
import com.tornelix.social3d.ui.activity.explore.ExploreSearchActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** My follows and fans (from the Mine tab) and someone's follows and fans (from their profile). */
@RunWith(RobolectricTestRunner.class)
public class UserListTest {
    private AppDriver driver;
    private BackendServer server;
    private Store store;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver(false);
        server = driver.startServer();
        store = server.store();
        driver.logIn(1);
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /**
     * Takes the drawable's resource id from Robolectric's shadow; the row index follows the order
     * driver.findAll returns the relation views in.
     */
    private int relationIcon(int row) {
        return shadowOf(((ImageView) driver.findAll("relation").get(row)).getDrawable()).getCreatedFromResId();
    }

    /**
     * True as soon as any follows row from userId to user2Id exists.
     */
    private boolean follows(int userId, int user2Id) {
        return !store.find("follows", r -> r.get("user_id").getAsInt() == userId && r.get("user2_id").getAsInt() == user2Id).isEmpty();
    }

    /**
     * The list opened from the Mine tab must be UserListActivity, unlike someone else's lists.
     */
    private void openMine(String entry) throws Exception {
        driver.launch(MainActivity.class);
        driver.perform("tap:tab_mine");
        driver.perform("tap:" + entry);
        assertTrue(driver.top() instanceof UserListActivity);
    }

    @Test
    public void myFollowsShowRecommendationsThenTheListAndFollowTheTappedRow() throws Exception {
        openMine("lay_follow");
        // Three rows under one title, "全部关注", with a total of (1); the last row shows
        // icon_concern.
        assertTrue(driver.await(() -> driver.texts("username").size() == 3));
        assertEquals("[立体阿花, 三维达人, 旋转老王]", driver.texts("username").toString());
        assertEquals("[全部关注]", driver.texts("title").toString());
        assertEquals("[(1)]", driver.texts("total").toString());
        assertEquals(R.mipmap.icon_concern, relationIcon(2));

        // Following row 1 (user 4) must be stored before its icon changes to
        // icon_explore_alreadyadll.
        driver.perform("tapat:relation=1");
        assertTrue(driver.await(() -> follows(1, 4)));
        assertEquals(R.mipmap.icon_explore_alreadyadll, relationIcon(1));
        // the row above keeps its own state: tapping it follows rather than unfollows
        driver.perform("tapat:relation=0");
        assertTrue(driver.await(() -> follows(1, 2)));
        // A second tap on row 0 unfollows user 2 and its icon returns to icon_exploresearch_add.
        driver.perform("tapat:relation=0");
        assertTrue(driver.await(() -> !follows(1, 2)));
        assertEquals(R.mipmap.icon_exploresearch_add, relationIcon(0));

        // The avatar of row 2 opens that user's profile.
        driver.perform("tapat:avatar=2");
        assertTrue(driver.top() instanceof ProfileActivity);
    }

    @Test
    public void emptyListsShowTheirOwnEmptyViews() throws Exception {
        // No follows and no recommended users: the follows list is empty and only its own empty
        // view shows, the fans one staying GONE, and the reverse on the fans list.
        store.delete("follows", r -> true);
        store.liveUser(2).addProperty("is_recommend", 0);
        store.liveUser(4).addProperty("is_recommend", 0);
        openMine("lay_follow");
        assertTrue(driver.await(() -> driver.top().findViewById(R.id.no_follow).isShown()));
        assertEquals(View.GONE, driver.top().findViewById(R.id.no_fans).getVisibility());
        driver.perform("back");
        driver.perform("tap:lay_fan");
        assertTrue(driver.await(() -> driver.top().findViewById(R.id.no_fans).isShown()));
        assertEquals(View.GONE, driver.top().findViewById(R.id.no_follow).getVisibility());
    }

    @Test
    public void someonesFollowsAndFansPageAndFollowFromTheirRows() throws Exception {
        // Someone's follows open from their profile with "三维达人的关注" as title and a single row.
        driver.perform("open:devdiv://yaoyao_profile/?content=三维达人");
        assertTrue(driver.await(() -> "三维达人".equals(driver.text("username"))));
        driver.perform("tap:lay_follow");
        assertTrue(driver.top() instanceof PeopleUserListActivity);
        assertEquals("三维达人的关注", driver.top().getTitle().toString());
        assertTrue(driver.await(() -> driver.texts("username").equals(java.util.Arrays.asList("立体阿花"))));
        driver.perform("tapat:relation=0");
        assertTrue(driver.await(() -> follows(1, 2)));
        assertEquals(R.mipmap.icon_explore_alreadyadll, relationIcon(0));

        driver.perform("back");
        driver.perform("tap:lay_fan");
        // Their empty fans list shows its own text, read from text1 inside no_fans.
        assertTrue(driver.await(() -> driver.top().findViewById(R.id.no_fans).isShown()));
        TextView text = driver.top().findViewById(R.id.no_fans).findViewById(R.id.text1);
        assertEquals("还没有人关注他，活跃度越高越", text.getText().toString());
    }

    @Test
    public void twoFollowTapsBeforeTheFirstAnswerChangeEachTheirOwnRow() throws Exception {
        // A follow from 4 to 3 puts user 3 first in their follows list, above user 2.
        JsonObject follow = new JsonObject();
        follow.addProperty("user_id", 4);
        follow.addProperty("user2_id", 3);
        store.insert("follows", follow);
        driver.perform("open:devdiv://yaoyao_profile/?content=三维达人");
        assertTrue(driver.await(() -> "三维达人".equals(driver.text("username"))));
        driver.perform("tap:lay_follow");
        assertTrue(driver.await(() -> driver.texts("username").size() == 2));
        assertEquals("[旋转老王, 立体阿花]", driver.texts("username").toString());
        // Clicks go straight to the views so that both are sent before either answer: row 0 (user
        // 3, already followed) must unfollow and row 1 (user 2) must follow, and after 500 ms each
        // icon must show its own row's result.
        driver.findAll("relation").get(0).performClick();
        driver.findAll("relation").get(1).performClick();
        assertTrue(driver.await(() -> !follows(1, 3) && follows(1, 2)));
        driver.idle(500);
        assertEquals(R.mipmap.icon_exploresearch_add, relationIcon(0));
        assertEquals(R.mipmap.icon_explore_alreadyadll, relationIcon(1));
    }

    @Test
    public void userSearchAsksForTheNextPageOnceUntilItArrives() throws Exception {
        // Thirty extra users, ids 11 to 40, all matching the query, so results run past one page
        // of 10.
        for (int id = 11; id <= 40; id++) {
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("username", "用户" + id);
            store.addUser(user);
        }
        List<String> pages = new CopyOnWriteArrayList<>();
        // Records the page parameter of each search request, then answers with PeopleApi's own
        // search.
        server.route("/api/search", d -> {
            pages.add(String.valueOf(d.get("page")));
            return PeopleApi.searchUsers(store, d);
        });
        driver.launch(ExploreSearchActivity.class);
        driver.perform("type:search_src_text=用户");
        driver.perform("enter:search_src_text");
        RecyclerView users = (RecyclerView) driver.find("note");
        assertTrue(driver.await(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 10));
        // Cleared after the first page so only later requests are counted.
        pages.clear();
        // the end is reached, left and reached again before the next page is in
        users.scrollBy(0, 10000);
        users.scrollBy(0, -10);
        users.scrollBy(0, 10);
        // After 20 rows arrive, 500 ms more idling lets any extra request show: only one request,
        // for page 2, may have been made, and the list holds exactly 20.
        assertTrue(driver.await(() -> users.getAdapter().getItemCount() >= 20));
        driver.idle(500);
        assertEquals("[2]", pages.toString());
        assertEquals(20, users.getAdapter().getItemCount());
    }

    @Test
    public void refusedFollowKeepsTheRow() throws Exception {
        // User 2 has blacklisted user 1, so following user 2 is refused.
        JsonObject block = new JsonObject();
        block.addProperty("user_id", 2);
        block.addProperty("user2_id", 1);
        store.insert("blacklist", block);
        driver.perform("open:devdiv://yaoyao_profile/?content=三维达人");
        assertTrue(driver.await(() -> "三维达人".equals(driver.text("username"))));
        driver.perform("tap:lay_follow");
        assertTrue(driver.await(() -> driver.texts("username").size() == 1));
        driver.perform("tapat:relation=0");
        driver.idle(1000);
        // After the refusal the row keeps its add icon; once the blacklist row is gone, tapping
        // the same row follows.
        assertEquals(R.mipmap.icon_exploresearch_add, relationIcon(0));
        store.delete("blacklist", r -> true);
        driver.perform("tapat:relation=0");
        assertTrue(driver.await(() -> follows(1, 2)));
    }
}
