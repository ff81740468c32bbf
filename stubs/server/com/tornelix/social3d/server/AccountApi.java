// Backend replacement of the app's server (a stand-in, in-memory): the account's endpoints (SMS codes,
// register, passwords, WeChat sign-in and phone binding, profile edits with the avatar, log out, feedback,
// the tutorials).
package com.tornelix.social3d.server;

import static com.tornelix.social3d.server.BackendServer.integer;
import static com.tornelix.social3d.server.BackendServer.str;
import static com.tornelix.social3d.server.PeopleApi.intOf;

import com.google.gson.JsonObject;
import com.tornelix.social3d.server.BackendServer.Answer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables: "sms" {phone, code} (the code last sent to a phone; it goes to the log in place of an SMS, and is
 * used up by the step it proves), "verified" {phone} (a phone proven for a new password), "wechat"
 * {openid, user_id} (WeChat accounts bound to users), "feedback" {user_id, content, type}, "tutorials"
 * {img, title, link} (seeded; files under stubs/server/files/help, served by URL).
 */
public class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final BackendServer server;
    private final Store store;

    public AccountApi(BackendServer server) {
        this.server = server;
        this.store = server.store();
        server.route("/api/sendSMS_vertify", d -> sendCode(d, false, true));
        server.route("/api/sendSMS4FindPwd", d -> sendCode(d, true, false));
        server.route("/api/sendSMSBindPhone", d -> sendCode(d, false, false));
        server.route("/api/sendSMSModifyPhone", d -> sendCode(d, false, true));
        server.route("/api/reg", this::register);
        server.route("/api/vertifyFindPwd", this::verifyFindPassword);
        server.route("/api/setNewPassword", this::setNewPassword);
        server.route("/api/checkPassword", this::checkPassword);
        server.route("/api/bindPhone", this::bindPhone);
        server.route("/api/auth", this::auth);
        server.route("/api/logout", this::logout);
        server.route("/api/feedback", this::feedback);
        server.route("/api/help", d -> Answer.ok("ok", store.find("tutorials", r -> true).toArray()));
        server.routeFiles("/api/updateUserInfo", this::updateUserInfo);
    }

    /** A new code for a valid phone: one that must be registered (find password) or must not be (register, change). */
    private Answer sendCode(JsonObject d, boolean registered, boolean unregistered) {
        String phone = str(d, "phone");
        if (phone == null || !phone.matches("1\\d{10}")) return Answer.fail("请输入正确的手机号");
        if (registered && store.userIdByPhone(phone) == null) return Answer.fail("该手机号未注册");
        if (unregistered && store.userIdByPhone(phone) != null) return Answer.fail("该手机号已注册");
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        useCode(phone);
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("code", code);
        store.insert("sms", sms);
        System.out.println("[server] sms " + phone + " " + code);
        return Answer.ok("验证码已发送");
    }

    /** Whether the code is the one last sent to the phone. */
    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null
                && !store.find("sms", r -> phone.equals(str(r, "phone")) && code.equals(str(r, "code"))).isEmpty();
    }

    private void useCode(String phone) {
        store.delete("sms", r -> phone.equals(str(r, "phone")));
    }

    /** The user's profile with a fresh login: token, IM token and upload token. */
    static JsonObject logIn(Store store, int id) {
        JsonObject user = store.user(id);
        user.addProperty("token", store.issueToken(id));
        user.addProperty("token_IM", Store.randomString());
        user.addProperty("oss7_uploadToken", Store.randomString());
        return user;
    }

    /** A new user with the next id, its phone and profile; returns the id. */
    private int newUser(String phone, String username, String sex, String avatar, String password) {
        int id = 1;
        for (int existing : store.userIds()) id = Math.max(id, existing + 1);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("username", username != null ? username : "用户" + phone.substring(7));
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("sex", sex);
        user.addProperty("avatar", avatar != null ? avatar : "");
        user.addProperty("signature", "");
        user.addProperty("fans", 0);
        user.addProperty("notes", 0);
        user.addProperty("follows", 0);
        user.addProperty("is_recommend", 0);
        store.addUser(user);
        return id;
    }

    private Answer register(JsonObject d) {
        String phone = str(d, "phone"), password = str(d, "password");
        if (!codeMatches(phone, str(d, "verification"))) return Answer.fail("验证码错误");
        if (password == null || password.length() < 6) return Answer.fail("密码长度至少为六位");
        if (store.userIdByPhone(phone) != null) return Answer.fail("该手机号已注册");
        useCode(phone);
        return Answer.ok("注册成功", logIn(store, newUser(phone, null, "1", null, password)));
    }

    private Answer verifyFindPassword(JsonObject d) {
        String phone = str(d, "phone");
        if (!codeMatches(phone, str(d, "verification"))) return Answer.fail("验证码错误");
        useCode(phone);
        JsonObject verified = new JsonObject();
        verified.addProperty("phone", phone);
        store.insert("verified", verified);
        return Answer.ok("ok");
    }

    private Answer setNewPassword(JsonObject d) {
        String phone = str(d, "phone"), password = str(d, "password");
        Integer id = phone == null ? null : store.userIdByPhone(phone);
        if (id == null || store.find("verified", r -> phone.equals(str(r, "phone"))).isEmpty()) {
            return Answer.fail("请先验证手机号");
        }
        if (password == null || password.length() < 6) return Answer.fail("密码长度至少为六位");
        store.delete("verified", r -> phone.equals(str(r, "phone")));
        store.setPassword(id, password);
        return Answer.ok("密码修改成功");
    }

    private Answer checkPassword(JsonObject d) {
        Integer uid = integer(d, "uid");
        if (uid == null || !store.passwordMatches(uid, str(d, "password"))) return Answer.fail("密码错误");
        return Answer.ok("ok");
    }

    private Answer bindPhone(JsonObject d) {
        Integer uid = integer(d, "uid");
        String phone = str(d, "phone");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        if (!codeMatches(phone, str(d, "verification"))) return Answer.fail("验证码错误");
        if (store.userIdByPhone(phone) != null) return Answer.fail("该手机号已注册");
        useCode(phone);
        synchronized (store) {
            store.liveUser(uid).addProperty("phone", phone);
        }
        return Answer.ok("绑定成功");
    }

    /**
     * WeChat sign-in (way 1): a bound openid logs in; a new one needs a phone (403). With a phone and its
     * code: the phone's account, when uid names it, gets the WeChat account bound (else 302 with that
     * account); a new phone gets a new user from the WeChat profile.
     */
    private Answer auth(JsonObject d) {
        String openid = str(d, "openid"), phone = str(d, "phone");
        if (integer(d, "way") == null || integer(d, "way") != 1 || openid == null) return Answer.fail("授权失败");
        List<JsonObject> bound = store.find("wechat", r -> openid.equals(str(r, "openid")));
        if (!bound.isEmpty()) return Answer.ok("登录成功", logIn(store, intOf(bound.get(0), "user_id")));
        if (phone == null) return new Answer(403, "请绑定手机号");
        if (!codeMatches(phone, str(d, "verification"))) return Answer.fail("验证码错误");
        Integer owner = store.userIdByPhone(phone);
        Integer uid = integer(d, "uid");
        if (owner != null && !owner.equals(uid)) return new Answer(302, "该手机号已注册", store.user(owner));
        if (owner == null) {
            Integer sex = integer(d, "sex");
            owner = newUser(phone, str(d, "nickname"), sex != null && sex == 2 ? "0" : "1", str(d, "headimgurl"), null);
        }
        useCode(phone);
        JsonObject binding = new JsonObject();
        binding.addProperty("openid", openid);
        binding.addProperty("user_id", owner);
        store.insert("wechat", binding);
        return Answer.ok("登录成功", logIn(store, owner));
    }

    private Answer logout(JsonObject d) {
        Integer uid = integer(d, "uid");
        if (uid == null || store.user(uid) == null) return Answer.fail("用户不存在");
        store.dropToken(uid);
        return Answer.ok("已退出");
    }

    private Answer feedback(JsonObject d) {
        Integer uid = integer(d, "uid");
        String content = str(d, "content");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        if (content == null) return Answer.fail("请输入反馈内容");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", uid);
        row.addProperty("content", content);
        row.addProperty("type", integer(d, "type"));
        store.insert("feedback", row);
        return Answer.ok("感谢反馈");
    }

    /**
     * Multipart: part "data" {uid, username?, sex?, brithday?, aid_province?, aid_city?, signature?}, file
     * part "avatar" (optional, then served by URL). Answers the whole profile with the current token.
     */
    private Answer updateUserInfo(JsonObject d, Map<String, byte[]> files) throws IOException {
        Integer uid = integer(d, "uid");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        if (d.has("username") && str(d, "username") == null) return Answer.fail("昵称不能为空");
        String sex = str(d, "sex");
        if (sex != null && !sex.equals("0") && !sex.equals("1")) return Answer.fail("参数错误");
        Date birthday = null;
        if (str(d, "brithday") != null) {
            birthday = new SimpleDateFormat("yyyy-M-d", Locale.US).parse(str(d, "brithday"), new ParsePosition(0));
            if (birthday == null || birthday.after(new Date())) return Answer.fail("日期格式错误");
        }
        JsonObject province = area(str(d, "aid_province")), city = area(str(d, "aid_city"));
        if (str(d, "aid_province") != null && province == null || str(d, "aid_city") != null && city == null) {
            return Answer.fail("地区不存在");
        }
        String avatar = null;
        if (files.get("avatar") != null) {
            Path root = BackendServer.filesRoot();
            String name = "avatar/" + uid + "-" + Store.randomString() + ".jpeg";
            Files.createDirectories(root.resolve("avatar"));
            Files.write(root.resolve(name), files.get("avatar"));
            avatar = server.baseUrl() + name;
        }
        synchronized (store) {
            JsonObject user = store.liveUser(uid);
            for (String key : new String[]{"username", "sex", "signature"}) {
                if (d.has(key)) user.addProperty(key, d.get(key).isJsonNull() ? "" : d.get(key).getAsString());
            }
            if (birthday != null) {
                user.addProperty("brithday", new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US).format(birthday));
            }
            if (province != null) {
                user.addProperty("aid_province", str(province, "id"));
                user.addProperty("province", str(province, "name"));
            }
            if (city != null) {
                user.addProperty("aid_city", str(city, "id"));
                user.addProperty("city", str(city, "name"));
            }
            if (avatar != null) user.addProperty("avatar", avatar);
        }
        JsonObject answer = store.user(uid);
        answer.addProperty("token", store.token(uid));
        return Answer.ok("已保存", answer);
    }

    /** The area (province or city) of a code, or null. */
    private JsonObject area(String code) {
        List<JsonObject> rows = code == null ? null : store.find("cities", r -> code.equals(str(r, "id")));
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }
}
