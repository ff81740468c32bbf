/*
 * Loads the signed-in user's follow list from the server and filters it by username for a
 * friend-picking ListView. The constructor builds the adapter over the initial list, and
 * setListview attaches that adapter. onLoadFriendList fills mUserList with the full list and
 * copies it into mSearchList. searchFriend rebuilds mSearchList from mUserList on each query.
 * After a successful load or any search, the adapter is pointed at mSearchList, so getUserList
 * returns exactly the rows being shown.
 */
package com.tornelix.social3d.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ListView;

import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.ICallFriendView;
import com.tornelix.social3d.ui.adapter.FriendListAdapter;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallFriendPresenter extends Presenter {

    private Activity mContext;
    private ICallFriendView mView;
    private ListView mListview;
    /**
     * Full, unfiltered list from the last non-empty server answer; searches read from it but never
     * change it.
     */
    private List<User> mUserList = new ArrayList<User>();
    /**
     * Filtered subset actually handed to the adapter; it is cleared and refilled in place, never
     * replaced.
     */
    private List<User> mSearchList = new ArrayList<User>();
    private FriendListAdapter mAdapter;

    public CallFriendPresenter(Activity mContext) {
        this.mContext = mContext;
        init();
    }

    public void attachView(ICallFriendView view){
        this.mView = view;
    }

    public void setListview(ListView listview){
        this.mListview = listview;
        // mAdapter already exists because the constructor runs init, so this can be called any
        // time after construction.
        mListview.setAdapter(mAdapter);
    }
    
    public List<User> getUserList(){
        return mSearchList;
    }

    private void init(){
        mAdapter = new FriendListAdapter(mContext,mUserList);
    }
    
    public void onLoadFriendList(){
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("uid", UserKeeper.readUser().getId());
        map.put("platfrom","android");
        // The request runs on a new thread, and its result is delivered on the Android main
        // thread, so the adapter updates in onNext happen on the UI thread.
        ApiService.getInstance().getFollowList(Utils.map2Json(map))
        	    .subscribeOn(Schedulers.newThread())
        	    .observeOn(AndroidSchedulers.mainThread())
        	    .subscribe(new Observer<ListResult<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ListResult<User> result) {                	
                    	if(result.getStatus()==200){
                    		// A non-200 status or an empty result leaves both lists and the
                    		// adapter as they were.
                    		if(result.getResult().size()>0){
                    			 // mUserList is replaced by the server list, and the shown list
                    			 // is refilled from it.
                    			 mUserList = result.getResult();
                                 mSearchList.clear();
                                 mSearchList.addAll(mUserList);
                                 
                                 mAdapter.setUserList(mSearchList);
                                 mAdapter.notifyDataSetChanged();
                    		}
                    	}
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the list keeps its previous contents.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void searchFriend(String searchString){
        mSearchList.clear();
        // TextUtils.isEmpty is true for both null and "", and either one restores the whole list.
        if(TextUtils.isEmpty(searchString)){
        	mSearchList.addAll(mUserList);
            mAdapter.setUserList(mSearchList);
	        mAdapter.notifyDataSetChanged();
        }else{
        	for(User user : mUserList){
                // This is a case-sensitive substring test: the query "an" matches "Dana" but not
                // "ANNA".
                if(user.getUsername().contains(searchString)){
                	mSearchList.add(user);
                }
        	}
        	mAdapter.setUserList(mSearchList);
	        mAdapter.notifyDataSetChanged();
        }
    }

}
