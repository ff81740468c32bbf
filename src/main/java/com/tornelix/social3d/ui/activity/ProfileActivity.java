/*
 * Shows one user's profile: a header with the avatar, a blurred avatar backdrop, sex icon,
 * signature, counts and recommend badge, above a note list fragment, with a toolbar menu to
 * follow, blacklist or report that user. The profile is found by one of three launch routes chosen
 * by the open_param extra, and the routes ask ProfilePresenter for the user. The IProfileView
 * callbacks such as getUserInfoSuccess, followSuccess and isBlackName then update the screen. The
 * user and user_id fields are shared state that the menu, the click handler and the dialogs all
 * read. Collapsing the app bar flips mIsImageHidden, which changes the toolbar's look and makes
 * onPrepareOptionsMenu rebuild the menu.
 */
package com.tornelix.social3d.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.presenter.ProfilePresenter;
import com.tornelix.social3d.presenter.view.IProfileView;
import com.tornelix.social3d.ui.activity.camera.RecordVideoActivity;
import com.tornelix.social3d.ui.activity.mine.DetailAvatarActivity;
import com.tornelix.social3d.ui.custom.CommomDialog;
import com.tornelix.social3d.ui.custom.EditTextDialog;
import com.tornelix.social3d.ui.custom.InformDialog;
import com.tornelix.social3d.ui.custom.TakePhotoDialog;
import com.tornelix.social3d.ui.fragment.HomeFragment;
import com.tornelix.social3d.util.BlurUtils;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.ToolBarSettingUtils;
import com.tornelix.social3d.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity extends BaseActivity implements IProfileView,
        View.OnClickListener, AppBarLayout.OnOffsetChangedListener {


    /**
     * Scroll percentage of the app bar's total range at or above which the header counts as
     * collapsed and the toolbar switches to its collapsed look.
     */
    private static final int PERCENTAGE_TO_SHOW_IMAGE = 90;
    private ProfilePresenter mPresenter;
    /**
     * Request code passed to requestPermissions in initButton and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_CAMERA = 394;
    /**
     * Request code for the app settings screen; onActivityResult rechecks permissions when a
     * result comes back with it.
     */
    private static final int PERMISSION_CAMERA_SETTING = 395;

    CircleImageView avatar;
    TextView usernameTxt;
    @BindView(R.id.sex)
    ImageView sex;

    TextView description;
    TextView num_fans;
    TextView num_follow;
    TextView num_note;
    ImageView recommend;
    /**
     * Total scroll range of the app bar, read on the first offset callback and then cached; zero
     * means it has not been read yet.
     */
    private int mMaxScrollSize;
    /**
     * True while the header is scrolled past the threshold; onPrepareOptionsMenu picks which menu
     * to inflate by it.
     */
    private boolean mIsImageHidden;
    /**
     * Launch route: 0 for a link carrying a username, 1 for a bare user id, 2 for a passed User
     * object.
     */
    private int open_param = 0;
    /**
     * Profile being shown; null until route 2 passes it in or getUserInfoSuccess delivers it.
     */
    private User user;
    private TakePhotoDialog more;
    /**
     * Only the scheme of this URI is used, compared in init against the scheme of the incoming
     * link.
     */
    private static final Uri PROFILE_URI = Uri.parse("devdiv://yaoyao_profile");
    /**
     * Id of the shown user, compared with the signed in user's id to detect one's own profile and
     * sent with the blacklist and report requests.
     */
    private int user_id;
    @BindView(R.id.bg_avatar)
    ImageView bg_avatar;
    /**
     * Picasso holds a Target only weakly, so keeping it in a field keeps the backdrop load from
     * being dropped before it finishes.
     */
    private MyTarget target = new MyTarget();
    private String username;
    /**
     * Set to false in init when the signed in user is viewing their own profile, which hides the
     * follow and more actions.
     */
    private boolean isShowMore = true;
    @BindView(R.id.remove_black_list)
    TextView removeBlackList;
    /**
     * Follow action item, looked up again each time the menu is built; followSuccess and
     * isBlackName change its icon and visibility.
     */
    MenuItem menuItem;



    /**
     * Route 2: the header fills at once from the passed User and is refreshed when the presenter
     * answers.
     */
    public static void startThisActivity(Context mContext, User user) {
        Intent intent = new Intent(mContext, ProfileActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("open_param", 2);
        mContext.startActivity(intent);
    }

    /**
     * Route 1: only the id is known, so the header stays empty until getUserInfoSuccess.
     */
    public static void startThisActivity(Context mContext, int user_id) {
        Intent intent = new Intent(mContext, ProfileActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("open_param", 1);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_profile;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The expanded toolbar look is set before init reads the intent and fills the views.
        startcolor();
        init();

    }




    @Override
    protected void onSaveInstanceState(Bundle outState) {


    }


    /**
     * Finds the views and registers listeners, loads the profile by the launch route, then decides
     * whether the menu may offer actions on this user.
     */
    private void init() {
        mPresenter = new ProfilePresenter(this, this);
        avatar = findViewById(R.id.avatar);
        usernameTxt = findViewById(R.id.username);
        description = findViewById(R.id.description);
        num_note = findViewById(R.id.num_note);
        num_follow = findViewById(R.id.num_follow);
        num_fans = findViewById(R.id.num_fans);
        recommend = findViewById(R.id.recommend);
        findViewById(R.id.lay_fan).setOnClickListener(this);
        findViewById(R.id.lay_follow).setOnClickListener(this);
        AppBarLayout appbar = findViewById(R.id.lay_appbar);
        appbar.addOnOffsetChangedListener(this);
        // A missing extra gives 0, so a launch by a link with no extras takes the link route.
        open_param = getIntent().getIntExtra("open_param", 0);
        switch (open_param) {
            case 0:
                Uri uri = getIntent().getData();
                // Only a link with the same scheme as PROFILE_URI is handled; anything else
                // requests nothing and leaves the header empty.
                if (uri != null && PROFILE_URI.getScheme().equals(uri.getScheme())) {
                    // The username comes from the content query parameter; the note list opens
                    // later in getUserInfoSuccess, once the id is known.
                    username = uri.getQueryParameter("content");
                    mPresenter.getUserInfo(open_param, username, 0);
                    usernameTxt.setText(username);
                }
                break;
            case 1:
                // Defaults to 0 if the extra is absent.
                user_id = getIntent().getIntExtra("user_id", 0);
                mPresenter.getUserInfo(open_param, "", user_id);
                openNoteListUI(user_id);
                break;
            case 2:
                user = (User) getIntent().getSerializableExtra("user");
                user_id = user.getId();
                // Sex is a string here: "1" shows the boy icon, "0" the girl icon, and any other
                // value hides the icon.
                if ("1".equals(user.getSex())) {
                    sex.setVisibility(View.VISIBLE);
                    sex.setImageResource(R.mipmap.icon_boy_white);
                } else if ("0".equals(user.getSex())) {
                    sex.setVisibility(View.VISIBLE);
                    sex.setImageResource(R.mipmap.icon_girl_white);
                } else {
                    sex.setVisibility(View.GONE);
                }
                mPresenter.getUserInfo(open_param, "", user.getId());
                if (TextUtils.isEmpty(user.getAvatar())) {
                    avatar.setImageResource(R.mipmap.default_avatar);
                } else {
                    // The circle avatar loads a small copy by appending a fixed query suffix,
                    // while the full image goes to target to become the blurred backdrop.
                    String url = user.getAvatar() + "?imageView2/1/w/100/h/100";
                    Picasso.with(this).load(url).placeholder(R.mipmap.default_avatar).into(avatar);
                    Picasso.with(this).load(user.getAvatar())
                            .resize(Utils.dip2px(this, 360), Utils.dip2px(this, 360))
                            .priority(Picasso.Priority.HIGH)
                            .into(target);
                    // In this route the avatar is only clickable when the user has an avatar.
                    avatar.setOnClickListener(this);
                }
                description.setText(user.getSignature());
                num_fans.setText(String.valueOf(user.getFans()));
                num_follow.setText(String.valueOf(user.getFollows()));
                num_note.setText(String.valueOf(user.getNotes()));
                if (user.getIs_recommend() == 1) {
                    recommend.setVisibility(View.VISIBLE);
                } else {
                    recommend.setVisibility(View.GONE);
                }
                openNoteListUI(user.getId());
                break;


        }
        // Self check: route 0 compares usernames, routes 1 and 2 compare ids; a match turns off
        // the menu's actions on this user.
        if (LoginUtil.isLogin()) {
            if (open_param == 0 && UserKeeper.readUser().getUsername().equals(username)) {
                isShowMore = false;
            } else if (open_param > 0 && UserKeeper.readUser().getId() == user_id) {
                isShowMore = false;
            }

        }


    }

    /**
     * Adds a new HomeFragment into the content container and asks it for this user's notes,
     * passing true only when the signed in user owns the list.
     */
    public void openNoteListUI(int user_id) {
        HomeFragment homeFragment = new HomeFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content, homeFragment);
        ft.commit();
        // The null check covers a signed out user, whose lists are always loaded as someone
        // else's.
        if (UserKeeper.readUser() != null && UserKeeper.readUser().getId() == user_id) {
            homeFragment.loadPersonalNoteList(user_id, true);
        } else {
            homeFragment.loadPersonalNoteList(user_id, false);
        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Read lazily because the range is only known after layout, when offset callbacks begin.
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        // Example: with a range of 400 and offset -360, 360 * 100 / 400 = 90, which counts as
        // collapsed; offset -356 gives 89 and counts as expanded.
        int currentScrollPercentage = (Math.abs(offset)) * 100
                / mMaxScrollSize;

        // The mIsImageHidden checks make each switch run once per crossing of the threshold rather
        // than on every scroll step.
        if (currentScrollPercentage >= PERCENTAGE_TO_SHOW_IMAGE) {
            if (!mIsImageHidden) {
                mIsImageHidden = true;
                // Collapsed look: the other back icon and, when the user is known, the username as
                // title; invalidating makes onPrepareOptionsMenu inflate the collapsed menu.
                getToolbar().setNavigationIcon(R.mipmap.icon_back);
                if (user != null) {
                    setTitle(user.getUsername());
                }
                supportInvalidateOptionsMenu();
            }

        }

        if (currentScrollPercentage < PERCENTAGE_TO_SHOW_IMAGE) {
            if (mIsImageHidden) {
                mIsImageHidden = false;
                // Restores the expanded look, then rebuilds the menu for the expanded state.
                startcolor();
                supportInvalidateOptionsMenu();
            }

        }
    }

    /**
     * Gives the expanded toolbar its look over the header: white back icon, no title, and a status
     * bar the content is drawn beneath.
     */
    private void startcolor() {
        getToolbar().setNavigationIcon(R.mipmap.btn_back_white);
        setTitle("");
        // On Lollipop and later the status bar is made transparent with the layout extended under
        // it; on KitKat the translucent status and navigation flags are used instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ProfileActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ProfileActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            ProfileActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ProfileActivity.this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        ToolBarSettingUtils.alterFontColor(ProfileActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_relation:
                if (LoginUtil.isLogin()) {
                    // followType 1 asks to follow and 2 to unfollow: is_follow 0 gives 1, any
                    // other value gives 2.
                    int followType = user.getIs_follow() == 0 ? 1 : 2;
                    mPresenter.followPost(UserKeeper.readUser().getId(), user.getId(), followType);
                } else {
                    LoginUtil.startLogin(this);
                }
                break;
            case R.id.action_more:
                more(item);
                break;
        }
        // Returns true for every item, so no other handler sees the selection.
        return true;
    }

    /**
     * Builds the chooser with the blacklist, report and cancel labels on the first tap and reuses
     * it on later taps.
     */
    private void more(MenuItem item) {
        if (more == null) {
            more = new TakePhotoDialog(this, R.style.dialog, new TakePhotoDialog.OnItemClickListener() {
                @Override
                public void onClick(Dialog dialog, int position) {
                    // The chooser stays open after a choice unless its listener closes it.
                    dialog.dismiss();
                    switch (position) {
                        // Position 0 runs the blacklist flow and 1 the report flow; any other
                        // position only closes the chooser.
                        case 0:
                            if (LoginUtil.isLogin()) {
                                // Acting on one's own profile does nothing.
                                if (UserKeeper.readUser().getId() != user_id) {
                                    // Asks for confirmation first; only a confirmed answer sends
                                    // the blacklist request.
                                    CommomDialog commomDialog = new CommomDialog(ProfileActivity.this, R.style.dialog, "是否将对方拉黑", new CommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            dialog.dismiss();
                                            if (confirm) {
                                                mPresenter.addBlackList(UserKeeper.readUser().getId(), user_id);
                                            }
                                        }
                                    }).setPositiveButton("是！").setNegativeButton("否！");
                                    commomDialog.show();
                                }
                            } else {
                                LoginUtil.startLogin(ProfileActivity.this);
                            }
                            break;
                        case 1:
                            if (LoginUtil.isLogin()) {
                                if (UserKeeper.readUser().getId() != user_id) {
                                    InformDialog informDialog = new InformDialog(ProfileActivity.this, R.style.dialog, new InformDialog.OnItemClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, int position, String content) {
                                            dialog.dismiss();
                                            // Reason 0 opens a free-text box and sends whatever is
                                            // typed; any other reason sends the content the reason
                                            // dialog passes in.
                                            switch (position) {
                                                case 0:
                                                    new EditTextDialog(ProfileActivity.this, R.style.dialog, "", new EditTextDialog.OnClickListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog, String content) {
                                                            mPresenter.informPost(UserKeeper.readUser().getId(), user_id, content);
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                                    break;
                                                default:
                                                    mPresenter.informPost(UserKeeper.readUser().getId(), user_id, content);
                                                    break;
                                            }
                                        }
                                    });
                                    informDialog.show();
                                }
                            } else {
                                LoginUtil.startLogin(ProfileActivity.this);
                            }
                            break;
                    }
                }
            }, "拉黑", "举报", "取消", ContextCompat.getColor(this, R.color.font_red_ff4e67), ContextCompat.getColor(this, R.color.font_red_ff4e67), ContextCompat.getColor(this, R.color.font_dark_63_63_63));

        }
        more.show();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from nothing on each invalidate, so every change of state reaches
        // the toolbar through here.
        menu.clear();
        // Three cases: on one's own profile menu_more_2 is shown with the more action hidden; on
        // someone else's, the expanded state gets menu_more with the follow state and the
        // collapsed state gets menu_more_2 with action_null hidden.
        if (isShowMore) {
            if (!mIsImageHidden) {
                getMenuInflater().inflate(R.menu.menu_more, menu);
                menuItem = menu.findItem(R.id.action_relation);
                // Visibility first follows the self check; the blacklist and follow checks below
                // may then override it.
                if (LoginUtil.isLogin()) {
                    if (open_param == 0 && UserKeeper.readUser().getUsername().equals(username)) {
                        menuItem.setVisible(false);
                    } else if (open_param > 0 && UserKeeper.readUser().getId() == user_id) {
                        menuItem.setVisible(false);
                    } else {
                        menuItem.setVisible(true);
                    }
                } else {
                    menuItem.setVisible(true);
                }

                //不是本人时显示关注状态，本人则隐藏关注按钮
                if (UserKeeper.readUser() != null && user != null && user.getId() != UserKeeper.readUser().getId()) {
                    //判断是否被拉黑状态
                    if (user.getIs_blacklist() == 1) {
                        isBlackName(true);
                    } else {
                        isBlackName(false);
                        //判断是否关注和互关
                        if (user.getIs_follow() == 1) {
                            //判断是否是互关
                            if (user.getIs_mutual() == 1) {
                                // A mutual follow shows the concern icon, a one-way follow
                                // btn_follow_1, and no follow btn_follow_0.
                                menuItem.setIcon(R.mipmap.icon_concern);
                            } else {
                                menuItem.setIcon(R.mipmap.btn_follow_1);
                            }
                        } else {
                            menuItem.setIcon(R.mipmap.btn_follow_0);
                        }

                    }
                } else {
                    // Signed out, the item shows with the follow icon so a tap leads to login;
                    // signed in on one's own profile, or before the user has loaded, it is hidden.
                    if (UserKeeper.readUser() == null) {
                        isBlackName(false);
                    } else {
                        menuItem.setVisible(false);
                    }

                }
            } else {
                getMenuInflater().inflate(R.menu.menu_more_2, menu);
                MenuItem menuItem = menu.findItem(R.id.action_null);
                menuItem.setVisible(false);
            }
        } else {
            getMenuInflater().inflate(R.menu.menu_more_2, menu);
            MenuItem menuItem = menu.findItem(R.id.action_more);
            menuItem.setVisible(false);
        }


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the expanded menu so menuItem exists before the first prepare pass.
        getMenuInflater().inflate(R.menu.menu_more, menu);
        menuItem = menu.findItem(R.id.action_relation);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void getUserInfoSuccess(int type, User user) {
        // Type 0 is the link route, which had no id at launch, so its note list is opened only
        // now.
        if (type == 0) {
            openNoteListUI(user.getId());
        }
        this.user = user;
        user_id = user.getId();
        usernameTxt.setText(user.getUsername());
        // Here any sex other than "1" shows the girl icon, and the icon's visibility is left as
        // init set it.
        if ("1".equals(user.getSex())) {
            sex.setImageResource(R.mipmap.icon_boy_white);
        } else {
            sex.setImageResource(R.mipmap.icon_girl_white);
        }
        if (TextUtils.isEmpty(user.getAvatar())) {
            avatar.setImageResource(R.mipmap.default_avatar);
            // The avatar is clickable even without an image; onClick then shows a toast instead of
            // opening the detail view.
            avatar.setOnClickListener(this);
        } else {
            String url = user.getAvatar() + "?imageView2/1/w/100/h/100";
            // The small avatar is also resized to 100 by 100 on the device.
            Picasso.with(this).load(url).placeholder(R.mipmap.default_avatar).resize(100, 100).into(avatar);
            Picasso.with(this).load(user.getAvatar())
                    .resize(Utils.dip2px(this, 360), Utils.dip2px(this, 360))
                    .priority(Picasso.Priority.HIGH)
                    .into(target);
            avatar.setOnClickListener(this);
        }
        description.setText(user.getSignature());
        num_fans.setText(String.valueOf(user.getFans()));
        num_follow.setText(String.valueOf(user.getFollows()));
        num_note.setText(String.valueOf(user.getNotes()));
        if (user.getIs_recommend() == 1) {
            recommend.setVisibility(View.VISIBLE);
        } else {
            recommend.setVisibility(View.GONE);
        }
        // The menu shows the follow state and the blacklist of this user, now that they are known.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void loadFinish(boolean isSuccess) {

    }

    @Override
    public void followSuccess(int type) {
        if (menuItem != null) {
            // Type 1 means the user is now followed and any other type means unfollowed; a new
            // follow shows btn_follow_1 even if it is mutual.
            if (type == 1) {
                user.setIs_follow(1);
                menuItem.setIcon(R.mipmap.btn_follow_1);
                Utils.toast("关注成功！");
            } else {
                user.setIs_follow(0);
                menuItem.setIcon(R.mipmap.btn_follow_0);
                Utils.toast("取消成功！");
            }
        }


    }

    @Override
    public void stepShow(int type) {
    }

    @Override
    public void stepDismiss(int type) {
    }

    /**
     * 是否是黑名单
     * @param isBlack  true -- 是
     */
    @Override
    public void isBlackName(boolean isBlack) {
        // Needs menuItem, so it must run only after the menu exists; blacklisted users get the
        // remove button, which onClick turns into a deleteBlackList request, and a hidden follow
        // item.
        if (isBlack) {
            removeBlackList.setVisibility(View.VISIBLE);
            menuItem.setVisible(false);
            removeBlackList.setOnClickListener(this);
        } else {
            removeBlackList.setVisibility(View.GONE);
            menuItem.setVisible(true);
            // With no user loaded yet the item falls back to the not-followed icon.
            if (user == null) {
                menuItem.setIcon(R.mipmap.btn_follow_0);
            } else {
                if (user.getIs_follow() == 1) {
                    menuItem.setIcon(R.mipmap.btn_follow_1);
                } else {
                    menuItem.setIcon(R.mipmap.btn_follow_0);
                }
            }

        }
    }



    @Override
    public void showStatusMsg(String msg) {
        // Messages from the presenter are shown as a toast.
        Utils.toast(msg);
    }

    @Override
    public void onClick(View v) {
        // Serves every view that registers this activity as its listener: the avatar, the
        // remove-from-blacklist button and the fans and follows counters.
        switch (v.getId()) {
            case R.id.avatar:
                // The avatar listener is only set once a user exists, so user is non-null here; a
                // null or empty avatar gives a toast.
                if (user.getAvatar() != null && !user.getAvatar().equals("")) {
                    DetailAvatarActivity.startThisActivity(this, user.getAvatar());
                } else {
                    Utils.toast("此用户未上传头像");
                }

                break;
            case R.id.remove_black_list:
                // Removal uses the signed in user's id and the shown user_id.
                mPresenter.deleteBlackList(UserKeeper.readUser().getId(), user_id);
                break;
            case R.id.lay_follow:
                // The counters can be tapped before the user loads; taps are ignored until then.
                if(user!=null){
                    PeopleUserListActivity.startFollowActivity(this, user);
                }

                break;
            case R.id.lay_fan:
                if(user!=null){
                    PeopleUserListActivity.startFanActivity(this, user);
                }

                break;
        }
    }

    /**
     * Opens the video recorder once signed in and holding camera, storage-read and microphone
     * permissions; otherwise requests all three under PERMISSION_CAMERA, and
     * onRequestPermissionsResult comes back here when they are all granted.
     */
    private void initButton() {
        if (LoginUtil.isLogin()) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                    Manifest.permission.CAMERA);
            int hasStoragePermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            int hasRecordPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                    Manifest.permission.RECORD_AUDIO);


            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasStoragePermission == PackageManager.PERMISSION_GRANTED && hasRecordPermission == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, RecordVideoActivity.class));
            } else {
                // Requested in the order storage, microphone, camera, so grantResults indexes 0, 1
                // and 2 follow that order.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA}, PERMISSION_CAMERA);
            }
        } else {
            LoginUtil.startLogin(this);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CAMERA) {
            // Any denial of the three leads to the settings dialog or a toast; all granted
            // re-enters initButton, which now finds them and starts recording.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED ||
                    grantResults[1] == PackageManager.PERMISSION_DENIED ||
                    grantResults[2] == PackageManager.PERMISSION_DENIED) {
                // Confirming opens this app's details screen in system settings under
                // PERMISSION_CAMERA_SETTING; declining shows nothing more.
                final CommomDialog commomDialog = new CommomDialog(this, R.style.dialog, "请开启相机，存储及麦克风权限", new CommomDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                    ProfileActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, PERMISSION_CAMERA_SETTING);
                        }
                    }
                }).setNegativeButton("残忍拒绝").setPositiveButton("去添加权限");
                // The dialog appears only when the camera and storage rationale are both still
                // offered and the microphone rationale is not; every other mix gives a toast.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
                        ) {
                    commomDialog.show();
                } else {
                    Utils.toast("请开启相机，存储及麦克风权限");
                }


            } else {
                initButton();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings gives RESULT_CANCELED; camera and storage are rechecked and, if
        // both are granted, initButton runs and checks the microphone itself.
        if (resultCode == RESULT_CANCELED && requestCode == PERMISSION_CAMERA_SETTING) {
            int hasStoragePermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            int hasCameraPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                    Manifest.permission.CAMERA);

            if (hasStoragePermission == PackageManager.PERMISSION_GRANTED && hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                initButton();
            } else {
                Utils.toast("权限被拒绝");
            }


        }
    }

    /**
     * Shrinks the bitmap by scaleFactor on each side before blurring, so a 720 by 720 input
     * becomes 90 by 90 and the blur has far fewer pixels to process; the result is shown in
     * bg_avatar.
     */
    @SuppressLint("NewApi")
    private void blur(Bitmap bkg, ImageView view) {
        //设置缩放
        float radius = 8;//模糊程度
        int scaleFactor = 8;

        Bitmap overlay = Bitmap.createScaledBitmap(bkg, bkg.getWidth() / scaleFactor,
                bkg.getHeight() / scaleFactor, false);

        overlay = BlurUtils.doBlur(overlay, (int) radius, true);
        bg_avatar.setImageBitmap(overlay);
    }

    /**
     * Receives the full avatar loaded in init or getUserInfoSuccess and turns it into the blurred
     * backdrop; a failed load or the prepare step leaves the backdrop unchanged.
     */
    public class MyTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            int bitmapX = bitmap.getWidth();
            int bitmapY = bitmap.getHeight();
            // The backdrop view's position in its parent, in pixels, is the crop origin in the
            // bitmap: with the view at (0, 0) the whole bitmap is kept, at (0, 40) the top 40 rows
            // are dropped.
            int x = (int) bg_avatar.getX();
            int y = (int) bg_avatar.getY();

            bitmap = Bitmap.createBitmap(bitmap, x, y, (bitmapX - x), (bitmapY - y));
            blur(bitmap, bg_avatar);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }


}
