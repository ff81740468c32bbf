/*
 * Drives WeChat sign-in from the login screen against a local server whose Store holds the wechat
 * bindings and the users. Before each test the server and the login screen start, and afterwards
 * the driver stops. signInWithWeChat installs the client, taps the button and hands back the
 * profile. The tests differ in what the Store holds beforehand: a binding for OPENID logs the user
 * straight in, while no binding leads to the bind-phone screen. Assertions then read both the user
 * the app keeps (UserKeeper) and the Store's rows.
 */
package com.tornelix.social3d.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;
import com.tornelix.social3d.ui.activity.mine.ThirdPartBindPhoneActivity;
import com.tornelix.social3d.ui.custom.CommomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat login: a known WeChat user, a new one who binds a new phone, and one whose phone has an account. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    /**
     * The seeded binding and boundUser both look for OPENID, so these tests rely on this profile
     * signing in as that openid.
     */
    private static final String PROFILE = "src/test/resources/account/wechat.json";
    private static final String OPENID = "o-wx-user-1";

    private AppDriver driver;
    private Store store;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver(false);
        store = driver.startServer().store();
        driver.launch(LoginActivity.class);
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /**
     * The install step must come before the tap; without it the tap only shows the not-installed
     * toast, as withoutWeChatNothingIsAsked checks.
     */
    private void signInWithWeChat() throws Exception {
        driver.perform("install:com.tencent.mm");
        driver.perform("tap:wx_login");
        driver.perform("wechat:" + PROFILE);
    }

    private int boundUser() {
        // Takes the first wechat row for OPENID and throws if there is none, so calling it also
        // checks that a binding was written.
        return store.find("wechat", r -> OPENID.equals(r.get("openid").getAsString())).get(0).get("user_id").getAsInt();
    }

    @Test
    public void withoutWeChatNothingIsAsked() throws Exception {
        driver.perform("tap:wx_login");
        assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Nothing may have been handed to another app when the client is absent.
        assertTrue(driver.handedOff.isEmpty());
    }

    @Test
    public void knownWeChatUserIsLoggedIn() throws Exception {
        // Binds OPENID to user 1 before sign-in, so the server resolves the sign-in to that user
        // without asking for a phone.
        JsonObject binding = new JsonObject();
        binding.addProperty("openid", OPENID);
        binding.addProperty("user_id", 1);
        store.insert("wechat", binding);
        signInWithWeChat();
        // No screen left on top means the login screen finished after logging in.
        assertTrue(driver.await(() -> driver.top() == null));
        assertEquals(1, UserKeeper.readUser().getId());
        // The kept token must be the one the Store issued for user 1, not just any token.
        assertEquals(store.token(1), UserKeeper.readUser().getToken());
    }

    @Test
    public void newWeChatUserBindsANewPhone() throws Exception {
        // Opens the register screen and backs out first, so the bind flow starts from a login
        // screen the user has returned to.
        driver.perform("tap:login_register");
        driver.perform("back");
        signInWithWeChat();
        assertTrue(driver.await(() -> driver.top() instanceof ThirdPartBindPhoneActivity));
        driver.perform("type:bind_phone=13900000002");
        driver.perform("tap:bind_get_code");
        driver.perform("type:bind_code=000000");
        driver.perform("tap:bind_submit");
        // The wrong code 000000 is refused with the wrong-code toast and leaves no user kept.
        assertTrue(driver.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(UserKeeper.readUser());

        // This step enters the code the server accepts, so this submit goes through where the one
        // with 000000 did not.
        driver.perform("code:bind_code");
        driver.perform("tap:bind_submit");
        assertTrue(driver.await(() -> driver.top() == null));
        int id = boundUser();
        assertEquals(id, UserKeeper.readUser().getId());
        // The new account takes the typed phone, while its username and sex come from the profile.
        assertEquals("13900000002", store.user(id).get("phone").getAsString());
        assertEquals("微信小红", store.user(id).get("username").getAsString());
        assertEquals("0", store.user(id).get("sex").getAsString());
    }

    @Test
    public void phoneOfAnAccountGetsTheWeChatBoundOnceAgreed() throws Exception {
        signInWithWeChat();
        assertTrue(driver.await(() -> driver.top() instanceof ThirdPartBindPhoneActivity));
        // No binding is seeded, and this phone already belongs to user 1, as the final assertions
        // show.
        driver.perform("type:bind_phone=13800000000");
        driver.perform("tap:bind_get_code");
        driver.perform("code:bind_code");
        driver.perform("tap:bind_submit");
        assertTrue(driver.await(() -> ShadowDialog.getLatestDialog() instanceof CommomDialog));
        // Until the dialog is agreed to, no wechat binding of any kind is written.
        assertTrue(store.find("wechat", r -> true).isEmpty());

        // Agreeing binds the openid to the phone's existing account (user 1) and logs that account
        // in.
        driver.perform("tap:submit");
        assertTrue(driver.await(() -> driver.top() == null));
        assertEquals(1, boundUser());
        assertEquals(1, UserKeeper.readUser().getId());
    }
}
