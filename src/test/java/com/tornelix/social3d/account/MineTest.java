package com.tornelix.social3d.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tornelix.social3d.R;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.keeper.UserCityKeeper;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.CityBean;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.server.BackendServer;
import com.tornelix.social3d.server.PeopleApi;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.MainActivity;
import com.tornelix.social3d.ui.activity.mine.ClipActivity;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;
import com.tornelix.social3d.ui.activity.mine.PersonalInfoActivity;
import com.tornelix.social3d.ui.activity.mine.ResetPhoneCertPhoneActivity;
import com.tornelix.social3d.ui.activity.mine.ResetPhoneFinishActivity;
import com.tornelix.social3d.ui.custom.SetSexyDialog;
import com.tornelix.social3d.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab: its data, login from it, the profile edits, the avatar and the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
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

    /** The seed user as the server answers getUserInfo (with its counts). */
    private JsonObject serverUser() {
        return PeopleApi.withRelation(store, store.user(1), null);
    }

    /** Logged in as the seed user (with an avatar), on the Mine tab once it shows the server's data. */
    private void openMine() throws Exception {
        synchronized (store) {
            store.liveUser(1).addProperty("avatar", server.baseUrl() + "help/1.png");
        }
        UserKeeper.keepUser(new Gson().fromJson("{\"id\":1,\"token\":\"" + store.issueToken(1) + "\"}", User.class));
        driver.launch(MainActivity.class);
        driver.perform("tap:tab_mine");
        assertTrue(driver.await(() -> driver.text("username").equals("三维小明")));
    }

    @Test
    public void mineTabShowsTheUserFromTheServerAndKeepsTheLogin() throws Exception {
        synchronized (store) {
            store.liveUser(1).addProperty("signature", "一二三四五六七八九十一二三四五六七八九十");
        }
        openMine();
        assertEquals("一二三四五六七八九十一二三四五六七八\n九十", driver.text("des"));
        assertEquals(serverUser().get("fans").getAsString(), driver.text("num_fans"));
        assertEquals(serverUser().get("follows").getAsString(), driver.text("num_follow"));
        assertEquals(serverUser().get("notes").getAsString(), driver.text("num_note"));
        assertEquals(store.token(1), UserKeeper.readUser().getToken());
    }

    @Test
    public void loggedOutMineTabOpensLoginAndThenShowsTheUser() throws Exception {
        driver.launch(MainActivity.class);
        driver.perform("tap:tab_mine");
        driver.perform("tap:setting");
        assertTrue(driver.top() instanceof LoginActivity);
        driver.perform("type:login_username=13800000000");
        driver.perform("type:login_password=123456");
        driver.perform("tap:login_login");
        assertTrue(driver.await(() -> driver.top() instanceof MainActivity && driver.text("username").equals("三维小明")));
    }

    @Test
    public void profileEditsReachTheServerTheProfileAndTheMineTab() throws Exception {
        openMine();
        driver.perform("tap:avatar");
        driver.perform("tap:avatar_change");
        driver.perform("tap:take_photo");
        driver.perform("allow");
        driver.perform("camera:src/test/resources/account/photo.jpg");
        assertTrue(driver.top() instanceof ClipActivity);
        driver.perform("tap:clip_ok");
        assertTrue(driver.await(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast())));
        String avatar = serverUser().get("avatar").getAsString();
        assertEquals(avatar, UserKeeper.readUser().getAvatar());
        driver.perform("back");
        assertTrue(driver.top() instanceof MainActivity);

        driver.perform("tap:alter_info");
        driver.perform("tap:setting2");
        driver.perform("type:set_name=");
        driver.perform("tap:set_name_save");
        assertTrue(driver.await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast())));
        driver.perform("type:set_name=新名字");
        driver.perform("tap:set_name_save");
        assertTrue(driver.await(() -> driver.top() instanceof PersonalInfoActivity && driver.text("self_name").equals("新名字")));

        driver.perform("tap:setting3");
        driver.perform("tap:set_girl");
        assertTrue(driver.await(() -> driver.text("self_sexy").equals("女")));
        driver.perform("tap:setting4");
        driver.perform("pick:date_pick_check=1990-5-20");
        driver.perform("tap:textView15");
        assertTrue(driver.await(() -> driver.text("self_birthday").equals("1990-05-20")));
        driver.perform("tap:setting5");
        driver.perform("pick:android:id/text1=河北省");
        driver.perform("pick:android:id/text2=保定市");
        driver.perform("tap:android:id/button1");
        assertTrue(driver.await(() -> driver.text("self_distinct").equals("河北省保定市")));
        driver.perform("tap:setting6");
        driver.perform("type:signature=爱拍三维");
        driver.perform("tap:signature_save");
        assertTrue(driver.await(() -> driver.top() instanceof PersonalInfoActivity && driver.text("self_intro").equals("爱拍三维")));

        JsonObject server = serverUser();
        assertEquals("新名字", server.get("username").getAsString());
        assertEquals("0", server.get("sex").getAsString());
        assertEquals("1990-05-20 00:00:00", server.get("brithday").getAsString());
        assertEquals("130600", server.get("aid_city").getAsString());
        assertEquals("爱拍三维", server.get("signature").getAsString());
        User user = UserKeeper.readUser();
        assertEquals("1990-05-20 00:00:00", user.getBrithday());
        assertEquals("130000", user.getAid_province());
        assertEquals("130600", user.getAid_city());
        assertEquals(avatar, user.getAvatar());
        assertEquals(store.token(1), user.getToken());

        driver.perform("back");
        assertTrue(driver.top() instanceof MainActivity);
        assertEquals("新名字", driver.text("username"));
        assertEquals("爱拍三维", driver.text("des"));
    }

    @Test
    public void genderDialogMadeWithOnlyAThemeSpansTheScreen() throws Exception {
        openMine();
        driver.perform("tap:alter_info");
        SetSexyDialog dialog = new SetSexyDialog(driver.top(), R.style.dialog);
        dialog.show();
        assertEquals(Utils.getDisplayWidth(driver.top()), dialog.getWindow().getAttributes().width);
    }

    @Test
    public void regionPickerLoadsTheCitiesWhenOnlyTheProvincesAreKept() throws Exception {
        List<CityBean> provinces = new ArrayList<>();
        for (JsonObject row : store.find("cities", r -> r.get("leveltype").getAsInt() == 1)) {
            provinces.add(new Gson().fromJson(row, CityBean.class));
        }
        UserCityKeeper.keepProvince(provinces);
        openMine();
        driver.perform("tap:alter_info");
        assertTrue(driver.await(() -> UserCityKeeper.readCity() != null));
        driver.perform("tap:setting5");
        assertEquals(provinces.size(), ((NumberPicker) driver.find("android:id/text1")).getDisplayedValues().length);
        assertEquals(provinces.size(), UserCityKeeper.readProvince().size());
    }

    @Test
    public void boundPhoneChangesAfterThePasswordAndTheNewPhonesCode() throws Exception {
        openMine();
        driver.perform("tap:alter_info");
        driver.perform("tap:setting7");
        driver.perform("type:cert_psw=000000");
        driver.perform("tap:cert_psw_next");
        assertTrue(driver.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        driver.perform("type:cert_psw=123456");
        driver.perform("tap:cert_psw_next");
        assertTrue(driver.await(() -> driver.top() instanceof ResetPhoneCertPhoneActivity));

        driver.perform("type:cert_phone=13900000003");
        driver.perform("tap:get_cert");
        assertTrue(driver.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        driver.perform("type:cert_cert=000000");
        driver.perform("tap:reset_next_step");
        assertTrue(driver.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        driver.perform("code:cert_cert");
        driver.perform("tap:reset_next_step");
        assertTrue(driver.await(() -> driver.top() instanceof ResetPhoneFinishActivity));
        assertEquals("13900000003", driver.text("reset_finish_phone"));

        driver.perform("tap:reset_finish");
        assertTrue(driver.top() instanceof PersonalInfoActivity);
        assertEquals("13900000003", driver.text("self_phone"));
        assertEquals(1, store.userIdByPhone("13900000003").intValue());
    }
}
