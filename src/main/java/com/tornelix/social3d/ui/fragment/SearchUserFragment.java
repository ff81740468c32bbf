/*
 * Shows user search results for a key in a paged list. The presenter takes over the list through
 * attachRecycleView and reports back through noneVisible, failedConnect and needLogin. The first
 * page is requested as soon as the view is set up, so setKey must supply the key before then.
 * Later pages are requested when a downward scroll reaches the bottom, and isLoadingPage keeps at
 * most one page request outstanding.
 */
package com.tornelix.social3d.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornelix.social3d.R;
import com.tornelix.social3d.presenter.mine.ResultUserPresenter;
import com.tornelix.social3d.presenter.view.IKeyView;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;

public class SearchUserFragment extends BaseFragment implements IKeyView {



    @BindView(R.id.note)
    RecyclerView recyclerView;
    @BindView(R.id.none1)
    RelativeLayout loading;
    @BindView(R.id.networkErro)
    LinearLayout networkErro;
    @BindView(R.id.no_note)
    TextView noNote;


    private ResultUserPresenter mPresenter;


    private String key;
    /**
     * Pages count from 1. setKey resets the count, and each scroll that reaches the bottom
     * pre-increments it, so starting from 1 the second request asks for page 2.
     */
    private int page = 1;
    /** True from a next-page request until its result or failure is reported. */
    private boolean isLoadingPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_user, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }


    private void init() {
        ButterKnife.bind(this, view);

        mPresenter = new ResultUserPresenter(getActivity(), this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity().getParent());
        recyclerView.setLayoutManager(manager);
        mPresenter.attachRecycleView(recyclerView);
        // Shows only the loading view before the first request, because an isFirst value of true
        // overrides the other arguments.
        noneVisible(1, false, true, 2, true);
        // Uses whatever key setKey stored earlier; without that call, key is null.
        mPresenter.searchUser(key, page);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 滑到底部时加载下一页
                if (dy > 0) {
                    // Extent plus offset reaching range means the list is scrolled fully to the
                    // bottom. A downward scroll event there asks for the next page unless the
                    // previous one is still on its way.
                    if (!isLoadingPage && recyclerView.computeVerticalScrollExtent() + recyclerView
                            .computeVerticalScrollOffset() >= recyclerView
                            .computeVerticalScrollRange()) {
                        isLoadingPage = true;
                        mPresenter.searchUser(key, ++page);
                    }
                }
            }
        });

    }

    private View view;


    //中转接口
    @Override
    public void setKey(String key) {
        // A new key restarts paging at 1 but requests nothing by itself; the next request comes
        // from init or from a scroll.
        this.key = key;
        this.page = 1;
    }


    @Override
    public void needLogin() {
        // Login is opened without asking for a result, so this fragment does not reload when the
        // login screen closes.
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void failedConnect() {
        // A failed connection ends the pending page request, so a later scroll can ask again.
        isLoadingPage = false;
    }

    /**
     * isFirst 为 true 时显示 loading；
     * 否则网络正常时按 visible 显示空提示，网络错误时显示 networkErro
     */
    @Override
    public void noneVisible(int mode, Boolean visible, Boolean isNetWell, int type, Boolean isFirst) {
        // Any status report also ends a pending page request. All three status views are hidden
        // first, so at most one of them is shown.
        isLoadingPage = false;
        loading.setVisibility(View.GONE);
        noNote.setVisibility(View.GONE);
        networkErro.setVisibility(View.GONE);
        if (isFirst) {
            loading.setVisibility(View.VISIBLE);
        } else if (isNetWell) {
            noNote.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            networkErro.setVisibility(View.VISIBLE);
        }
    }
}
