/*
 * Sends the user's suggestion text to the server as feedback and reports the outcome to the
 * settings view. The request JSON holds the stored user's id, the text and a type of 1; a status
 * of 200 shows a fixed thank-you message, any other status passes the server's message to
 * isFailed.
 */
package com.tornelix.social3d.presenter.mine;

import android.content.Context;

import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.ISettingView;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class SettingPresenter extends Presenter {

    private Context mContext;
    private ISettingView mView;


    public SettingPresenter(Context mContext, ISettingView mView) {
        this.mContext = mContext;
        this.mView = mView;
    }

    /**
     * The uid is put in unconditionally, even when the stored id is 0.
     */
    public void sendSuggestion(String suggestion) {

        HashMap<String,Object> temp = new HashMap<>();
        temp.put("uid",UserKeeper.readUser().getId());
        temp.put("content",suggestion);
        temp.put("type",1);
        // The request runs on a new thread and the callbacks on the Android main thread, where the
        // view is called.
        ApiService.getInstance().sendFeed(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ListResult<Object> value) {
                if(value.getStatus() == 200){
                    mView.success("感谢您提出的宝贵意见");
                }else{
                    mView.isFailed(value.getStatusMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A thrown error is only logged; the view is not told, so it gets neither success
                // nor isFailed.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });



    }
}
