/*
 * Runs home-screen server checks and reports them to IMainlView. A static lookup refreshes one
 * user's name and avatar in the RongIM user-info cache. checkToken sends the stored id and token
 * and reports whether they are valid. checkVersion passes the first returned version to the view.
 * attachView must be called before the token or version answers arrive, because both callbacks use
 * mView.
 */
package com.tornelix.social3d.presenter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.MyVersion;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.IMainlView;
import com.tornelix.social3d.ui.adapter.HomeListAdapter;
import com.tornelix.social3d.util.NetWorkUtil;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPresenter extends Presenter {

	private IMainlView mView;
	private Activity mContext;
	private RecyclerView mRecyclerView;

	private List<Note> mNoteList = new ArrayList<Note>();
	private HomeListAdapter mAdapter;

	public MainPresenter(Activity mContext) {
		this.mContext = mContext;
	}

	public void attachView(IMainlView view) {
		mView = view;
	}

	/**
	 * Static and free of instance state, so it can run without a presenter. Only the first user in
	 * a 200 answer is used, and other answers are ignored.
	 */
	public static void getUserInfo(String user_id) {// 刷新好友头像信息 IM
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("anyoneId", user_id);
		map.put("platfrom", "android");

		ApiService.getInstance().getUserInfo(Utils.map2Json(map))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ListResult<User>>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(ListResult<User> result) {
						if (result.getStatus() == 200) {
							if (result.getResult().size() > 0) {
								User user = result.getResult().get(0);

								// The cache entry's id is the user's numeric id as a string, and
								// its avatar is the avatar string parsed as a Uri.
								RongIM.getInstance()
										.refreshUserInfoCache(
												new UserInfo(String.valueOf(user.getId()),
														user.getUsername(), Uri
																.parse(user
																		.getAvatar())));
							}

						}
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * The id and token both come from the stored user read once at the start of the call.
	 */
	public void checkToken() {
		User user = UserKeeper.readUser();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("token", user.getToken());
		map.put("platfrom", "android");

		ApiService.getInstance().checkToken(Utils.map2Json(map))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ListResult<Object>>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(ListResult<Object> result) {
						// Any status other than 200 is reported as an invalid token.
						if (result.getStatus() == 200) {
							mView.verifyToken(true);
						} else {
							mView.verifyToken(false);
						}
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						// After a failure, the view is asked to start its connect service only
						// when the device has no connection. An error while online is logged and
						// nothing else happens.
						if (!NetWorkUtil.isConnectingToInternet(mContext)) {
							mView.startConnectService();
						}
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * The request carries an empty parameter map.
	 */
	public void checkVersion() {
		Map<String, Object> map = new HashMap<String, Object>();
		ApiService.getInstance().checkVerion(Utils.map2Json(map))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ListResult<MyVersion>>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(ListResult<MyVersion> result) {
						if (result.getStatus() == 200) {
							// Only the first returned version is passed on. A non-200 answer and
							// errors do not reach the view.
							mView.verifyVersion(result.getResult().get(0));
						}
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onComplete() {
					}
				});
	}

}
