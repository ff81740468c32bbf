/*
 * Exercises the feed's note cards in Robolectric against a local backend replacement. Each test
 * seeds or edits the server's store, drives the app through AppDriver's string actions, then
 * checks both the adapter's Note objects and the store's rows. JUnit builds a fresh driver and
 * server before each test and stops the server after it, so store edits never leak into the next
 * test. Most tests reach the feed through openFeed. driver.logIn only stores the user on the
 * device, so it works before the feed opens or while it is already shown.
 */
package com.tornelix.social3d.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.support.v7.widget.RecyclerView;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tornelix.social3d.R;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.CallFriendListActivity;
import com.tornelix.social3d.ui.activity.MainActivity;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;
import com.tornelix.social3d.ui.custom.IconDialog;
import com.tornelix.social3d.ui.custom.InputDialog;
import com.tornelix.social3d.ui.custom.ReportDialog;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home feed and the actions on a note's card: like, collect, quick comment, share, report, visibility, delete. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Recreated before each test; its looper, activity stack and hand-off lists hold that test's
     * state only.
     */
    private AppDriver driver;
    private Store store;

    @Before
    public void startServer() throws Exception {
        // false keeps the driver quiet: no printed screens, no screenshots.
        driver = new AppDriver(false);
        store = driver.startServer().store();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /**
     * MainActivity asks for permissions on start, so "allow" must answer that request before the
     * feed loads; await gives up after 10 s and the assertTrue then fails.
     */
    private void openFeed() throws Exception {
        driver.launch(MainActivity.class);
        driver.perform("allow");
        assertTrue(driver.await(() -> driver.notes().size() > 0));
    }

    /**
     * Builds an insertable note from a copy of stored note 1, so every field the card reads is
     * filled.
     */
    private JsonObject note(int id, int userId, int right) {
        // deepCopy keeps the property edits below off the stored note 1 itself.
        JsonObject note = store.get("notes", 1).deepCopy();
        note.addProperty("id", id);
        note.addProperty("user_id", userId);
        note.addProperty("right", right);
        note.addProperty("content", "note " + id);
        return note;
    }

    /**
     * Only the latest toast counts, so an earlier toast with the same text cannot satisfy a later
     * check.
     */
    private boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedShowsNewestFirstAndLoadsTheNextPageAtTheEnd() throws Exception {
        // Twelve notes, ids 101 to 112, by user 2 with right 3, all newer than the seeded ones.
        for (int id = 101; id <= 112; id++) {
            store.insert("notes", note(id, 2, 3));
        }
        openFeed();
        // The first page holds 10 notes, so only 103 to 112 are shown; the highest id comes first.
        assertEquals(10, driver.notes().size());
        assertEquals(112, driver.notes().get(0).getId());
        assertEquals("立体阿花", driver.notes().get(0).getUsername());

        // Scrolling to the last row triggers the next page: the 2 remaining inserted notes plus
        // the 3 seeded ones make 15, ending at the oldest, note 1.
        driver.perform("scroll:recyclerView");
        assertTrue(driver.await(() -> driver.notes().size() == 15));
        assertEquals(1, driver.notes().get(14).getId());
    }

    @Test
    public void likeTogglesTheCountAndLoggedOutTapsOpenLogin() throws Exception {
        openFeed();
        // Logged out, both the like and the comment buttons open LoginActivity instead of acting.
        driver.perform("tapat:btn_parse=0");
        assertEquals(LoginActivity.class, driver.top().getClass());
        driver.perform("back");

        driver.perform("tapat:btn_comment=0");
        assertEquals(LoginActivity.class, driver.top().getClass());
        driver.perform("back");

        // Logging in while the feed is shown takes effect on the next tap without reloading the
        // list.
        driver.logIn(1);
        driver.perform("tapat:btn_parse=0");
        Note first = driver.notes().get(0);
        // `first` is the adapter's own object, so it changes in place when the server answers;
        // await polls that same object.
        assertTrue(driver.await(() -> first.getIsfavoured() == 1));
        assertEquals(1, first.getLikes());
        assertEquals("1", ((TextView) driver.findAll("parse_num").get(0)).getText().toString());
        assertEquals(1, store.get("notes", first.getId()).get("likes").getAsInt());

        // A second tap undoes the like on the card and in the store.
        driver.perform("tapat:btn_parse=0");
        assertTrue(driver.await(() -> first.getIsfavoured() == 0));
        assertEquals(0, store.get("notes", first.getId()).get("likes").getAsInt());
    }

    @Test
    public void aCardBoundAgainShowsTheLocationOfItsNewNoteAndATapMeanwhileIsIgnored() throws Exception {
        openFeed();
        assertEquals(1, driver.notes().get(2).getId());
        RecyclerView list = (RecyclerView) driver.find("recyclerView");
        // A holder made outside the list's layout lets one card be bound twice in a row and
        // inspected directly.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(card, 0);
        // Position 0 hides its time and location row; rebinding to position 2 (note 1) must show
        // it again rather than keep the hidden state left by the first bind.
        assertEquals(View.GONE, card.itemView.findViewById(R.id.lay_time).getVisibility());
        list.getAdapter().bindViewHolder(card, 2);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.lay_time).getVisibility());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.location).getVisibility());
        assertEquals("深圳市", ((TextView) card.itemView.findViewById(R.id.location)).getText().toString());

        View like = driver.findAll("btn_parse").get(0);
        // Marks the list's data stale before the old card's like button is tapped; still logged
        // out, a handled tap would open LoginActivity, so staying on MainActivity shows the tap
        // was dropped.
        list.getAdapter().notifyDataSetChanged();
        like.performClick();
        driver.idle(500);
        assertEquals(MainActivity.class, driver.top().getClass());
    }

    @Test
    public void collectTogglesTheNoteInTheUsersCollection() throws Exception {
        driver.logIn(1);
        openFeed();
        Note first = driver.notes().get(0);
        driver.perform("tapat:btn_collection=0");
        assertTrue(driver.await(() -> first.getIs_gallery() == 1));
        assertTrue(toasted("收藏成功"));
        assertEquals(1, store.find("gallery", r -> r.get("notes_id").getAsInt() == first.getId()).size());

        driver.perform("tapat:btn_collection=0");
        // Uncollecting sets is_gallery to 2, not back to 0.
        assertTrue(driver.await(() -> first.getIs_gallery() == 2));
        assertTrue(toasted("取消收藏"));
        assertEquals(0, store.find("gallery", r -> r.get("notes_id").getAsInt() == first.getId()).size());
    }

    @Test
    public void quickCommentIsPostedAndShownFirstInTheCard() throws Exception {
        driver.logIn(1);
        // Removing user 1's notes makes note 4 the first card, so the comment goes on another
        // user's note.
        store.delete("notes", r -> r.get("user_id").getAsInt() == 1);
        openFeed();
        Note first = driver.notes().get(0);
        assertEquals(4, first.getId());
        driver.perform("tapat:btn_comment=0");
        driver.perform("type:edit_input=好看");
        driver.perform("tap:send");
        assertTrue(driver.await(() -> first.getComments() == 1));
        // The card's comment line starts with the commenter's name, then the text.
        assertTrue(((TextView) driver.findAll("comments").get(0)).getText().toString().startsWith("三维小明 好看"));
        assertEquals("好看", store.find("comments", r -> r.get("notes_id").getAsInt() == 4).get(0).get("content").getAsString());
    }

    /** The share the app handed to the app of that package. */
    private Intent handedTo(String packageName) throws Exception {
        // Returns the first matching intent, so an older hand-off to the same package would win;
        // see the clear before the second WeChat share.
        assertTrue(driver.await(() -> driver.handedOff.stream().anyMatch(i -> packageName.equals(i.getPackage()))));
        return driver.handedOff.stream().filter(i -> packageName.equals(i.getPackage())).findFirst().get();
    }

    @Test
    public void eachShareTargetSharesTheNoteWithTheServersTitle() throws Exception {
        driver.logIn(1);
        openFeed();
        int id = driver.notes().get(0).getId();
        String title = "我在Social3D发了一条VR动态，快来围观吧";

        driver.perform("tapat:btn_share=0");
        driver.perform("tap:share_wx_friend");
        // With WeChat not installed, both WeChat targets only toast and hand nothing off.
        assertTrue(driver.await(() -> toasted("您还未安装微信客户端")));
        driver.perform("tapat:btn_share=0");
        driver.perform("tap:share_wx_group");
        assertTrue(driver.await(() -> toasted("您还未安装微信客户端")));
        // Registers the package with the shadow PackageManager so the app's installed-check
        // passes.
        driver.perform("install:com.tencent.mm");
        driver.perform("tapat:btn_share=0");
        driver.perform("tap:share_wx_friend");
        Intent friend = handedTo("com.tencent.mm");
        // The friend target uses the session scene; the group target below uses the timeline
        // scene.
        assertEquals(SendMessageToWX.Req.SCENE_SESSION, friend.getIntExtra("scene", -1));
        assertTrue(friend.getStringExtra(Intent.EXTRA_TEXT).startsWith(title));
        assertTrue(friend.getStringExtra(Intent.EXTRA_TEXT).endsWith("share?id=" + id));
        // Without clearing, handedTo would return the friend share again and the timeline check
        // would read the wrong intent.
        driver.handedOff.clear();
        driver.perform("tapat:btn_share=0");
        driver.perform("tap:share_wx_group");
        assertEquals(SendMessageToWX.Req.SCENE_TIMELINE, handedTo("com.tencent.mm").getIntExtra("scene", -1));

        // QQ and Weibo are different packages, so their hand-offs need no clearing.
        driver.perform("install:com.tencent.mobileqq");
        driver.perform("install:com.sina.weibo");
        driver.perform("tapat:btn_share=0");
        driver.perform("tap:share_qq");
        Intent qq = handedTo("com.tencent.mobileqq");
        assertTrue(qq.getStringExtra(Intent.EXTRA_TEXT).startsWith(title));
        assertTrue(qq.getStringExtra(Intent.EXTRA_TEXT).endsWith("share?id=" + id));
        driver.perform("tapat:btn_share=0");
        driver.perform("tap:share_weibo");
        assertTrue(handedTo("com.sina.weibo").getStringExtra(Intent.EXTRA_TEXT).startsWith(title));

        driver.perform("tapat:btn_share=0");
        driver.perform("tap:share_copy");
        assertTrue(driver.await(() -> toasted("复制成功!")));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text holds the share link followed by CRLF.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("share?id=" + id + "\r\n"));

        driver.perform("tapat:btn_share=0");
        driver.perform("tap:share_friend");
        assertTrue(driver.await(() -> driver.top() instanceof CallFriendListActivity));
        // Sharing to a friend inside the app goes to CallFriendListActivity as a TRANSMIT,
        // carrying the same title text.
        assertEquals("TRANSMIT", driver.top().getIntent().getStringExtra("type"));
        assertTrue(driver.top().getIntent().getStringExtra("content").startsWith(title));
    }

    @Test
    public void aShareWithoutAServerTitleNamesTheApp() throws Exception {
        // With no config rows the server sends no share title, so the app's fallback, which quotes
        // the app name, is used.
        store.delete("config", r -> true);
        driver.logIn(1);
        openFeed();
        driver.perform("tapat:btn_share=0");
        driver.perform("tap:share_friend");
        assertTrue(driver.await(() -> driver.top() instanceof CallFriendListActivity));
        assertTrue(driver.top().getIntent().getStringExtra("content").startsWith("我在\"Social3D\"发了一条VR动态"));
    }

    @Test
    public void reportSendsTheChosenOrTypedReasonAndShowsARefusal() throws Exception {
        driver.logIn(1);
        openFeed();
        int id = driver.notes().get(0).getId();
        driver.perform("tapat:chang_btn=0");
        driver.perform("tap:report");
        // Picking reason row 1 submits at once, using that row's text as the report content.
        driver.perform("tapat:reason=1");
        assertTrue(driver.await(() -> toasted("举报成功！")));
        assertEquals("色情低俗", store.find("reports", r -> r.get("link_id").getAsInt() == id).get(0).get("content").getAsString());

        driver.perform("tapat:chang_btn=0");
        driver.perform("tap:report");
        // Row 0 instead opens a text field and sends only on submit, with the typed text.
        driver.perform("tapat:reason=0");
        driver.perform("type:content=抄袭");
        driver.perform("tap:submit");
        assertTrue(driver.await(() -> store.find("reports", r -> r.get("content").getAsString().equals("抄袭")).size() == 1));

        // Once the note is gone from the store the server refuses the report and the app toasts
        // the failure.
        store.delete("notes", r -> r.get("id").getAsInt() == id);
        driver.perform("tapat:chang_btn=0");
        driver.perform("tap:report");
        driver.perform("tapat:reason=2");
        assertTrue(driver.await(() -> toasted("举报失败！")));
    }

    @Test
    public void noteDialogsMadeWithoutAListenerKeepTheirTextAndTakeTheirTaps() throws Exception {
        Activity main = driver.launch(MainActivity.class);
        // Each dialog is built with no listener attached; the taps below must not fail and the
        // dialogs must keep their own behaviour.
        new IconDialog(main, R.style.dialog).setContent("删除这条笔记？").show();
        driver.idle(100);
        assertEquals("删除这条笔记？", driver.text("content"));
        driver.perform("tap:cancel");

        new InputDialog(main, R.style.inputdialog).show();
        driver.perform("type:edit_input=好看");
        driver.perform("tap:send");
        // Send empties the input even with no listener to take the text.
        assertEquals("", driver.text("edit_input"));

        ReportDialog report = new ReportDialog(main, R.style.dialog);
        report.show();
        driver.perform("tap:report");
        // Tapping report inside a ReportDialog with no listener leaves it open.
        assertTrue(report.isShowing());
    }

    @Test
    public void ownNoteChangesVisibilityAndIsDeletedFromTheProfile() throws Exception {
        driver.logIn(1);
        openFeed();
        assertEquals(1, driver.notes().get(0).getUser_id());
        driver.perform("tapat:lay_profile=0");
        // notes() now reads the profile's list, which shows user 1's two notes.
        assertTrue(driver.await(() -> driver.top() instanceof ProfileActivity && driver.notes().size() == 2));
        Note own = driver.notes().get(0);
        assertEquals(1, own.getRight());

        driver.perform("tapat:chang_btn=0");
        // The lay_2 choice sets the visibility to 3, both on the shown note and in the store.
        driver.perform("tap:lay_2");
        assertTrue(driver.await(() -> own.getRight() == 3));
        assertEquals(3, store.get("notes", own.getId()).get("right").getAsInt());

        driver.perform("tapat:chang_btn=0");
        driver.perform("tap:lay_delete");
        // Deletion needs the confirm dialog's submit; after that the note leaves both the list and
        // the store.
        driver.perform("tap:submit");
        assertTrue(driver.await(() -> driver.notes().size() == 1));
        assertEquals(null, store.get("notes", own.getId()));
        assertFalse(driver.notes().get(0).getId() == own.getId());
    }

    @Test
    public void mentionInANoteOpensTheProfileOfTheNamedUser() throws Exception {
        // Adds user tom with id 9 so a mention of that name has a profile to open.
        store.addUser(new Gson().fromJson("{\"id\":9,\"username\":\"tom\",\"avatar\":\"\"}", JsonObject.class));
        JsonObject note = note(120, 2, 3);
        note.addProperty("content", "和 @tom");
        store.insert("notes", note);
        openFeed();
        TextView text = (TextView) driver.findAll("expand_text_view").get(0);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // The mention becomes a link with the app's own scheme, carrying the username in the
        // content query parameter.
        assertEquals("devdiv://yaoyao_profile/?content=tom", links[0].getURL());
        // Clicking the span starts a VIEW intent that resolves to the app's ProfileActivity, which
        // the driver then hosts.
        links[0].onClick(text);
        driver.idle(500);
        assertTrue(driver.top() instanceof ProfileActivity);
        assertEquals("tom", driver.top().getIntent().getData().getQueryParameter("content"));
    }

    @Test
    public void offlineFeedShowsTheNetworkError() throws Exception {
        // With no active network set before launch, the feed's first load fails.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        driver.launch(MainActivity.class);
        driver.perform("allow");
        // The toast and the error view appear during the idle that follows "allow", so no await is
        // needed.
        assertTrue(toasted("网络连接失败"));
        assertTrue(driver.find("networkErro").isShown());
    }
}
