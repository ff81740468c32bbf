/*
 * Drives the explore search screen with one RecyclerView that switches between two adapters. One
 * is a start list of recommended users followed by saved recent searches, the other a tips list of
 * labels that match typed text. Each ApiService call starts on a new thread and delivers on the
 * main thread, where results are written into the lists the adapters were built over.
 * attachRecycleView must be called before getRecomend or getTips, since both set their adapter on
 * it, and a chosen recent search or tip goes through getSearchResult, which updates the stored
 * history and hands the query to the view.
 */
package com.tornelix.social3d.presenter.explore;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.RecordKeeper;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.Label;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.IExploreSearchView;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.ui.adapter.ClickRecycleViewAdapter;
import com.tornelix.social3d.ui.adapter.ExploreSearchStartAdapter;
import com.tornelix.social3d.ui.adapter.ExploreSearchTipsAdapter;
import com.tornelix.social3d.util.NetWorkUtil;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExploreSearchPresenter extends Presenter {
    /**
     * Rows for the start adapter, each a map with a type key: 2 marks a recommended user stored
     * under user, 4 a recent search text stored under recent. Cleared and refilled in place, never
     * reassigned, because the adapter holds this instance.
     */
    private List<HashMap<String,Object>> list = new ArrayList<>();
    private ExploreSearchStartAdapter mRecoAdapter;
    private RecyclerView mRecycle;
    /**
     * Labels whose names contain the current tip text; the tips adapter holds this same instance.
     */
    private List<Label> labels = new ArrayList<>();
    private ExploreSearchTipsAdapter mTipsAdapter;
    private IExploreSearchView mView;
    private Activity mContext;

    public ExploreSearchPresenter(IExploreSearchView view, Activity context){
        mView = view;
        mContext = context;
    }

    public void attachRecycleView(RecyclerView recyclerView) {
        mRecycle=recyclerView;
    }

    /**
     * When offline, the view gets its empty state and no request is sent. Otherwise it asks for
     * type 2 users with a page size of 3, adding the user id when logged in, and rebuilds the rows
     * with users first, then recent searches in stored order.
     */
    public void getRecomend() {
        if(!NetWorkUtil.isConnectingToInternet(mContext)){
            mView.failedConnect();
            mView.noneVisible(0,false,false,0,false);
        }else{
            HashMap<String, Object> temp = new HashMap<>();
            temp.put("type",2);
            User user =UserKeeper.readUser();
            if(user!=null){
                temp.put("uid",user.getId());
            }

            temp.put("pageSize",3);

            ApiService.getInstance().getSearchUserList(Utils.map2Json(temp))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ListResult<User>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ListResult<User> value) {
                            list.clear();
                            for(User recommended :value.getResult()){
                                HashMap<String,Object> userRow = new HashMap<>();
                                userRow.put("user",recommended);
                                userRow.put("type", 2);
                                list.add(userRow);
                            }
                            List<String> record = RecordKeeper.readSearchRecord();
                            if(record!=null) {
                                for (String s:record){
                                    HashMap<String, Object> recentRow = new HashMap<>();
                                    recentRow.put("recent", s);
                                    recentRow.put("type", 4);
                                    list.add(recentRow);
                                }
                            }
                            // The adapter and its click handler are built only on the first
                            // success; later loads reuse it and call intitTitle instead.
                            if(mRecoAdapter==null){
                                mRecoAdapter = new ExploreSearchStartAdapter(mContext, list);
                                mRecoAdapter.setOnItemClick(new ClickRecycleViewAdapter.OnItemClickListener() {
                                    @Override
                                    public void OnClick(View view, int clickposition) {
                                        // The head_photo and textView ids open that row's user
                                        // profile, imageButton toggles following, and textView3
                                        // runs a search for the tapped view's own text.
                                        switch (view.getId()){
                                            case R.id.head_photo:{
                                                ProfileActivity.startThisActivity(mContext, (User)list.get(clickposition).get("user"));
                                                break;
                                            }
                                            case R.id.textView:{
                                                ProfileActivity.startThisActivity(mContext, (User)list.get(clickposition).get("user"));
                                                break;
                                            }
                                            case R.id.imageButton:{
                                                int followType;
                                                // A follow flag of 1 sends type 2, which setFollow
                                                // answers by setting the flag to 0; any other value
                                                // sends type 1, which sets it to 1.
                                                if(((User)list.get(clickposition).get("user")).getIs_follow()==1) {
                                                    followType=2;
                                                }else{
                                                    followType=1;
                                                }
                                                setFollow(((User)list.get(clickposition).get("user")),followType,clickposition);
                                                break;
                                            }
                                            case R.id.textView3:{
                                                TextView temp =(TextView) view;
                                                getSearchResult(temp.getText().toString());
                                                break;
                                            }
                                        }

                                    }
                                });
                            }else{
                                mRecoAdapter.intitTitle();
                            }
                            mRecycle.setAdapter(mRecoAdapter);
                            mRecoAdapter.notifyDataSetChanged();
                            // With no rows at all, the view's visibility state is left as it was.
                            if(list.size()>0) {
                                mView.noneVisible(2,false,true,3,false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // On error, rows kept from an earlier load still count, so the filled
                            // state is shown whenever any remain.
                            if(list.size()>0) {
                                mView.noneVisible(2,false,true,3,false);
                            }else{
                                mView.noneVisible(0,false,false,0,false);
                            }
                            mView.failedConnect();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Needs a stored user; without one the view is asked to log in and no request is sent. On a
     * 200 status the row's follow flag becomes 1 for type 1 and 0 for any other type, and the
     * adapter redraws whatever the status was.
     */
    private void setFollow(final User user, final int type, final int position) {
        HashMap<String, Object> temp = new HashMap<>();
        User currentUser =UserKeeper.readUser();
        if(currentUser!=null) {
            temp.put("uid", currentUser.getId());
            temp.put("user2_id", user.getId());
            temp.put("type", type);

            ApiService.getInstance().setfollow(Utils.map2Json(temp))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ListResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ListResult value) {
                            if (value.getStatus() == 200) {
                                if (type == 1) {
                                    ((User) list.get(position).get("user")).setIs_follow(1);
                                } else {
                                    ((User) list.get(position).get("user")).setIs_follow(0);
                                }
                            }
                            mRecoAdapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else{
            mView.needLogin();
        }
    }

    /**
     * Fetches all labels with an empty request body and keeps those whose name contains s,
     * case-sensitively: s as ab keeps abc but not Abc, and an empty s keeps every label. On error
     * nothing changes.
     */
    public void getTips(final String s) {
        HashMap<String,Object> temp = new HashMap<>();

        ApiService.getInstance().getLabelList(Utils.map2Json(temp))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<Label>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<Label> value) {
                        labels.clear();
                        for(Label label:value.getResult()){
                            if(label.getName().contains(s)){
                                labels.add(label);
                            }
                        }
                        // The tips adapter is created on the first call; every call sets it on the
                        // RecyclerView and refreshes it.
                        if(mTipsAdapter==null){
                            mTipsAdapter = new ExploreSearchTipsAdapter(mContext,labels);
                            mTipsAdapter.setOnItemClick(new ClickRecycleViewAdapter.OnItemClickListener() {
                                @Override
                                public void OnClick(View view, int clickposition) {
                                    getSearchResult(labels.get(clickposition).getName());
                                }
                            });
                        }
                        mRecycle.setAdapter(mTipsAdapter);
                        mTipsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Moves s to the front of the stored history, first removing an equal entry so it appears
     * once; for example, history [b, a] with s as a becomes [a, b]. The history is saved before
     * the view receives s.
     */
    public void getSearchResult(String s) {
        List<String> record = RecordKeeper.readSearchRecord();
        if (record != null) {
            for (String st : record) {
                if (s.equals(st)) {
                    record.remove(s);
                    break;
                }
            }
        } else {
            record = new ArrayList<>();
        }
        record.add(0, s);
        RecordKeeper.keepSearchRecord(record);
        mView.searchFinish(s);
    }
}
