/*
 * Loads the current user's reminders one page at a time and shows them in a RecyclerView. The
 * constructor builds the adapter over the presenter's own remindList, and setRecyclerView attaches
 * that adapter. attachView must supply the view before any reply arrives, because both onNext and
 * onError call it. Each load sends the user id, page and platform as JSON. The request runs on a
 * new thread, and the reply is handled on the main thread, where results are appended to the
 * shared list.
 */
package com.tornelix.social3d.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.Remind;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.IRemindView;
import com.tornelix.social3d.ui.adapter.RemindListAdapter;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindListPresenter extends Presenter {

    private IRemindView mView;
    private Activity mContext;
    /**
     * Grows with each non-empty page, and nothing in this class removes entries, so the adapter
     * always shows every page received so far.
     */
    private List<Remind> remindList = new ArrayList<>();
    private RemindListAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public RemindListPresenter(Activity context) {
        this.mContext = context;
        init();
    }

    public void attachView(IRemindView view) {
        this.mView = view;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        this.mRecyclerView.setAdapter(mAdapter);
    }

    private void init() {
        mAdapter = new RemindListAdapter(mContext, remindList);
    }

    /**
     * The page number is sent as given, and its results are appended after those already shown.
     */
    public void onLoadRedmindList(int page) {
        Map<String, Object> maps = new HashMap<>();
        // Requires a stored user, since every request reads the id from it.
        maps.put("uid", UserKeeper.readUser().getId());
        maps.put("page", page);
        maps.put("platfrom", "android");
        ApiService.getInstance().getRemindList(Utils.map2Json(maps))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<Remind>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<Remind> result) {
                        if(result.getStatus() == 200){
                            // An empty page shows the empty view only while nothing is listed; a
                            // status other than 200 always calls vrShow.
                            if(result.getResult().size() > 0){
                                // Appending keeps earlier pages. For example, two pages of 10
                                // reminders leave 20 entries, and the adapter is then pointed at
                                // the whole list.
                                remindList.addAll(result.getResult());
                                mAdapter.setRemindList(remindList);
                                mAdapter.notifyDataSetChanged();
                                mView.vrDismiss();
                            }else if (remindList.isEmpty()) {
                                mView.vrShow();
                            }
                        }else {
                            mView.vrShow();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Network and parsing failures both end here. The list is left as it was
                        // and the view shows its network failure state.
                        mView.failedNetWork();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
