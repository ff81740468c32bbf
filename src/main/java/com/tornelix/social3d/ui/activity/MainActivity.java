/*
 * Hosts three tab fragments in one container and switches them by showing and hiding rather than
 * replacing, so each tab keeps its state once created. onCreate shows Home first, then asks
 * MainPresenter to check the saved token when logged in, and always to check the version; the
 * answers arrive through the IMainlView callbacks. A valid token connects IM, an invalid one logs
 * out and opens login, and a newer version code offers a download.
 */
package com.tornelix.social3d.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.MyVersion;
import com.tornelix.social3d.presenter.MainPresenter;
import com.tornelix.social3d.presenter.view.IMainlView;
import com.tornelix.social3d.ui.custom.UpDateDialog;
import com.tornelix.social3d.ui.fragment.ExploreFragment;
import com.tornelix.social3d.ui.fragment.HomeFragment;
import com.tornelix.social3d.ui.fragment.MineFragment;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.RongIMUtil;
import com.tornelix.social3d.util.Utils;

/**
 * 主界面: the tabs Home, Explore and Mine, and the session and version checks.
 */
public class MainActivity extends BaseActivity implements IMainlView {
    @BindView(R.id.tab_home) TextView tabHome;
    @BindView(R.id.tab_explore) TextView tabExplore;
    @BindView(R.id.tab_mine) TextView tabMine;

    private MainPresenter mPresenter;
    private UpDateDialog mUpDateDialog;
    /**
     * Filled lazily per tab index, 0 Home, 1 Explore and 2 Mine; a null slot means that tab was
     * never opened.
     */
    private final Fragment[] mTabFragments = new Fragment[3];

    @Override
    public int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main screen has no up arrow, overriding the base class default.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Works here because super.onCreate has already bound the tab views.
        checkHomePage();
        mPresenter = new MainPresenter(this);
        mPresenter.attachView(this);
        if (LoginUtil.isLogin()) {
            mPresenter.checkToken();
        }
        mPresenter.checkVersion();
    }

    /** 显示首页 */
    public void checkHomePage() {
        selectTab(tabHome);
    }

    @OnClick({R.id.tab_home, R.id.tab_explore, R.id.tab_mine})
    void selectTab(View tab) {
        tabHome.setSelected(tab == tabHome);
        tabExplore.setSelected(tab == tabExplore);
        tabMine.setSelected(tab == tabMine);
        setTitle(((TextView) tab).getText());
        // Any view that is neither Home nor Explore maps to 2, Mine; for example, a tap on
        // tabExplore gives index 1.
        int index = tab == tabHome ? 0 : tab == tabExplore ? 1 : 2;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added only on its first visit, tagged tab0 to tab2.
        if (mTabFragments[index] == null) {
            mTabFragments[index] = newTabFragment(index);
            transaction.add(R.id.main_content, mTabFragments[index], "tab" + index);
        }
        // Every created fragment other than the chosen one is hidden, so exactly one tab is
        // visible.
        for (Fragment fragment : mTabFragments) {
            if (fragment != null) {
                if (fragment == mTabFragments[index]) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        // Commits synchronously and tolerates saved state, so the switch is applied before the
        // method returns.
        transaction.commitNowAllowingStateLoss();
    }

    /** The fragment of a tab: 0 Home, 1 Explore, 2 Mine. */
    private Fragment newTabFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment(); // Home: HomeFragment, feed mode 1
            case 1:
                return new ExploreFragment(); // Explore: the host of the banner and label tabs over ExploreListFragment pages
            default:
                return new MineFragment(); // Mine: MineFragment
        }
    }

    @Override
    public void verifyToken(boolean isValid) {
        if (isValid) {
            // The IM connection uses the token kept with the stored user.
            RongIMUtil.connect(UserKeeper.readUser().getToken_IM());
        } else {
            LoginUtil.logOut();
            LoginUtil.startLogin(this);
            Utils.toast("用户账户已在其他设备登录");
        }
    }

    @Override
    public void startConnectService() {
        Utils.toast("网络连接错误");
    }

    @Override
    public void verifyVersion(final MyVersion version) {
        // Compared by integer version code: for example, 12 from the server against 11 installed
        // shows the dialog, while an equal or lower code shows nothing.
        if (version.getVersionCode() > Utils.getVersionCode(this)) {
            mUpDateDialog = new UpDateDialog(this, R.style.dialog, new UpDateDialog.OnItemClickListener() {
                @Override
                public void onItemClick(Boolean confirm) {
                    mUpDateDialog.dismiss();
                    if (confirm) {
                        // Confirming opens the version's URL in whatever app handles it; declining
                        // only closes the dialog.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                    }
                }
            });
            mUpDateDialog.show();
        }
    }
}
