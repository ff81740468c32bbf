/*
 * Shows either the user's follow list or fan list, chosen by a type extra of 0 or 1, with paging,
 * a loading panel, empty panels and a network-error panel. The presenter gets this view and the
 * RecyclerView, loads page 1 plus a recommend list, and calls back noneDismiss, noneShow or
 * netWorkErro to switch panels. When scrolling stops at the last item, the next page is requested.
 */
package com.tornelix.social3d.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.presenter.UserListPresenter;
import com.tornelix.social3d.presenter.view.IUserListView;

public class UserListActivity extends BaseActivity implements IUserListView {

	@BindView(R.id.recyclerView)
	RecyclerView mRecyclerView;

	@BindView(R.id.no_fans)
	LinearLayout noFans;

	@BindView(R.id.no_follow)
	LinearLayout noFollow;

	@BindView(R.id.loading)
	RelativeLayout loading;

	@BindView(R.id.networkErro)
	LinearLayout networkErro;

	private UserListPresenter mPresenter;
	private int type;
	/**
	 * The first load and every scroll load share this page counter. It is only ever incremented
	 * here, before each scroll request.
	 */
	private int page = 1;

	public static void startFollowActivity(Context mContext) {
		Intent intent = new Intent(mContext, UserListActivity.class);
		intent.putExtra("type", 0);
		mContext.startActivity(intent);
	}

	public static void startFanActivity(Context mContext) {
		Intent intent = new Intent(mContext, UserListActivity.class);
		intent.putExtra("type", 1);
		mContext.startActivity(intent);
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_user_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	private void init() {
		// A missing extra defaults to 0, the follow list. Any other type besides 0 or 1 loads no
		// list, but recommendations are still loaded.
		type = getIntent().getIntExtra("type", 0);
		mPresenter = new UserListPresenter(this);
		mPresenter.attachView(this);
		mPresenter.setRecyclerView(mRecyclerView);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.scrollToPosition(0);

		loading.setVisibility(View.VISIBLE);

		// type 0: follow list, type 1: fan list
		if (type == 0) {
			setTitle("我的关注");
			mPresenter.onLoadFollowList(page);
		} else if (type == 1) {
			setTitle("我的粉丝");
			mPresenter.onLoadFanList(page);
		}
		mPresenter.setType(type);
		mPresenter.onLoadRecommendList();
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				int lastVisiblePosition = manager.findLastVisibleItemPosition();
				// Fires when scrolling comes to rest with the last item visible. For example, with
				// 20 items, last position 19 meets 19 >= 20 - 1, and page 1 becomes 2. Every such
				// stop requests a further page.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= manager.getItemCount() - 1) {
					if (type == 0) {
						setTitle("我的关注");
						mPresenter.onLoadFollowList(++page);
					} else if (type == 1) {
						setTitle("我的粉丝");
						mPresenter.onLoadFanList(++page);
					}
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Every menu item is reported as handled, not only home.
		return true;
	}

	@Override
	public void noneDismiss() {
		noFollow.setVisibility(View.GONE);
		noFans.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		networkErro.setVisibility(View.GONE);
	}

	@Override
	public void noneShow(int what) {
		// A code of 0 is resolved from the list type: type 0 gives 1, the follow panel, and type 1
		// gives 2, the fan panel. Codes 1 and 2 show their panel directly, and any other code only
		// hides all four panels.
		if (what == 0) {
			switch (type) {

				case 0:
					what = 1;
					break;
				case 1:
					what = 2;
					break;
			}
		}

		noFollow.setVisibility(View.GONE);
		noFans.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		networkErro.setVisibility(View.GONE);

		switch (what) {
			case 1:
				noFollow.setVisibility(View.VISIBLE);
				break;
			case 2:
				noFans.setVisibility(View.VISIBLE);
				break;
		}


	}

	@Override
	public void netWorkErro() {
		noFans.setVisibility(View.GONE);
		noFollow.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		networkErro.setVisibility(View.VISIBLE);

	}

}
