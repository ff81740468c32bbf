package com.tornelix.social3d.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.server.BackendServer;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.MainActivity;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;
import com.tornelix.social3d.ui.activity.mine.SettingActivity;
import com.tornelix.social3d.ui.activity.mine.TutorialActivity;
import com.tornelix.social3d.ui.activity.mine.TutorialsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Settings: feedback, the tutorials and their video, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private AppDriver driver;
    private BackendServer server;
    private Store store;

    @Before
    public void openSettings() throws Exception {
        driver = new AppDriver(false);
        server = driver.startServer();
        store = server.store();
        driver.logIn(1);
        driver.launch(MainActivity.class);
        driver.perform("tap:tab_mine");
        driver.perform("tap:setting");
        assertTrue(driver.top() instanceof SettingActivity);
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        driver.perform("tap:setting_feedback_send");
        assertTrue(driver.await(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast())));
        driver.perform("type:setting_feedback=希望支持更长的视频");
        driver.perform("tap:setting_feedback_send");
        assertTrue(driver.await(() -> "感谢您提出的宝贵意见".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("希望支持更长的视频", store.find("feedback", r -> r.get("user_id").getAsInt() == 1).get(0).get("content").getAsString());
    }

    @Test
    public void logOutEndsTheLoginAndTheMineTabReopensLogin() throws Exception {
        driver.perform("tap:setting_logout");
        assertTrue(driver.await(() -> driver.top() instanceof LoginActivity));
        assertNull(UserKeeper.readUser());
        assertNull(store.token(1));
    }

    @Test
    public void loginCancelledAfterLogOutLeavesNoUserOnTheMineTab() throws Exception {
        driver.perform("tap:setting_logout");
        assertTrue(driver.await(() -> driver.top() instanceof LoginActivity));
        driver.perform("tap:login_close");
        assertTrue(driver.top() instanceof MainActivity);
        driver.perform("tap:tab_mine");
        assertTrue(driver.findAll("username").isEmpty());
        assertEquals("0", driver.text("num_fans"));
    }

    @Test
    public void tutorialsOpenTheirVideoFromTheServer() throws Exception {
        driver.perform("tap:setting_tutorials");
        assertTrue(driver.top() instanceof TutorialsActivity);
        assertTrue(driver.await(() -> driver.text("text2").equals("怎么看三维笔记")));
        driver.perform("tap:image2_2");
        assertTrue(driver.top() instanceof TutorialActivity);
        MediaPlayer player = ReflectionHelpers.getField(driver.top(), "mediaPlayer");
        assertTrue(driver.await(player::isPlaying));
        View surface = driver.find("surfaceView1");
        assertEquals(160f / 90, (float) surface.getLayoutParams().width / surface.getLayoutParams().height, 0.05f);
        assertEquals(server.baseUrl() + "help/2.mp4", driver.top().getIntent().getStringExtra("tutorial"));
    }

    @Test
    public void bufferingWithoutAKnownDurationOnlyShowsTheBuffer() throws Exception {
        driver.perform("tap:setting_tutorials");
        assertTrue(driver.await(() -> driver.text("text2").equals("怎么看三维笔记")));
        driver.perform("tap:image2_2");
        TutorialActivity tutorial = (TutorialActivity) driver.top();
        assertTrue(driver.await(tutorial.mediaPlayer::isPlaying));
        shadowOf(tutorial.mediaPlayer).getMediaInfo().duration = 0;
        tutorial.onBufferingUpdate(tutorial.mediaPlayer, 30);
        assertEquals(30, ((SeekBar) driver.find("skbProgress")).getSecondaryProgress());
    }
}
