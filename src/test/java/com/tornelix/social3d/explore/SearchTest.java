/*
 * Exercises the explore search screen under Robolectric, with a new local backend for each test.
 * openSearch writes the given history through RecordKeeper before launching, then waits until
 * search_recycle has an adapter. submit types a key, presses enter and idles, so each search
 * settles before the next one. followIcon and follows read a follow button's drawable and the
 * store's follows table. The tests cover the start page, its headings, label tips, history, user
 * and note results, a failed note search and paging of users.
 */
package com.tornelix.social3d.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.tornelix.social3d.R;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.keeper.RecordKeeper;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.server.BackendServer;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.ui.activity.explore.ExploreSearchActivity;
import com.tornelix.social3d.ui.adapter.ExploreSearchTipsAdapter;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The explore search: recommended users and history, label tips, and the user and note results of a search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private AppDriver driver;
    private BackendServer server;
    private Store store;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver(false);
        server = driver.startServer();
        store = server.store();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private void openSearch(String... history) throws Exception {
        // Passes a resizable copy rather than the fixed-size list that Arrays.asList returns. With
        // no arguments, the history is stored empty.
        RecordKeeper.keepSearchRecord(new ArrayList<>(Arrays.asList(history)));
        driver.launch(ExploreSearchActivity.class);
        assertTrue(driver.await(() -> ((RecyclerView) driver.find("search_recycle")).getAdapter() != null));
    }

    private void submit(String key) throws Exception {
        driver.perform("type:search_src_text=" + key);
        driver.perform("enter:search_src_text");
        // The idle lets each search finish before the next one. The history test counts on each
        // key being recorded in order.
        driver.idle(500);
    }

    private int followIcon(int row) {
        // row indexes the imageButton views in the order findAll returns them. The value is the
        // resource the drawable was created from.
        return shadowOf(((ImageView) driver.findAll("imageButton").get(row)).getDrawable()).getCreatedFromResId();
    }

    private boolean follows(int uid, int other) {
        return !store.find("follows", r -> r.get("user_id").getAsInt() == uid && r.get("user2_id").getAsInt() == other).isEmpty();
    }

    @Test
    public void startPageShowsRecommendedUsersToFollowAndTheHistoryToSearchAgain() throws Exception {
        openSearch("旅行");
        assertTrue(driver.await(() -> driver.texts("textView").equals(Arrays.asList("立体阿花", "三维达人"))));
        // The headings come before the history entry, so the history item 旅行 is textView3 index 2.
        assertEquals(Arrays.asList("推荐用户", "最近搜索", "旅行"), driver.texts("textView3"));
        driver.perform("tapat:imageButton=0");
        assertEquals(LoginActivity.class, driver.top().getClass());
        driver.perform("tap:login_close");

        driver.logIn(1);
        driver.perform("tapat:imageButton=0");
        // Row 0 is user 2, so following from it writes a follows row from user 1 to user 2.
        assertTrue(driver.await(() -> follows(1, 2)));
        assertTrue(driver.await(() -> followIcon(0) == R.mipmap.icon_explore_alreadyadll));
        driver.perform("tapat:textView=1");
        assertEquals(ProfileActivity.class, driver.top().getClass());
        driver.perform("back");

        driver.perform("tapat:textView3=2");
        assertTrue(driver.find("result_2").isShown());
        // Tapping a history entry runs its search: the result pane appears and the query box takes
        // the entry's text.
        assertEquals("旅行", ((SearchView) driver.find("sv")).getQuery().toString());
    }

    @Test
    public void headingsNameTheRowsTheyHead() throws Exception {
        store.liveUser(2).addProperty("is_recommend", 0);
        // With users 2 and 4 no longer recommended, no user is recommended and the heading for
        // recommended users is left out.
        store.liveUser(4).addProperty("is_recommend", 0);
        openSearch("旅行");
        assertTrue(driver.await(() -> driver.texts("textView3").equals(Arrays.asList("最近搜索", "旅行"))));

        store.liveUser(4).addProperty("is_recommend", 1);
        driver.perform("type:search_src_text=x");
        // Typing any text switches the list to the tips adapter. Clearing the text rebuilds the
        // start page, which is what lets the changed recommendation show.
        assertTrue(driver.await(() -> ((RecyclerView) driver.find("search_recycle")).getAdapter() instanceof ExploreSearchTipsAdapter));
        driver.perform("type:search_src_text=");
        assertTrue(driver.await(() -> driver.texts("textView3").equals(Arrays.asList("推荐用户", "最近搜索", "旅行"))));
        // Only user 4 is now recommended, so only that name appears under the restored heading.
        assertEquals(Arrays.asList("三维达人"), driver.texts("textView"));
    }

    @Test
    public void typingShowsTheLabelsThatHoldTheTextAndATipRunsItsSearch() throws Exception {
        openSearch();
        driver.perform("type:search_src_text=花");
        // The tips are the labels whose text contains the typed text.
        assertTrue(driver.await(() -> driver.texts("textView3").equals(Arrays.asList("花", "花园"))));
        driver.perform("tapat:textView3=1");
        assertTrue(driver.await(() -> driver.find("no_note").isShown()));
        // The tip's search has no notes, and its label is still recorded at the front of the
        // history.
        assertEquals("花园", RecordKeeper.readSearchRecord().get(0));
    }

    @Test
    public void historyKeepsTheTenLatestSearchesOnceEach() throws Exception {
        openSearch();
        for (int i = 1; i <= 11; i++) {
            submit("词" + i);
        }
        submit("词5");
        List<String> history = RecordKeeper.readSearchRecord();
        assertEquals(10, history.size());
        // After 11 searches the newest 10 are 词11 down to 词2, and 词1 has dropped out. Searching 词5
        // again moves it to the front instead of adding a duplicate, giving 词5, 词11, 词10 … 词2 with
        // still 10 entries.
        assertEquals(Arrays.asList("词5", "词11", "词10"), history.subList(0, 3));
        assertEquals("词2", history.get(9));
    }

    @Test
    public void userResultsFollowAndTheNotesTabShowsTheMatchingNotes() throws Exception {
        driver.logIn(1);
        openSearch();
        submit("三维");
        assertTrue(driver.await(() -> driver.texts("textView").equals(Arrays.asList("三维小明", "三维达人"))));
        // Row 0's button shows a plain white ColorDrawable instead of a follow icon.
        assertEquals(Color.WHITE, ((ColorDrawable) ((ImageView) driver.findAll("imageButton").get(0)).getDrawable()).getColor());

        JsonObject block = new JsonObject();
        block.addProperty("user_id", 4);
        block.addProperty("user2_id", 1);
        // While user 4 blocks user 1, following user 4 must fail, so the icon stays on add.
        store.insert("blacklist", block);
        driver.perform("tapat:imageButton=1");
        driver.idle(1000);
        assertEquals(R.mipmap.icon_exploresearch_add, followIcon(1));
        store.delete("blacklist", r -> true);
        driver.perform("tapat:imageButton=1");
        assertTrue(driver.await(() -> follows(1, 4)));
        assertTrue(driver.await(() -> followIcon(1) == R.mipmap.icon_explore_alreadyadll));
        // Once the block is removed the same tap succeeds, writes the follows row and shows the
        // success toast.
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        driver.perform("tap:radioButton3");
        driver.perform("allow");
        // The notes tab lists the notes matching the key, in the order 5, 4, 2.
        assertTrue(driver.await(() -> noteIds().equals(Arrays.asList(5, 4, 2))));
        Fragment notes = ((AppCompatActivity) driver.top()).getSupportFragmentManager().findFragmentByTag("radio2");
        driver.perform("tap:radioButton2");
        driver.perform("tap:radioButton3");
        // Switching away and back reuses the same fragment found under tag radio2 rather than
        // making a new one, and its notes stay.
        assertSame(notes, ((AppCompatActivity) driver.top()).getSupportFragmentManager().findFragmentByTag("radio2"));
        assertTrue(driver.await(() -> noteIds().equals(Arrays.asList(5, 4, 2))));
    }

    @Test
    public void aFailedSearchOfNotesTakesTheOldCardsAway() throws Exception {
        openSearch();
        submit("三维");
        driver.perform("tap:radioButton3");
        driver.perform("allow");
        // btn_parse views are the note cards, so this waits until cards are shown.
        assertTrue(driver.await(() -> !driver.findAll("btn_parse").isEmpty()));
        server.stop();
        driver.perform("pull:swipeLayout");
        // The pull fails with the server down, and the old cards must go away instead of staying
        // on screen.
        assertTrue(driver.await(() -> driver.findAll("btn_parse").isEmpty()));
    }

    @Test
    public void aNameInTheUserResultsOpensTheProfileAndTheEndLoadsTheNextPage() throws Exception {
        // Twelve users, ids 11 to 22, all with names that contain the key, so the results span two
        // pages of 10.
        for (int id = 11; id <= 22; id++) {
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("username", "用户" + id);
            store.addUser(user);
        }
        openSearch();
        submit("用户");
        RecyclerView users = (RecyclerView) driver.find("note");
        assertTrue(driver.await(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 10));
        driver.perform("tapat:textView=0");
        assertEquals(ProfileActivity.class, driver.top().getClass());
        // The first result is user 11, and the profile receives that user as a serializable extra.
        assertEquals(11, ((User) driver.top().getIntent().getSerializableExtra("user")).getId());
        driver.perform("back");

        driver.perform("scroll:note");
        // Scrolling to the end loads the remaining 2 users.
        assertTrue(driver.await(() -> users.getAdapter().getItemCount() == 12));
    }

    private List<Integer> noteIds() {
        List<Integer> ids = new ArrayList<>();
        // Any RuntimeException from driver.notes() while no note list is readable leaves the
        // result empty, so await can keep polling.
        try {
            for (Note note : driver.notes()) {
                ids.add(note.getId());
            }
        } catch (RuntimeException noListYet) {
            // stays empty
        }
        return ids;
    }
}
