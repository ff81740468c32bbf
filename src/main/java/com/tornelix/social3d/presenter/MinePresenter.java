package com.tornelix.social3d.presenter;

import android.content.Context;

import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.IMineView;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MinePresenter extends Presenter {

	private IMineView mView;
	private Context mContext;

	public MinePresenter(Context mContext) {
		this.mContext = mContext;
	}

	public void attachView(IMineView view) {
		this.mView = view;
	}

	/**
	 * A successful lookup stores the returned user as the current user, keeping the stored login's
	 * tokens (the answer holds none), so it is meant for the signed-in user's own id.
	 */
	public void getUserInfo(int user_id) {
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
								// The answer holds no tokens: the stored login's tokens stay.
								User stored = UserKeeper.readUser();
								user.setToken(stored.getToken());
								user.setToken_IM(stored.getToken_IM());
								UserKeeper.keepUser(user);
								mView.getUserInfoSuccess(user);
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

}
