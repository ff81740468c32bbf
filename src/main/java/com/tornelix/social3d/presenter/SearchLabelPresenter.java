/*
 * Fetches the label list once and lets the user filter it by keyword in a ListView.
 * onLoadLableList stores the server's labels in mLabelList and fills mSearchList with at most the
 * first eight. searchLabel later rebuilds mSearchList from mLabelList. Each time mSearchList
 * changes, it is handed to the adapter. getLabelList returns that same list, so callers see what
 * is displayed.
 */
package com.tornelix.social3d.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ListView;

import com.tornelix.social3d.model.bean.Label;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.ISearchLabelView;
import com.tornelix.social3d.ui.adapter.LabelListAdapter;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchLabelPresenter extends Presenter {
    private ISearchLabelView mView;
    private Activity mContext;
    /**
     * Full set of labels from the server. A successful non-empty load replaces it rather than
     * appending to it.
     */
    private List<Label> mLabelList = new ArrayList<>();
    /**
     * Labels currently shown: either the first eight of mLabelList or those matching the keyword.
     */
    private List<Label> mSearchList = new ArrayList<>();
    private ListView mListview;
    private LabelListAdapter mAdapter;

    public SearchLabelPresenter(Activity context) {
        this.mContext = context;
        init();
    }

    public void attachView(ISearchLabelView view) {
        this.mView = view;
    }

    public void setListview(ListView listView) {
        this.mListview = listView;
        this.mListview.setAdapter(mAdapter);
    }

    /**
     * Returns the live shown list, not a copy, so its contents change with later loads and
     * searches.
     */
    public List<Label> getLabelList() {
        return mSearchList;
    }

    private void init() {
        // The adapter starts on mLabelList, which is empty until a load. Later updates switch the
        // adapter to mSearchList.
        mAdapter = new LabelListAdapter(mContext, mLabelList);
    }

    public void onLoadLableList() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("uid", 1);
        maps.put("platfrom", "android");
        ApiService.getInstance().getLabelList(Utils.map2Json(maps))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<Label>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<Label> result) {
                        // A non-200 status or an empty result leaves both lists and the adapter
                        // untouched, and the user is not told.
                        if(result.getStatus() == 200){
                            if(result.getResult().size() > 0){
                                // This replaces the full list with the server's list. searchLabel
                                // filters this list afterwards.
                                mLabelList = result.getResult();
                                // show at most the first 8 labels
                                mSearchList.addAll(mLabelList.subList(0, Math.min(8, mLabelList.size())));
                                mAdapter.setLabelList(mSearchList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, both lists keep their previous contents and a toast tells it.
                        e.printStackTrace();
                        Utils.toast("网络连接错误");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 按关键字搜索标签
     * @param keyWord
     */
    public void searchLabel(String keyWord){
        // Clearing first makes each search start fresh instead of adding to the previous result.
        mSearchList.clear();
        // An empty or null keyword restores the default view. With 20 labels, subList(0, 8) shows
        // the first eight; with 5 labels, Math.min gives 5 and all of them are shown.
        if(TextUtils.isEmpty(keyWord)){
            mSearchList.addAll(mLabelList.subList(0, Math.min(8, mLabelList.size())));
            mAdapter.setLabelList(mSearchList);
            mAdapter.notifyDataSetChanged();
        }else {
            for(Label label : mLabelList){
                // Matching is a case-sensitive substring test on the name, so the keyword "ab"
                // matches "tab" but not "AB".
                if(label.getName().contains(keyWord)){
                    mSearchList.add(label);
                }
            }
            mAdapter.setLabelList(mSearchList);
            mAdapter.notifyDataSetChanged();
        }
    }
}
