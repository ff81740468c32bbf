/*
 * Checks reminders and friend picking for user 1, who is logged in before every test. Reminders
 * are added to the store through PeopleApi, the "push" action turns on the Mine tab's dot, and the
 * list must show each kind of reminder with its text. Friend picking builds a
 * CallFriendListActivity from an intent whose type extra decides the outcome: "TRANSMIT" forwards
 * the content over the IM connection, which depends on MainActivity having started first, while a
 * null type returns the picked name as an activity result.
 */
package com.tornelix.social3d.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tornelix.social3d.R;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.server.PeopleApi;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.CallFriendListActivity;
import com.tornelix.social3d.ui.activity.MainActivity;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.ui.activity.RemindListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


/** Reminders with the Mine tab's dot, and picking a friend (forward a note, or @ a friend when publishing). */
@RunWith(RobolectricTestRunner.class)
public class RemindAndFriendTest {
    private AppDriver driver;
    private Store store;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver(false);
        store = driver.startServer().store();
        // Every test here runs as user 1.
        driver.logIn(1);
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void pushShowsTheDotAndTheListShowsEachKindOfReminder() throws Exception {
        JsonObject note = new JsonObject();
        note.addProperty("user_id", 1);
        note.addProperty("domain", "http://127.0.0.1:1/");
        note.addProperty("path", "notes/1/");
        // The store assigns the note's id, which the reminders then refer to.
        int noteId = store.insert("notes", note).get("id").getAsInt();
        PeopleApi.remind(store, 1, 2, 3, noteId, "");
        // A reminder built from the mention in this text; the list must later quote the text in
        // its content.
        PeopleApi.remindMentions(store, 2, noteId, "看 @三维小明 拍的");
        PeopleApi.remind(store, 1, 1, 1, 0, "");

        driver.launch(MainActivity.class);
        driver.perform("tap:tab_mine");
        // The dot stays hidden until the "push" action, even though the reminders already exist in
        // the store.
        assertFalse(driver.top().findViewById(R.id.remind_tips).isShown());
        driver.perform("push");
        assertTrue(driver.top().findViewById(R.id.remind_tips).isShown());

        driver.perform("tap:lay_prompt");
        assertTrue(driver.top() instanceof RemindListActivity);
        assertTrue(driver.await(() -> driver.findAll("content").size() == 4));
        // The list must hold four entries in this order, including the mention built above.
        assertEquals("[立体阿花, 旋转老王, 立体阿花, 旋转老王]", driver.texts("username").toString());
        assertEquals("[在\"看 @三维小明 拍的\"帖子提到了你, 为你的帖子点赞, 关注你啦, 关注你啦]", driver.texts("content").toString());
        driver.perform("back");
        // Opening the list clears the dot, so it stays hidden after going back.
        assertFalse(driver.top().findViewById(R.id.remind_tips).isShown());
    }

    @Test
    public void aTapOnAnAvatarWhileTheListIsUpdatedIsLeftAndTheNextOpensTheProfile() throws Exception {
        driver.launch(RemindListActivity.class);
        assertTrue(driver.await(() -> driver.findAll("avatar").size() == 2));
        ((RecyclerView) driver.find("recyclerView")).getAdapter().notifyDataSetChanged();
        driver.findAll("avatar").get(0).performClick();
        driver.idle(500);
        assertTrue(driver.top() instanceof RemindListActivity);
        // The next tap on the same row, made through the driver, opens the profile.
        driver.perform("tapat:avatar=0");
        assertTrue(driver.top() instanceof ProfileActivity);
    }

    @Test
    public void noRemindersShowTheEmptyView() throws Exception {
        // With every reminder deleted, only the empty view may show.
        store.delete("reminds", r -> true);
        driver.launch(MainActivity.class);
        driver.perform("tap:tab_mine");
        driver.perform("tap:lay_prompt");
        assertTrue(driver.await(() -> driver.top().findViewById(R.id.none).isShown()));
    }

    /**
     * Adds a follow from 1 to 2 so the list has two friends, passes the content to send, and
     * checks that searching "老" leaves only "旋转老王"; the activity is returned so callers can check
     * whether it finished.
     */
    private Activity openFriends(String type) throws Exception {
        JsonObject follow = new JsonObject();
        follow.addProperty("user_id", 1);
        follow.addProperty("user2_id", 2);
        store.insert("follows", follow);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallFriendListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", "好看 http://share.example/share?id=1");
        Activity activity = driver.launch(intent);
        assertTrue(driver.await(() -> driver.texts("username").size() == 2));
        driver.perform("type:edit_search=老");
        assertEquals("[旋转老王]", driver.texts("username").toString());
        return activity;
    }

    @Test
    public void forwardAfterAStartWithASavedLoginSendsTheNoteToTheFriendFoundBySearch() throws Exception {
        // MainActivity starts first to begin the session from the saved login; the other forward
        // test skips this and fails.
        driver.launch(MainActivity.class);
        Activity friends = openFriends("TRANSMIT");
        driver.perform("item:listview=0");
        assertEquals("已转发给旋转老王", ShadowToast.getTextOfLatestToast());
        assertTrue(friends.isFinishing());
        // The IM log must record a send to user 3, the friend picked, with the content exactly as
        // passed in the intent.
        assertTrue(ShadowLog.getLogsForTag("RongIM").stream()
                .anyMatch(l -> l.msg.equals("sent to 3: 好看 http://share.example/share?id=1")));
    }

    @Test
    public void forwardWithoutAnImConnectionFailsAndStays() throws Exception {
        Activity friends = openFriends("TRANSMIT");
        driver.perform("item:listview=0");
        assertEquals("转发失败", ShadowToast.getTextOfLatestToast());
        // A failed forward shows a toast and leaves the list open for another try.
        assertFalse(friends.isFinishing());
    }

    @Test
    public void pickingAFriendForAPostGivesTheNameBack() throws Exception {
        // Without a type the list is used to @ a friend: the pick finishes it with RESULT_OK and
        // the name in "username".
        Activity friends = openFriends(null);
        driver.perform("item:listview=0");
        assertTrue(friends.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(friends).getResultCode());
        assertEquals("旋转老王", shadowOf(friends).getResultIntent().getStringExtra("username"));
    }
}
