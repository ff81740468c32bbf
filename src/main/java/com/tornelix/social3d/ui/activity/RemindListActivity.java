package com.tornelix.social3d.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.presenter.RemindListPresenter;
import com.tornelix.social3d.presenter.view.IRemindView;
import com.tornelix.social3d.util.Utils;

/**
 * 消息提醒: follows, likes, comments, forwards, mentions and notices, paged as the list scrolls to its end.
 */
public class RemindListActivity extends BaseActivity implements IRemindView {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.none)
    LinearLayout none;

    @BindView(R.id.networkErro)
    LinearLayout networkErro;

    @BindView(R.id.none1)
    RelativeLayout loading;

    private RemindListPresenter mPresenter;
    private int page = 1;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_remind_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        mPresenter = new RemindListPresenter(this);
        mPresenter.attachView(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mPresenter.setRecyclerView(mRecyclerView);
        loading.setVisibility(View.VISIBLE);
        mPresenter.onLoadRedmindList(page);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    mPresenter.onLoadRedmindList(++page);
                }
            }
        });
    }

    @Override
    public void vrShow() {
        loading.setVisibility(View.GONE);
        networkErro.setVisibility(View.GONE);
        none.setVisibility(View.VISIBLE);
    }

    @Override
    public void vrDismiss() {
        loading.setVisibility(View.GONE);
        networkErro.setVisibility(View.GONE);
        none.setVisibility(View.GONE);
    }

    @Override
    public void failedNetWork() {
        loading.setVisibility(View.GONE);
        if (mRecyclerView.getAdapter().getItemCount() > 0) {
            Utils.toast("网络错误");
            return;
        }
        none.setVisibility(View.GONE);
        networkErro.setVisibility(View.VISIBLE);
    }
}
