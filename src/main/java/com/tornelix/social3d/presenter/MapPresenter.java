/*
 * Fetches note markers for a city and hands them to the map view given at construction. It also
 * loads the city list, preferring the copy kept in UserCityKeeper over a server request. A city
 * list fetched from the server is stored back there, so later calls skip the network.
 */
package com.tornelix.social3d.presenter;

import android.app.Activity;

import com.tornelix.social3d.keeper.UserCityKeeper;
import com.tornelix.social3d.model.bean.CityBean;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.NoteMap;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.IMapTView;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapPresenter extends Presenter {

	private IMapTView mView;
	private Activity mContext;

	public MapPresenter(Activity mContext, IMapTView mView) {
		this.mContext = mContext;
		this.mView = mView;
	}

	/**
	 * The cityId value "-1" means no city id is known, so cityName is sent as "city" instead of
	 * "city_id". cityId must be non-null.
	 */
	public void loadMapMarker(String cityName, String cityId) {

		Map<String, Object> map = new HashMap<String, Object>();
		if (cityId.equals("-1")) {

			map.put("city", cityName);

		} else {
			map.put("city_id", cityId);

		}
		ApiService.getInstance().getNoteMap(Utils.map2Json(map))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ListResult<NoteMap>>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(ListResult<NoteMap> value) {
						// The status is not checked: whatever result list arrives goes straight to
						// addMarker.
						mView.addMarker(value.getResult());

					}

					@Override
					public void onError(Throwable e) {
						// Failures are only logged; no markers are added.
						e.printStackTrace();

					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * Holds the city list last read from storage or fetched from the server; getCity reassigns it
	 * on every call.
	 */
	private List<CityBean> cities;

	public void getCity(int leveltype) {

		cities = UserCityKeeper.readAllCity();

		// A server request is made only when nothing is stored. leveltype is used only as the
		// request parameter, so it has no effect when a stored list exists.
		if (cities == null) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("leveltype", leveltype);

			ApiService.getInstance().getCity(Utils.map2Json(temp))
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<ListResult<CityBean>>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(ListResult<CityBean> value) {
							if (value.getStatus() == 200) {
								cities = value.getResult();

								// Only a 200 answer is stored.
								UserCityKeeper.keepAllCity(cities);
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

}
