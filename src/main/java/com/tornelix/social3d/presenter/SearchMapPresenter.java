/*
 * Supplies the city list to the map search view, taking it from the local store when present and
 * otherwise from the server. getCity reads UserCityKeeper first, and only when that returns null
 * does it request cities of the given level type. A server reply is passed to the view on the main
 * thread. Either way, the view receives the list through its getCity callback.
 */
package com.tornelix.social3d.presenter;

import android.app.Activity;

import com.tornelix.social3d.keeper.UserCityKeeper;
import com.tornelix.social3d.model.bean.CityBean;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.ISearchMapView;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class SearchMapPresenter extends Presenter{
    private ISearchMapView mapView;
    private Activity mContext;
    /**
     * Holds the last list read from the store or received from the server.
     */
    List<CityBean> cityList;
    public SearchMapPresenter(Activity context, ISearchMapView searchMapView){
        mContext = context;
        mapView = searchMapView;
    }

    /**
     * leveltype is used only for the request. A stored list is returned whatever level is asked
     * for.
     */
    public void getCity(int leveltype){
        cityList = UserCityKeeper.readAllCity();
        if(cityList == null){
            HashMap<String,Object> temp = new HashMap<>();
            temp.put("leveltype",leveltype);
            ApiService.getInstance().getCity(Utils.map2Json(temp))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ListResult<CityBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ListResult<CityBean> value) {
                            // The view receives the result field even when the status is not 200,
                            // although only a 200 reply is stored.
                            cityList = value.getResult();
                            // The first successful response is cached, so later calls skip the
                            // request; a refused one is not.
                            if (value.getStatus() == 200)
                                UserCityKeeper.keepAllCity(cityList);
                            mapView.getCity(cityList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure is only logged, and the view is not called, so it gets no
                            // city list.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else{
            mapView.getCity(cityList);
        }
    }
}
