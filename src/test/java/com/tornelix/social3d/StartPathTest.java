package com.tornelix.social3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.keeper.GuideKeeper;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.Guide;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.server.BackendServer;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.Guide2Activity;
import com.tornelix.social3d.ui.activity.MainActivity;
import com.tornelix.social3d.ui.activity.SplashActivity;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;
import com.tornelix.social3d.ui.custom.UpDateDialog;
import com.tornelix.social3d.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start path: launch routing, password login, and the main screen's session and version checks. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private static final String PHONE = "13800000000";
    private static final String PASSWORD = "123456";

    private AppDriver driver;
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver(false);
        server = driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private void keepGuide(int versionCode) {
        Guide guide = new Guide();
        guide.setIsFirst(1);
        guide.setVersionCode(versionCode);
        GuideKeeper.keepGuide(guide);
    }

    private Class<?> launchSplash() throws Exception {
        driver.launch(SplashActivity.class);
        driver.idle(3500);
        return driver.top().getClass();
    }

    private void login(String password) throws Exception {
        driver.perform("type:login_username=" + PHONE);
        driver.perform("type:login_password=" + password);
        driver.perform("tap:login_login");
    }

    @Test
    public void firstLaunchShowsTheGuideOnceForEachVersion() throws Exception {
        int version = Utils.getVersionCode(RuntimeEnvironment.getApplication());
        assertEquals(Guide2Activity.class, launchSplash());

        driver.perform("tap:guide_start");
        assertEquals(LoginActivity.class, driver.top().getClass());
        assertEquals(1, GuideKeeper.readGuide().getIsFirst());
        assertEquals(version, GuideKeeper.readGuide().getVersionCode());

        assertEquals(LoginActivity.class, launchSplash());
        keepGuide(version + 1);
        assertEquals(Guide2Activity.class, launchSplash());
    }

    @Test
    public void splashLeftWithBackOpensNothingLater() throws Exception {
        driver.launch(SplashActivity.class);
        driver.perform("back");
        driver.idle(3500);
        assertNull(driver.top());
    }

    @Test
    public void keptGuideOpensTheMainScreenForALoggedInUser() throws Exception {
        keepGuide(Utils.getVersionCode(RuntimeEnvironment.getApplication()));
        driver.logIn(1);
        assertEquals(MainActivity.class, launchSplash());
    }

    @Test
    public void passwordLoginKeepsTheUserAndOpensTheMainScreen() throws Exception {
        keepGuide(Utils.getVersionCode(RuntimeEnvironment.getApplication()));
        assertEquals(LoginActivity.class, launchSplash());

        login(PASSWORD + "0");
        assertTrue(driver.await(() -> ((TextView) driver.find("login_tips")).length() > 0));
        assertEquals("账号或密码错误", driver.text("login_tips"));
        assertNull(UserKeeper.readUser());

        login(PASSWORD);
        assertTrue(driver.await(() -> driver.top() instanceof MainActivity));
        User user = UserKeeper.readUser();
        assertEquals(PHONE, user.getPhone());
        assertEquals(server.store().token(1), user.getToken());
        driver.idle(1000);
        assertTrue(driver.top() instanceof MainActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog != null && dialog.isShowing());
    }

    @Test
    public void loginRequestThatFailsIsShownOnTheLoginScreen() throws Exception {
        server.route("/api/login", d -> {
            throw new IllegalStateException("server down");
        });
        driver.launch(LoginActivity.class);
        login(PASSWORD);
        assertTrue(driver.await(() -> driver.text("login_tips").equals("登录失败")));
        assertNull(UserKeeper.readUser());
    }

    @Test
    public void rejectedTokenLogsOutAndLoginReturnsToTheMainScreen() throws Exception {
        UserKeeper.keepUser(new Gson().fromJson("{\"id\":1,\"token\":\"a token of an older login\"}", User.class));
        driver.launch(MainActivity.class);
        assertTrue(driver.await(() -> driver.top() instanceof LoginActivity));
        assertNull(UserKeeper.readUser());

        login(PASSWORD);
        assertTrue(driver.await(() -> driver.top() instanceof MainActivity));
        assertNotNull(UserKeeper.readUser());
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        String url = "http://127.0.0.1/social3d-2.apk";
        server.store().appVersion = new Store.AppVersion(2, "1.1", url, "新版本");
        driver.launch(MainActivity.class);
        assertTrue(driver.await(() -> ShadowDialog.getLatestDialog() instanceof UpDateDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        driver.perform("tap:update");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent download = driver.handedOff.get(0);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(url, download.getDataString());
    }
}
