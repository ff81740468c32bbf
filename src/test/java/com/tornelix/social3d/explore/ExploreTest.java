/*
 * Exercises the Explore tab under Robolectric, with a new local backend started before each test
 * and stopped through driver.stop() after it. openExplore launches the main screen, switches to
 * the tab and waits for the grid. ids and grid read the grid's notes by reflection from its
 * adapter, and ids returns an empty list while nothing can be read yet. addNotes clones store note
 * 4 under new ids and a chosen label, so paging tests have enough notes. Tests keep both server
 * and store in fields because some of them stop and restart the backend.
 */
package com.tornelix.social3d.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.tornelix.social3d.R;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.server.BackendServer;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.BaiduMapActivity;
import com.tornelix.social3d.ui.activity.MainActivity;
import com.tornelix.social3d.ui.activity.NoteDetailActivity;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.ui.activity.explore.BannerWebActivity;
import com.tornelix.social3d.ui.activity.explore.ExploreSearchActivity;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;
import com.tornelix.social3d.ui.fragment.ExploreListFragment;
import com.tornelix.social3d.ui.fragment.HomeFragment;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Explore tab: the banner, the label tabs over each label's grid of notes, and the actions on a note there. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    private AppDriver driver;
    private BackendServer server;
    private Store store;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver(false);
        // The server is kept, not only its store, so tests can stop it, start a new one and read
        // its baseUrl.
        server = driver.startServer();
        store = server.store();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private void openExplore() throws Exception {
        driver.launch(MainActivity.class);
        driver.perform("tap:tab_explore");
        // ids() stays empty until the grid has an adapter holding at least one note, so this waits
        // for the first label's notes.
        assertTrue(driver.await(() -> ids().size() > 0));
    }

    /** The ids of the notes in the shown grid, in its order. */
    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        // Any RuntimeException from grid(), for example while the list view or its adapter does
        // not exist yet, leaves the result empty. await can then keep polling instead of failing.
        try {
            for (Note note : grid()) {
                ids.add(note.getId());
            }
        } catch (RuntimeException noGridYet) {
            // stays empty
        }
        return ids;
    }

    private List<Note> grid() {
        // Reads the adapter's private mData field through ReflectionHelpers, so the notes are the
        // ones the adapter itself holds.
        return ReflectionHelpers.getField(((RecyclerView) driver.find("explorelist")).getAdapter(), "mData");
    }

    private void addNotes(int from, int to, String label) {
        for (int id = from; id <= to; id++) {
            // deepCopy gives each new row its own object, so setting id and label never touches
            // the JsonObject that store.get returned for note 4.
            JsonObject note = store.get("notes", 4).deepCopy();
            note.addProperty("id", id);
            note.addProperty("label_recommend", label);
            store.insert("notes", note);
        }
    }

    @Test
    public void bannerOpensItsSlidesPageAndEachLabelTabShowsItsNotes() throws Exception {
        openExplore();
        TabLayout tabs = (TabLayout) driver.find("explore_tabs");
        // Five label tabs are expected. The first tab, 花, shows only note 1, and tab 1 shows only
        // note 4.
        assertEquals(5, tabs.getTabCount());
        assertEquals("花", tabs.getTabAt(0).getText());
        assertEquals("[1]", ids().toString());
        driver.perform("tab:explore_tabs=1");
        assertTrue(driver.await(() -> ids().toString().equals("[4]")));

        // The banner's first child is the ViewPager that holds the slides.
        ViewPager slides = (ViewPager) ((ViewGroup) driver.find("banner")).getChildAt(0);
        assertTrue(driver.await(() -> slides.getAdapter().getCount() == 2));
        driver.perform("tap:banner");
        assertEquals(BannerWebActivity.class, driver.top().getClass());
        // The first slide opens BannerWebActivity on slides/1.html under the server's base URL.
        assertEquals(server.baseUrl() + "slides/1.html", shadowOf((WebView) driver.find("slide_web")).getLastLoadedUrl());
        driver.perform("back");
        slides.setCurrentItem(1);
        driver.perform("tap:banner");
        // Tapping the second slide opens nothing and leaves MainActivity on top.
        assertEquals(MainActivity.class, driver.top().getClass());

        driver.perform("tap:text1");
        assertEquals(ProfileActivity.class, driver.top().getClass());
        // text1 opens the profile of user 4, the author of the first note.
        assertEquals(4, driver.top().getIntent().getIntExtra("user_id", 0));
        driver.perform("back");
        driver.perform("tap:explore_search");
        assertEquals(ExploreSearchActivity.class, driver.top().getClass());
        driver.perform("back");
        driver.perform("tap:explore_map");
        assertEquals(BaiduMapActivity.class, driver.top().getClass());
    }

    @Test
    public void labelsGridLoadsAPageAtTheEndAndAPullStartsAgain() throws Exception {
        // Adds 12 notes, ids 101 to 112, under the label of tab 2.
        addNotes(101, 112, "旅行");
        openExplore();
        driver.perform("tab:explore_tabs=2");
        assertTrue(driver.await(() -> ids().size() == 10));
        // The first page holds 10 notes with the highest id first: 112 down to 103.
        assertEquals(112, (int) ids().get(0));

        driver.perform("scroll:explorelist");
        assertTrue(driver.await(() -> ids().size() == 12));
        // Scrolling to the end appends the last 2, so 101 ends up at index 11.
        assertEquals(101, (int) ids().get(11));

        addNotes(113, 113, "旅行");
        driver.perform("pull:swipeLayout");
        // A pull replaces the list with a new first page rather than appending to it, so the newly
        // added 113 is first and the size drops back to 10.
        assertTrue(driver.await(() -> ids().size() == 10 && ids().get(0) == 113));

        // Clearing the active network makes the next pull fail before any request. That pull
        // empties the grid, shows the none view and toasts the error.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        driver.perform("pull:swipeLayout");
        assertTrue(ids().isEmpty());
        assertTrue(driver.find("none").isShown());
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndARepostReloadsFromTheFirstPage() throws Exception {
        addNotes(101, 125, "旅行");
        openExplore();
        driver.perform("tab:explore_tabs=2");
        assertTrue(driver.await(() -> ids().size() == 10));
        // With the server gone, the request for page 2 fails and the grid keeps its first 10
        // notes.
        server.stop();
        driver.perform("scroll:explorelist");
        assertTrue(driver.await(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast())));

        server = driver.startServer();
        // The restarted server has its own store, so the 25 notes are added to it again.
        store = server.store();
        addNotes(101, 125, "旅行");
        driver.perform("scroll:explorelist");
        assertTrue(driver.await(() -> ids().size() == 20));
        // The retried page is page 2 and not page 3. Page 1 held 125 down to 116, so index 10 is
        // 115.
        assertEquals(115, (int) ids().get(10));

        driver.perform("tapat:imageView=0");
        ((NoteDetailActivity) driver.top()).onActivityResult(HomeFragment.TRANSPOND_REQUEST_CODE, Activity.RESULT_OK, null);
        driver.perform("tap:btn_back");
        // After the repost, going back reloads the grid from page 1, so it has 10 notes with 125
        // first.
        assertTrue(driver.await(() -> ids().size() == 10 && ids().get(0) == 125));
    }

    @Test
    public void aLabelPageMadeAgainByTheSystemKeepsItsLabelAndATapWhileRebindingIsIgnored() throws Exception {
        addNotes(101, 102, "旅行");
        openExplore();
        // The view is taken before the rebind and clicked while the rebind is still pending.
        View like = driver.find("btn_like");
        ((RecyclerView) driver.find("explorelist")).getAdapter().notifyDataSetChanged();
        like.performClick();
        driver.idle(500);
        // The user is logged out and a logged-out like normally opens LoginActivity, so staying on
        // MainActivity shows the tap was ignored.
        assertEquals(MainActivity.class, driver.top().getClass());

        FragmentActivity main = (FragmentActivity) driver.top();
        // Builds the fragment through Fragment.instantiate from newInstance's arguments alone, the
        // way the system rebuilds one. Its 2 notes prove the label came back from those arguments.
        Fragment again = Fragment.instantiate(main, ExploreListFragment.class.getName(), ExploreListFragment.newInstance(2, "旅行").getArguments());
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, again).commitNow();
        RecyclerView grid = (RecyclerView) again.getView().findViewById(R.id.explorelist);
        assertTrue(driver.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2));
    }

    @Test
    public void likeFromTheGridAndFromTheDetailShowsInTheGrid() throws Exception {
        openExplore();
        driver.perform("tap:btn_like");
        // A logged-out like sends the user to log in.
        assertEquals(LoginActivity.class, driver.top().getClass());
        driver.perform("tap:login_close");

        driver.logIn(1);
        driver.perform("tap:btn_like");
        assertTrue(driver.await(() -> grid().get(0).getIsfavoured() == 1));
        // The like takes the first note from 1 like to 2 and stores one favours row for user 1.
        assertEquals(2, grid().get(0).getLikes());
        assertEquals(1, store.find("favours", r -> r.get("user_id").getAsInt() == 1).size());
        assertEquals(R.mipmap.icon_explore_qxdz, shadowOf(((ImageView) driver.find("btn_like")).getDrawable()).getCreatedFromResId());

        driver.perform("tap:imageView");
        assertEquals(NoteDetailActivity.class, driver.top().getClass());
        // The detail gets the tapped note, note 1, as a serializable extra.
        assertEquals(1, ((Note) driver.top().getIntent().getSerializableExtra("note")).getId());
        driver.perform("tap:btn_like");
        assertTrue(driver.await(() -> store.find("favours", r -> r.get("user_id").getAsInt() == 1).isEmpty()));
        driver.perform("tap:btn_back");
        assertEquals(MainActivity.class, driver.top().getClass());
        assertEquals(1, grid().get(0).getLikes());
        // Unliking in the detail carries back to the grid: the count returns to 1 and the icon
        // reverts.
        assertEquals(R.mipmap.icon_explore_dz, shadowOf(((ImageView) driver.find("btn_like")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLikeAnsweredAfterAPullLeavesTheNewListAlone() throws Exception {
        // an exception in an answer's handler would end the app on a device
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors sent to RxJava's global handler instead of letting them escape, so the
        // test can assert that there were none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        driver.logIn(1);
        openExplore();
        driver.find("btn_like").performClick();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        driver.perform("pull:swipeLayout");
        // The like reached the server even though the pull ran before its answer.
        assertTrue(driver.await(() -> store.find("favours", r -> r.get("user_id").getAsInt() == 1).size() == 1));
        driver.idle(500);
        // The handler is reset before the assertions, so a failing assertion cannot leave it set
        // for later tests.
        RxJavaPlugins.reset();
        // The answer to the earlier like must not refill the list that the failed pull emptied.
        assertTrue(ids().isEmpty());
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void shareCopiesTheLinkAndALoggedOutShareNamesTheApp() throws Exception {
        store.delete("config", r -> true);
        // Marks that package as installed, so the share sheet's share_qq option has an app to hand
        // off to.
        driver.perform("install:com.tencent.mobileqq");
        openExplore();
        driver.perform("tap:btn_share");
        driver.perform("tap:share_qq");
        // handedOff collects the intents the driver passed to other apps, and the last one is the
        // share just made.
        assertTrue(driver.await(() -> !driver.handedOff.isEmpty()));
        Intent qq = driver.handedOff.get(driver.handedOff.size() - 1);
        assertEquals("我分享了立体阿花在\"Social3D\"发的一条VR动态，效果棒棒哒", qq.getStringExtra(Intent.EXTRA_SUBJECT));

        driver.perform("tap:btn_share");
        driver.perform("tap:share_copy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(driver.await(() -> clipboard.hasPrimaryClip()));
        // The copied text is the share link, then a CRLF, then the note's text.
        assertEquals("http://share.example/share?id=1\r\n第一次拍会转的花，歪歪手机看看",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
