/*
 * Backs the note detail screen: it reports or likes a note, fetches a note by id, opens the note's
 * comment list and shares the note to one of six channels. Each network call puts its parameters
 * in a map, turns it into JSON with Utils.map2Json, runs the request on a new thread and handles
 * the reply on the main thread. Replies from the like and fetch calls go to the view given to
 * attachView, so attachView has to be called before those replies arrive. Sharing takes two steps:
 * gotoSharePage asks the server for a title, then sharePage builds the text and sends it out by
 * channel number.
 */
package com.tornelix.social3d.presenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.bean.ShareBean;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.INoteDetailView;
import com.tornelix.social3d.ui.activity.CallFriendListActivity;
import com.tornelix.social3d.ui.activity.CommentListActivity;
import com.tornelix.social3d.ui.activity.NoteDetailActivity;
import com.tornelix.social3d.util.DeviceUtil;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.ShareToWeiBo;
import com.tornelix.social3d.util.ShareUtils;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class NoteDetailPresenter extends Presenter {
    private Activity mContext;
    private INoteDetailView mView;

    /**
     * The Activity is kept because it is used to start activities, to reach the clipboard service
     * and to pass to the share helpers.
     */
    public NoteDetailPresenter(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * favourPost and getNoteById call mView directly in onNext, so a null view at that point would
     * fail.
     */
    public void attachView(INoteDetailView view) {
        this.mView = view;
    }


    /**
     * Sends report type 2 with the note id as link_id. ProfilePresenter.informPost sends type 1
     * with a user id in the same field.
     */
    public void informPost(int user_id, int note_id, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", user_id);
        map.put("type", 2);
        map.put("link_id", note_id);
        map.put("content", content);
        map.put("platfrom", "android");
        // subscribeOn moves the request off the main thread, and observeOn brings the callbacks
        // back to it so that toasts can be shown.
        ApiService.getInstance().inform(Utils.map2Json(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<String> result) {
                        // Only status 200 counts as success; any other status shows the failure
                        // toast. A transport error only prints a stack trace, with no toast.
                        if (result.getStatus() == 200) {
                            Utils.toast("举报成功！");
                        }else {
                            Utils.toast("举报失败！");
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
    /*外部启动留言*/
    public void gotoCommentListActivity(Note note) {
        // Started for result with NOTE_DETAIL_REQUESTCODE so the detail activity can react when
        // the comment list returns. Note must be Parcelable or Serializable for putExtra to accept
        // it.
        Intent intent = new Intent(mContext, CommentListActivity.class);
        intent.putExtra("note", note);
        mContext.startActivityForResult(intent,NoteDetailActivity.NOTE_DETAIL_REQUESTCODE);
    }

    /**
     * type is sent to the server and, on success, handed back to favourFinish so the view applies
     * the same state; position is not used here.
     */
    public void favourPost(int user_id, int note_id,final int type,int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", user_id);
        map.put("notes_id", note_id);
        map.put("type", type);
        map.put("platfrom", "android");
        ApiService.getInstance().favour(Utils.map2Json(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<String> result) {
                        // The view changes only on status 200; other statuses and errors leave it
                        // as it was.
                        if (result.getStatus()==200) {
                            mView.favourFinish(type);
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

    /*发送分享*/
    public void gotoSharePage(Note note, int channel) {
        // uid is added only when a stored user exists, so a share while logged out sends just
        // notes_id.
        HashMap<String, Object> temp = new HashMap<>();
        if (UserKeeper.readUser() != null) {
            temp.put("uid", UserKeeper.readUser().getId());
        }
        temp.put("notes_id", note.getId());
        String data = Utils.map2Json(temp);
        ApiService.getInstance().getShareTitle(data)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<ShareBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<ShareBean> value) {
                        // With status 200 and at least one ShareBean, the first entry's app name
                        // and title are used. With status 200 and an empty or null list, sharePage
                        // builds the title locally. Any other status, or an error, shows a failure
                        // toast and shares nothing.
                        if (value.getStatus() == 200) {
                            if (value.getResult() != null && value.getResult().size() > 0) {
                                sharePage(value.getResult().get(0).getApp_name(), value.getResult().get(0).getShare_title(), note, channel);
                            } else {
                                sharePage(null, null, note, channel);
                            }
                        } else {
                            Utils.toast("分享失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.toast("分享失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    //分享页面
    private void sharePage(String app_name, String share_title, Note note, int channel) {
        // A title from the server has its "{$username}" placeholder replaced with a first-person
        // word. Otherwise the title is composed below.
        if (share_title != null) {
            share_title = share_title.replace("{$username}", "我");
        } else {
            // For a logged-in user, the wording depends on whether the note's user_id equals the
            // stored user's id, meaning they are sharing their own note. A logged-out user always
            // gets the "shared someone's note" wording.
            User user = UserKeeper.readUser();
            if (user != null) {
                // The device's app name is used only when the server supplied none.
                if (app_name == null) {
                    app_name = DeviceUtil.getAppName(Social3DApp.mInstance.getApplicationContext());
                }
                if (user.getId() == note.getUser_id()) {
                    share_title = "我在\"" + app_name + "\"发了一条VR动态，小朋友们速度来围观吧";
                } else {
                    share_title = "我分享了" + note.getUsername() + "在\"" + app_name + "\"发的一条VR动态，效果棒棒哒";
                }
            } else {
                share_title = "我分享了" + note.getUsername() + "在\"" + app_name + "\"发的一条VR动态，效果棒棒哒";
            }
        }
        // The image path is domain, then path, then "1.jpg"; for example, domain "d/" and path
        // "p/" give "d/p/1.jpg". Channel 3 builds the same string inline.
        String path = note.getDomain() + note.getPath() + "1.jpg";
        // Channels 1 to 6 are handled; any other value does nothing.
        switch (channel) {
            case 1://微信好友
                ShareUtils.shareToWxFrend(mContext, note.getId(), path, share_title, note.getContent());
                break;
            case 2://微信朋友圈
                ShareUtils.shareToWxGroup(mContext, note.getId(), path, share_title, note.getContent());
                break;
            case 3://QQ好友
                ShareUtils.shareToQQ(mContext, note.getId(), note.getDomain() + note.getPath() + "1.jpg", share_title, note.getContent());
                break;
            case 4://微博
                // The Weibo helper is created on first use and reused for later shares from this
                // presenter.
                if (shareToWeiBoUtils == null) {
                    shareToWeiBoUtils = new ShareToWeiBo();
                }
                shareToWeiBoUtils.shareToWeiBo(mContext, note.getId(), path, share_title, note.getContent());
                break;
            case 5://复制链接
                // The copied text is the share link ending in the note id, then CRLF, then the
                // note's content.
                String url = "http://share.example/share?id=" + note.getId() + "\r\n" + note.getContent();
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("每度",url));
                Utils.toast("复制成功!");
                break;
            case 6://每度好友
                // Channel 6 needs a login. Without one, the login flow opens instead. With one,
                // the friend list receives the title, CRLF and the share link as "content", with
                // type "TRANSMIT".
                if (LoginUtil.isLogin()) {
                    String address = share_title + "\r\n" + "http://share.example/share?id=" + note.getId();
                    Intent intent = new Intent(mContext, CallFriendListActivity.class);
                    intent.putExtra("type", "TRANSMIT");
                    intent.putExtra("content", address);
                    mContext.startActivity(intent);
                } else {
                    LoginUtil.startLogin(mContext);
                }
                break;
        }
    }

    //根据动态id获取动态信息
    public void getNoteById(String id) {
        // The single id string is sent under "ids". Only the first note of a non-empty 200 result
        // reaches the view. An empty result, another status or an error leaves the view untouched.
        Map<String, Object> map = new HashMap<>();
        map.put("ids", id);
        map.put("platfrom", "android");
        ApiService.getInstance().getNoteByMapIds(Utils.map2Json(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<Note>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<Note> result) {
                        if (result.getStatus() == 200 && result.getResult().size() > 0) {
                            mView.getNoteSuccess(result.getResult().get(0));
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

    /**
     * Starts out null and is filled the first time sharePage handles channel 4.
     */
    private ShareToWeiBo shareToWeiBoUtils;
}
