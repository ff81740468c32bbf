/*
 * Login screen that sends the typed username and password, or a WeChat authorization, to
 * LoginPresenter and reacts to the ILoginView callbacks. On successLogin it connects the RongIM
 * client with the user's IM token, installs a user-info provider and a connection listener, stores
 * the user, sets a JPush alias and tag, sends a reload broadcast and then leaves. The mark extra
 * read in initView picks the exit path: "1" opens MainActivity, and anything else returns
 * RESULT_OK to the caller. A receiver registered in onResume passes WeChat user info into the
 * presenter's WxAuth. needBindPhone hands off to ThirdPartBindPhoneActivity, and that screen's
 * result comes back into successLogin.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.QiniuTokenKeeper;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.bean.WeixinUserInfo;
import com.tornelix.social3d.model.bean.WeixnTokenBean;
import com.tornelix.social3d.presenter.MainPresenter;
import com.tornelix.social3d.presenter.mine.LoginPresenter;
import com.tornelix.social3d.presenter.view.ILoginView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.ui.activity.MainActivity;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.RongIMUtil;
import com.tornelix.social3d.util.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 说明: 登录界面
 */

public class LoginActivity extends BaseActivity implements ILoginView {
    /**
     * Request codes checked in onActivityResult. A RESULT_OK from the forgot-password flow only
     * shows a toast, while one from registration closes this screen through the same mark-based
     * exit as a login.
     */
    private static final int CODE_FORGET_PASSWORD = 998;
    private static final int CODE_REGISTER = 997;

    @BindView(R.id.login_username) EditText username;
    @BindView(R.id.login_password) EditText password;
    @BindView(R.id.login_close) RelativeLayout close;
    @BindView(R.id.login_forget_psw) TextView forgetpsw;
    @BindView(R.id.login_register) TextView register;
    @BindView(R.id.login_login) Button Login;
    @BindView(R.id.login_tips) TextView tips;
    @BindView(R.id.wx_login) ImageButton wxLogin;

    private LoginPresenter mPresenter;
    /**
     * Caller marker taken from the "intent" extra. "1" means the screen was opened through
     * startThisActivity, so leaving goes to MainActivity instead of returning a result. It becomes
     * null when the extra is absent, which is why every use checks for null before equals.
     */
    private String mark = "";
    /**
     * Time of the last counted back press, in milliseconds. Starting at 0 makes the first press
     * fall outside the 2000 ms window.
     */
    private long exitTime = 0;
    /**
     * Created lazily in onResume so that repeated resumes register only one receiver. It is
     * unregistered in onDestroy.
     */
    private MyLoginBroadcaset reciver;
    /**
     * Filled by MyLoginBroadcaset from the broadcast extras. userInfo is the value passed to
     * WxAuth.
     */
    private WeixinUserInfo userInfo;
    private WeixnTokenBean tokenBean;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        initView();
    }

    /**
     * Opens the login screen with the "intent" extra set to "1". This makes the success,
     * registration and close paths start MainActivity rather than hand a result back to mContext.
     */
    public static void startThisActivity(Activity mContext) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("intent", "1");
        mContext.startActivity(intent);
    }

    private void initView() {
        // getSerializableExtra returns null when the extra is missing, so mark may be null from
        // here on.
        mark = (String) getIntent().getSerializableExtra("intent");
        mPresenter = new LoginPresenter(this, this);
        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time and passed as typed. The outcome comes back
                // as successLogin or failedLogin.
                mPresenter.login(username.getText().toString(), password.getText().toString());
            }
        });
        forgetpsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPswAcitivty.startThisActivity(LoginActivity.this);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.startThisActivity(LoginActivity.this);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With mark "1" this starts MainActivity without calling finish. Otherwise it
                // returns RESULT_OK and closes.
                if (mark != null && mark.equals("1")) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps a resume after a pause from registering a second receiver for the
        // same action.
        if(reciver==null){
            reciver = new MyLoginBroadcaset();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.social.getinfo.success");
            // Only the app itself (holding its signature permission) may send the sign-in info.
            registerReceiver(reciver, filter, "com.tornelix.social3d.permission.SIGN_IN", null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(reciver!=null){
            unregisterReceiver(reciver);
        }

    }

    /**
     * Double-press to exit. A BACK press more than 2000 ms after the recorded time shows a toast
     * and records the new time, and a press within 2000 ms calls removeAllActivity. Example:
     * presses at t=10000 and t=11500 differ by 1500, which is not above 2000, so the second press
     * exits. A third press at t=14000 instead would differ by 4000 and only restart the window.
     * Returning true consumes the key event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Utils.toast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                removeAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. The three request codes are tested with separate
        // ifs, not else-if.
        if (RESULT_OK == resultCode) {
            if (requestCode == CODE_FORGET_PASSWORD) {
                Utils.toast("密码修改成功");
            }
            if (requestCode == CODE_REGISTER) {
                if (mark != null && mark.equals("1")) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
            if (requestCode == ThirdPartBindPhoneActivity.REQUEST_CODE) {
                // data is read without a null check, so this branch expects the bind-phone screen
                // to return an Intent carrying a Serializable "user" extra.
                successLogin((User) data.getSerializableExtra("user"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK, the same code a non-"1" successful login returns.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Receives the message posted by the KICKED_OFFLINE_BY_OTHER_CLIENT branch and shows the toast
     * only when "alreadylogin" equals "111", the value that branch sets. new Handler() with no
     * Looper binds to the thread running the field initializer, which is the activity's creating
     * thread.
     */
    private Handler alreadyLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.getData().getString("alreadylogin") != null
                    && msg.getData().getString("alreadylogin").equals("111")) {
                Utils.toast("用户账户已在其他设备登录");
            }
        }
    };

    @Override
    public void successLogin(final User user) {
        // The IM connection is started before the provider and status listener are registered
        // below.
        RongIMUtil.connect(user.getToken_IM());
        // The provider calls MainPresenter.getUserInfo(userId) and returns null without waiting.
        // The second argument, true, turns on RongIM's user-info caching.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                MainPresenter.getUserInfo(userId);
                return null;
            }
        }, true);
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                switch (connectionStatus){
                    case CONNECTED://连接成功。
                        Log.i("CONNECT_STATE", "CONNECTED");
                        break;
                    case DISCONNECTED://断开连接。
                        Log.i("CONNECT_STATE", "DISCONNECTED");
                        break;
                    case CONNECTING://连接中。
                        Log.i("CONNECT_STATE", "CONNECTING");
                        break;
                    case NETWORK_UNAVAILABLE://网络不可用。
                        Log.i("CONNECT_STATE", "NETWORK_UNAVAILABLE");
                        break;
                    // Logs out, reopens the login screen, then posts a flagged message so
                    // alreadyLoginHandler shows the toast.
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                        Log.i("CONNECT_STATE", "KICKED_OFFLINE_BY_OTHER_CLIENT");
                        LoginUtil.logOut();
                        LoginUtil.startLogin(LoginActivity.this);
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("alreadylogin", "111");
                        msg.setData(data);
                        alreadyLoginHandler.sendMessage(msg);
                        break;
                }
            }
        });
        // Stores the user, then registers JPush alias "user_<id>" with a single tag "user<id>".
        // For id 42 that gives alias "user_42" and tag "user42". The callback ignores the result.
        QiniuTokenKeeper.keepUser(user);
        Set<String> set = new HashSet<>();
        set.add("user" + user.getId());
        JPushInterface.setAliasAndTags(this, "user_" + user.getId(), set, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        Intent intent = new Intent();
        // Broadcasts the "com.social.reload.delay" action before this screen closes.
        intent.setAction("com.social.reload.delay");
        sendBroadcast(intent);
        // Same exit rule as the close button and registration, except that finish follows in both
        // cases.
        if (mark != null && mark.equals("1")) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void failedLogin(String statusMsg) {
        // Shows the presenter's status message inline rather than as a toast.
        tips.setText(statusMsg);
    }

    @Override
    public void needBindPhone(WeixinUserInfo userInfo) {
        ThirdPartBindPhoneActivity.weixinLogin(LoginActivity.this, userInfo);
    }

    // 按下时若点在输入框外则隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN runs the keyboard check and then the normal super dispatch. v is
        // dereferenced only when Utils.isShouldHideInput returns true for it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions skip Activity.dispatchTouchEvent and go straight to the window, falling
        // back to onTouchEvent when no view consumes them. This matches the default routing, which
        // adds onUserInteraction only for ACTION_DOWN.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Inner, non-static receiver so it can write the activity's userInfo and tokenBean fields. The
     * mPresenter check guards a broadcast arriving before initView has run.
     */
    public class MyLoginBroadcaset extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action!=null){
                if(action.equals("com.social.getinfo.success")){
                    userInfo = (WeixinUserInfo) intent.getSerializableExtra("WeixinUserInfo");
                    tokenBean = (WeixnTokenBean) intent.getSerializableExtra("WeixinToken");
                    if(mPresenter !=null){
                        mPresenter.WxAuth(userInfo);
                    }
                }
            }
        }
    }

    @OnClick(R.id.wx_login)
    void wxLogin(){
        mPresenter.wxLogin();
    }
}
