/*
 * Renders the signed-in user's profile tab: name, signature, counts, avatar, badges and a reminder
 * dot, or a zeroed blank state when nobody is logged in. Every render goes through initData, which
 * reads the user from UserKeeper. The server refresh started in init, the results of child screens
 * and getUserInfoSuccess all lead back to that one method. Clicks are gated by LoginUtil and open
 * child screens, some of them for a result keyed by the request codes below. A broadcast receiver
 * registered between onStart and onStop keeps the reminder dot current.
 */
package com.tornelix.social3d.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.RemindKeeper;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.AppRemindList;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.presenter.MinePresenter;
import com.tornelix.social3d.presenter.view.IMineView;
import com.tornelix.social3d.ui.activity.AvatarActivity;
import com.tornelix.social3d.ui.activity.DraftListActivity;
import com.tornelix.social3d.ui.activity.MainActivity;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.ui.activity.RemindListActivity;
import com.tornelix.social3d.ui.activity.UserListActivity;
import com.tornelix.social3d.ui.activity.VRPhotoRepositoryActivity;
import com.tornelix.social3d.ui.activity.mine.PersonalInfoActivity;
import com.tornelix.social3d.ui.activity.mine.SettingActivity;
import com.tornelix.social3d.util.LoginUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment extends BaseFragment implements IMineView, View.OnClickListener {

    // 关于编辑信息Activity
    public final static int REQUEST_CODE_INFO = 1024;
    // 关于LoginActivity
    public final static int REQUEST_CODE_LOGIN = 1111;
    // 关于登出之后的操作
    public final static int REQUEST_CODE_LOGOUT = 899;

    // 关于回到头部Avatar
    private static final int REQUEST_CODE_AVATAR = 564;

    /**
     * Created in init and attached to this fragment as its view; the user-info result comes back
     * through getUserInfoSuccess.
     */
    private MinePresenter mPresenter;
    /**
     * Root view inflated in onCreateView. init binds the annotated fields against it and looks up
     * the clickable rows in it, so it must exist before onActivityCreated runs.
     */
    private View view;

    @BindView(R.id.recommend)
    ImageView recomend;
    @BindView(R.id.sexy)
    ImageView sexy;
    @BindView(R.id.remind_tips)
    ImageView remind;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.des)
    TextView des;
    @BindView(R.id.num_note)
    TextView num_note;
    @BindView(R.id.num_fans)
    TextView num_fans;
    @BindView(R.id.num_follow)
    TextView num_follow;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first, because it binds the view fields that initData writes to.
        init();
        initData();
    }

    private void init() {
        ButterKnife.bind(this, view);
        mPresenter = new MinePresenter(getActivity());
        // attach一次就行了
        mPresenter.attachView(this);

        // All eight rows route to onClick, which checks login before acting on the view id.
        view.findViewById(R.id.lay_note).setOnClickListener(this);
        view.findViewById(R.id.lay_fan).setOnClickListener(this);
        view.findViewById(R.id.lay_follow).setOnClickListener(this);
        view.findViewById(R.id.lay_prompt).setOnClickListener(this);
        view.findViewById(R.id.lay_3d_repository).setOnClickListener(this);
        view.findViewById(R.id.lay_draft).setOnClickListener(this);
        view.findViewById(R.id.alter_info).setOnClickListener(this);
        view.findViewById(R.id.setting).setOnClickListener(this);

        // Only a logged-in user has an id to refresh. The fetched profile arrives in
        // getUserInfoSuccess, and in the meantime the initData call right after init shows the
        // stored copy.
        if (LoginUtil.isLogin()) {
            mPresenter.getUserInfo(UserKeeper.readUser().getId());
        }

    }

    private void initData() {
        if (LoginUtil.isLogin()) {
            // 已经登录
            User user = UserKeeper.readUser();

            username.setVisibility(View.VISIBLE);
            username.setText(user.getUsername());
            des.setVisibility(View.VISIBLE);
            String mySignature = user.getSignature();
            // Signatures longer than 18 characters are split onto two lines after the 18th
            // character. For example, a 25-character signature becomes 18 characters, a newline
            // and the last 7. A null signature skips this step and is passed to setText as is.
            if (mySignature != null && mySignature.length() > 18) {
                String firstPart = mySignature.substring(0, 18);
                mySignature = firstPart + "\n" + mySignature.substring(18, mySignature.length());
            }
            des.setText(mySignature);
            num_fans.setText(String.valueOf(user.getFans()));
            num_note.setText(String.valueOf(user.getNotes()));
            num_follow.setText(String.valueOf(user.getFollows()));

            if (TextUtils.isEmpty(user.getAvatar())) {
                avatar.setImageResource(R.mipmap.default_avatar);
            } else {
                // A non-empty avatar URL gets a fixed query string appended and is loaded through
                // Picasso, with the default image shown until the download arrives.
                Picasso.with(getActivity()).load(user.getAvatar() + "?imageView2/1/w/100/h/100").placeholder(R.mipmap.default_avatar).into(avatar);
            }

            // Only the logged-in branch sets the avatar listener. Once set, it stays, and
            // onClick's login check covers any later logout.
            avatar.setOnClickListener(this);

            // Only the value 1 shows the recommend badge; any other value hides it.
            if (user.getIs_recommend() == 1) {
                recomend.setVisibility(View.VISIBLE);
            } else {
                recomend.setVisibility(View.GONE);
            }

            // "0" shows the girl icon and "1" the boy icon; null or any other value hides the
            // icon.
            if (user.getSex() != null) {
                if (user.getSex().equals("0")) {
                    sexy.setVisibility(View.VISIBLE);
                    sexy.setImageResource(R.mipmap.icon_girl);
                } else if (user.getSex().equals("1")) {
                    sexy.setVisibility(View.VISIBLE);
                    sexy.setImageResource(R.mipmap.icon_boy);
                } else {
                    sexy.setVisibility(View.GONE);
                }
            } else {
                sexy.setVisibility(View.GONE);
            }
        } else {
            // Logged out: the text fields and badges are hidden and the counters reset to 0, so
            // nothing of a previous user stays on screen.
            username.setVisibility(View.GONE);
            des.setVisibility(View.GONE);

            avatar.setImageResource(R.mipmap.default_avatar);
            num_fans.setText("0");
            num_note.setText("0");
            num_follow.setText("0");

            sexy.setVisibility(View.GONE);
            recomend.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled screen, leave the display unchanged.
        if (Activity.RESULT_OK == resultCode) {
            // After login, the tab re-renders if a session now exists. Otherwise control goes to
            // MainActivity's checkHomePage, which requires the host activity to be a MainActivity.
            if (requestCode == REQUEST_CODE_LOGIN) {
                // 登录成功以后
                if (LoginUtil.isLogin()) {
                    initData();
                } else {
                    ((MainActivity) getActivity()).checkHomePage();
                }
            } else if (requestCode == REQUEST_CODE_LOGOUT) {
                // 登出的情况下
                if (!LoginUtil.isLogin()) {
                    // Coming back from settings logged out clears the previous user's data and
                    // reopens login straight away.
                    initData();
                    LoginUtil.startLogin(this, REQUEST_CODE_LOGIN);
                }
            } else if (requestCode == REQUEST_CODE_INFO) {
                // The info and avatar screens both return here, and the tab re-renders from
                // whatever user UserKeeper now holds.
                initData();
            } else if (requestCode == REQUEST_CODE_AVATAR) {
                initData();
            }


        }

    }

    @Override
    public void onClick(View v) {

        // 只要点击都要判断是否已经登录
        if (!LoginUtil.isLogin()) {
            // Any tap while logged out opens login instead; on return, onActivityResult either
            // refreshes the tab or redirects.
            LoginUtil.startLogin(this, REQUEST_CODE_LOGIN);
        } else {
            switch (v.getId()) {
                case R.id.avatar:
                    startActivityForResult(new Intent(getActivity(), AvatarActivity.class), REQUEST_CODE_AVATAR);
                    break;
                case R.id.lay_follow:
                    UserListActivity.startFollowActivity(getActivity());
                    break;
                case R.id.lay_fan:
                    UserListActivity.startFanActivity(getActivity());
                    break;
                case R.id.setting:
                    // Settings is opened with the logout code, so coming back from it logged out
                    // triggers the clear-and-relogin path.
                    startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUEST_CODE_LOGOUT);
                    break;
                case R.id.alter_info:
                    startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class), REQUEST_CODE_INFO);
                    break;
                case R.id.lay_note:
                    // Notes open the profile screen of the stored user.
                    ProfileActivity.startThisActivity(getActivity(), UserKeeper.readUser());
                    break;
                case R.id.lay_prompt:
                    // Clears the stored reminder flag and hides the dot before the reminder list
                    // opens.
                    showRemind(true);
                    startActivity(new Intent(getActivity(), RemindListActivity.class));
                    break;
                case R.id.lay_3d_repository:
                    VRPhotoRepositoryActivity.startThisActivity(getActivity());
                    break;
                case R.id.lay_draft:
                    startActivity(new Intent(getActivity(), DraftListActivity.class));
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void getUserInfoSuccess(User user) {
        // The passed user is not used directly. initData re-reads the stored user, so the screen
        // shows whatever UserKeeper holds at this point.
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Created once and reused across every start/stop cycle. onStart registers it and onStop
     * unregisters it, so each registration is paired with a removal.
     */
    MyBroadCastReceiver reciver;

    @Override
    public void onStart() {
        // Refreshes the dot from the stored flag on every start, which catches reminders that
        // arrived while the receiver was unregistered.
        showRemind(false);

        // Only the remind action is added to the filter.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.social3d.remind");
        if (reciver == null) {
            reciver = new MyBroadCastReceiver();
        }
        getActivity().registerReceiver(reciver, mIntentFilter);
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(reciver);
    }

    /**
     * Does nothing when no reminder list is stored. Otherwise the dot mirrors the stored flag, and
     * when isClear is true the flag is saved as false and the dot is hidden. INVISIBLE keeps the
     * dot's layout space, unlike GONE.
     */
    private void showRemind(Boolean isClear) {
        AppRemindList remindList = RemindKeeper.readRemind();
        if (remindList != null) {
            if (remindList.getHaveRemindInfo()) {
                remind.setVisibility(View.VISIBLE);
            } else {
                remind.setVisibility(View.INVISIBLE);
            }
            if (isClear) {
                remindList.setHaveRemindInfo(false);
                RemindKeeper.keepRemind(remindList);
                remind.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Declared as an inner class so onReceive can call showRemind on this fragment. Each matching
     * action only re-reads the stored flag and never clears it.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {

        private String TAG = "JPushReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {

            intent.getExtras();

            Log.d(TAG, "onReceive - " + intent.getAction());
            // The remind action refreshes the dot; the chain below repeats the same refresh for
            // the push-library actions.
            if ("com.social3d.remind".equals(intent.getAction())) {
                MineFragment.this.showRemind(false);
            }

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                //初始化完成
                MineFragment.this.showRemind(false);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                // 应该是自定义消息
                MineFragment.this.showRemind(false);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                // 新消息到了
                MineFragment.this.showRemind(false);
            }


        }

    }

}
