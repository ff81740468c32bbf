/*
 * Loads the tutorial slides from the server and hands the result list to the tutorials view, or
 * calls loadFailure when the status isn't 200 or the request throws.
 */
package com.tornelix.social3d.presenter.mine;

import android.content.Context;

import com.tornelix.social3d.model.bean.ExploreSlide;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.ITutorialsView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TutorialsPresenter extends Presenter {
    private Context mContext;
    private ITutorialsView mView;

    public TutorialsPresenter(Context mContext, ITutorialsView mView) {
        this.mContext = mContext;
        this.mView = mView;
    }

    public void getTutorialsInfo() {
        // The request is made with an empty string argument; it runs on a new thread and the
        // callbacks run on the Android main thread.
        ApiService.getInstance().getTutorial("").subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<ExploreSlide>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ListResult<ExploreSlide> value) {

                if (value.getStatus() == 200) {
                    // The result list is passed to the view as it came in the response.
                    mView.loadInfo(value.getResult());
                } else {
                    mView.loadFailure();
                }

            }

            @Override
            public void onError(Throwable e) {
                // Both failure paths end in loadFailure with no message, and this one does not log
                // the error.
                mView.loadFailure();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
