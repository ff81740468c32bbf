/*
 * Explore screen. onViewCreated wires the search and map buttons and creates the presenter, then
 * attaches this view and the banner to it and asks for the banner and the labels. The presenter
 * answers through the IExploreView callbacks. setTabList builds a pager with one page per label,
 * and the tab row takes its titles from that pager. Failing to load labels shows a toast. The
 * other callbacks do nothing here.
 */
package com.tornelix.social3d.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.Label;
import com.tornelix.social3d.presenter.explore.ExplorePresenter;
import com.tornelix.social3d.presenter.view.IExploreView;
import com.tornelix.social3d.ui.activity.BaiduMapActivity;
import com.tornelix.social3d.ui.activity.explore.ExploreSearchActivity;
import com.tornelix.social3d.util.Utils;
import com.youth.banner.Banner;

import java.util.List;

/**
 * 探索: the banner and the label tabs over a grid of each label's notes (ExploreListFragment pages), and
 * the ways into the search and the map.
 */
public class ExploreFragment extends BaseFragment implements IExploreView {
    private ExplorePresenter mPresenter;
    private ViewPager mPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPager = (ViewPager) view.findViewById(R.id.explore_pager);
        ((TabLayout) view.findViewById(R.id.explore_tabs)).setupWithViewPager(mPager);
        view.findViewById(R.id.explore_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ExploreSearchActivity.class));
            }
        });
        view.findViewById(R.id.explore_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BaiduMapActivity.class));
            }
        });
        Banner banner = (Banner) view.findViewById(R.id.banner);
        mPresenter = new ExplorePresenter(getActivity());
        // The view is attached before any load is asked for, so results reach this fragment.
        mPresenter.attachView(this);
        mPresenter.attachBanner(banner);
        banner.setOnBannerListener(new Banner.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner position is passed on, and the presenter decides what to open for it.
                mPresenter.bannerWebView(position);
            }
        });
        mPresenter.updataBanner();
        // The answer comes back through setTabList or failedGetTab.
        mPresenter.getLabel();
    }

    @Override
    public void setTabList(final List<Label> result) {
        // Uses the child manager because the pages live inside this fragment. Each call installs a
        // fresh adapter over the new labels.
        mPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets its index and the label name, and builds its own list from them.
                return ExploreListFragment.newInstance(position, result.get(position).getName());
            }

            @Override
            public int getCount() {
                // An empty label list leaves the pager with no pages and no tabs.
                return result.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return result.get(position).getName();
            }
        });
    }

    @Override
    public void failedGetTab(String statusMsg) {
        Utils.toast(statusMsg);
    }

    @Override
    public void loadBannerFinish(Boolean status) {
    }

    @Override
    public void loadFinish(Boolean status) {
    }

    @Override
    public void failedConnect() {
    }

    @Override
    public void networkerro(boolean visible) {
    }
}
