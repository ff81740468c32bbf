/*
 * Shows the paged comments of one note in a ListView, posts new comments and deletes comments, all
 * through mCommentList, which is also the adapter's backing list. Loads append each page, a post
 * inserts at index 0, and a delete removes by index; each change then notifies the adapter. The
 * adapter is created lazily on the first non-empty page or the first successful post and attached
 * to mListview at that moment. Both attachView and setListview must therefore be called before any
 * answer arrives. Outcomes reach the screen only through ICommentView callbacks.
 */
package com.tornelix.social3d.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.NoteComment;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.ICommentView;
import com.tornelix.social3d.ui.adapter.CommentListAdapter;
import com.tornelix.social3d.util.NetWorkUtil;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListPresenter extends Presenter {
    private ICommentView mView;
    private Activity mContext;

    /**
     * Grows only by appended pages and inserted posts, and shrinks only by successful deletes;
     * getCommentList exposes this same instance.
     */
    private List<NoteComment> mCommentList = new ArrayList<NoteComment>();
    /**
     * Null until the first non-empty page or first successful post, which is why both paths check
     * it before creating it.
     */
    private CommentListAdapter mAdapter;

    private ListView mListview;

    public CommentListPresenter(Activity mContext) {
        this.mContext = mContext;
    }

    public void attachView(ICommentView view){
        mView = view;
    }

    public void setListview(ListView listview){
        mListview = listview;
    }

    public void onLoadCommentList(int note_id,final int page){
        boolean isconnect = NetWorkUtil.isConnectingToInternet(mContext);
        if(!isconnect){
            // failedConnect is raised only for the first page; an offline request for a later page
            // just gets getCommentList(false).
            if(page==1){
                mView.failedConnect();
            }
            mView.getCommentList(false);
        }else{
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("notes_id", note_id);
            map.put("page", page);
            map.put("platfrom","android");
            ApiService.getInstance().getCommentList(Utils.map2Json(map))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ListResult<NoteComment>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ListResult<NoteComment> result) {
                            if(result.getStatus()==200){
                                if(result.getResult().size()>0){
                                    mCommentList.addAll(result.getResult());

                                    // The first non-empty page creates the adapter over the shared
                                    // list. It wires a delete on item click and a reply that
                                    // copies the commenter's name to the text field, then attaches
                                    // the adapter.
                                    if(mAdapter==null){
                                        mAdapter = new CommentListAdapter(mContext,mCommentList);
                                        mAdapter.setOnClickListener(new CommentListAdapter.OnClickListener() {
                                            @Override
                                            public void OnItemClick(int position) {
                                                // position indexes mCommentList directly, because
                                                // the adapter shows that same list.
                                                delete(mCommentList.get(position), position);
                                            }
                                        });
                                        mAdapter.setOnWriteFriendLisntener(new CommentListAdapter.OnWriteFriendLisntener() {
                                            @Override
                                            public void write(int position) {
                                                mView.setFriendWordToText(mCommentList.get(position).getUsername());
                                            }
                                        });
                                        mListview.setAdapter(mAdapter);
                                    }

                                    // Runs for every non-empty page, including the one that just
                                    // created the adapter.
                                    mAdapter.notifyDataSetChanged();

                                    if(result.getResult().size()<10) {
                                        mView.getCommentList(true);

                                    }else{
                                    	mView.getCommentList(false);
                                    }

                                }else{
                                    mView.getCommentList(true);
                                }
                            }else{
                                // A non-200 status is reported the same way as a network failure.
                                mView.getCommentList(false);
                            }

                            // The empty-state choice uses the total across all loaded pages, not
                            // just this page; mCommentList is never null, since it is initialised
                            // at declaration.
                            if(mCommentList!=null && mCommentList.size()>0){
                                mView.noneDismiss();
                            }else{
                                mView.noneShow();
                            }

                            // The loading dialog is hidden after a reply or an error, but not in
                            // the offline branch above.
                            mView.hideLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            mView.hideLoadingDialog();
                            mView.getCommentList(false);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Returns the live backing list; changes to it affect the adapter.
     */
    public List<NoteComment> getCommentList(){
        return mCommentList;
    }

    /**
     * Posts the comment. On success, it builds the new entry locally from the stored user, not
     * from the server's copy.
     */
    public void commentPost(int noteId,final String content){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("uid",UserKeeper.readUser().getId());
        map.put("notes_id", noteId);
        map.put("content", content);
        map.put("platfrom","android");
        ApiService.getInstance().noteComment(Utils.map2Json(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<NoteComment>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ListResult<NoteComment> result) {
                        if(result.getStatus()==200){
                            NoteComment comment = new NoteComment();
                            comment.setUsername(UserKeeper.readUser().getUsername());
                            comment.setAvatar(UserKeeper.readUser().getAvatar());
                            comment.setContent(content);
                            comment.setUser_id(UserKeeper.readUser().getId());
                            // Only the new comment's id is taken from the answer, so a 200 reply
                            // must carry at least one element in its result.
                            comment.setId(result.getResult().get(0).getId());
                            // The timestamp is the device's current time, formatted by
                            // Utils.getDateString.
                            comment.setCreate_time(Utils.getDateString(new Date()));

                            // Inserting at 0 puts the new comment first and shifts every other
                            // comment's position up by one.
                            mCommentList.add(0,comment);
                            // If no page has loaded yet, the first post creates and attaches the
                            // adapter with the same listeners as the load path. Otherwise it only
                            // notifies the adapter.
                            if(mAdapter==null){
                                mAdapter = new CommentListAdapter(mContext,mCommentList);

                                mAdapter.setOnClickListener(new CommentListAdapter.OnClickListener() {
                                    @Override
                                    public void OnItemClick(int position) {
                                        delete(mCommentList.get(position), position);
                                    }
                                });
                                mAdapter.setOnWriteFriendLisntener(new CommentListAdapter.OnWriteFriendLisntener() {
                                    @Override
                                    public void write(int position) {
                                        mView.setFriendWordToText(mCommentList.get(position).getUsername());
                                    }
                                });
                                mListview.setAdapter(mAdapter);
                            }else{
                                mAdapter.notifyDataSetChanged();
                            }

                            // The list is non-empty now, so the empty-state view is hidden without
                            // checking.
                            mView.noneDismiss();
                            mView.commentFinish(true);
                        }else{
                            mView.commentFinish(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mView.commentFinish(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * trim makes a whitespace-only input count as empty; in that case a toast is shown and nothing
     * is posted.
     */
    public void submitComment(int note_id,EditText editText){
        String content = editText.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            Utils.toast("评论信息不能为空");
        }else{
            commentPost(note_id,content);
        }
    }

    /**
     * Sends the comment owner's id and the comment id. position is kept only for removing the row
     * locally once the server reports success.
     */
    public void delete(final NoteComment info,final int position) {          
        HashMap<String,Object> temp = new HashMap<String,Object>();
        temp.put("uid",info.getUser_id());
        temp.put("id",info.getId());
        ApiService.getInstance().deleteCommentList(Utils.map2Json(temp))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    
                    @Override
                    public void onNext(ListResult<String> value) {
                        if(value.getStatus()==200){
                            // This removes by index, not by object. It relies on position still
                            // pointing at info when the answer arrives.
                            mCommentList.remove(position);
                            mAdapter.notifyDataSetChanged();
                            mView.commentFinishDelete(true);
                        }else{
                            mView.commentFinishDelete(false);
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                    }
                    
                    @Override
                    public void onComplete() {
                    }
                });   
    }  
     
}
