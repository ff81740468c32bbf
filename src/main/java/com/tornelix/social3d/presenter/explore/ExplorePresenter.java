/*
 * Drives the explore screen by fetching banner slides, tab labels and pages of notes through
 * ApiService, keeping them in lists it owns and pushing results to an IExploreView, a Banner and
 * an ExploreListAdapter built over the note list. Each request subscribes on a new thread and
 * delivers on the Android main thread, so the callbacks that change the lists and the adapter run
 * on the main thread. setRecyclerView must run before getExploreNoteList, favourFinish or
 * updateNote, because they use the adapter it creates, and attachView and attachBanner must come
 * before the loads that report to them. Likes, detail edits and shares all find notes in the same
 * list the adapter displays.
 */
package com.tornelix.social3d.presenter.explore;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ExploreSlide;
import com.tornelix.social3d.model.bean.Label;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.bean.ShareBean;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.IExploreView;
import com.tornelix.social3d.ui.activity.CallFriendListActivity;
import com.tornelix.social3d.ui.activity.NoteDetailActivity;
import com.tornelix.social3d.ui.activity.explore.BannerWebActivity;
import com.tornelix.social3d.ui.adapter.ExploreListAdapter;
import com.tornelix.social3d.ui.fragment.ExploreListFragment;
import com.tornelix.social3d.ui.fragment.HomeFragment;
import com.tornelix.social3d.util.DeviceUtil;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.NetWorkUtil;
import com.tornelix.social3d.util.ShareToWeiBo;
import com.tornelix.social3d.util.ShareUtils;
import com.tornelix.social3d.util.Utils;
import com.youth.banner.Banner;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExplorePresenter extends Presenter {

    private IExploreView mView;
    private Banner mBanner;
    /**
     * Replaced whole by each banner response, so bannerWebView positions line up with the images
     * last given to the banner.
     */
    private List<ExploreSlide> bannerList = new ArrayList<>();
    /**
     * The adapter is built over this same list instance, so it is only cleared and refilled, never
     * reassigned, and notifyDataSetChanged redraws it.
     */
    private List<Note> mExploreList = new ArrayList<>();
    private Activity mContext;
    private RecyclerView recyclerView;
    private ExploreListAdapter mAdapter;
    private ExploreListFragment exploreListFragment;
    private String label;
    /**
     * Created on the first Weibo share and reused for later ones.
     */
    private ShareToWeiBo shareToWeiBoUtils;

    public ExplorePresenter(Activity activity) {
        mContext = activity;

    }

    public void attachView(IExploreView view) {

        mView = view;
    }

    public void attachBanner(Banner banner) {
        this.mBanner = banner;
    }

    /**
     * Creates the adapter once, over mExploreList, and attaches that same adapter to whichever
     * RecyclerView is passed, so a recreated view keeps the notes already loaded.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (mAdapter == null) {
            mAdapter = new ExploreListAdapter(mContext, mExploreList);
            mAdapter.setPresenter(this);
            mAdapter.setActivity(mContext);

        }
        recyclerView.setAdapter(mAdapter);


    }

    public void setExploreListFragment(ExploreListFragment exploreListFragment) {
        this.exploreListFragment = exploreListFragment;
    }

    /**
     * Requests the slides with a body holding only an empty data entry. On success the slide image
     * URLs, in slide order, become the banner images and the view is told loading finished; errors
     * are only printed, so the previous banner stays.
     */
    public void updataBanner() {
        HashMap<String, Object> temp = new HashMap<String, Object>();
        temp.put("data", "");

        ApiService.getInstance().getExploreSlide(Utils.map2Json(temp))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<ExploreSlide>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<ExploreSlide> value) {
                        bannerList = value.getResult();
                        List<String> images = new ArrayList<String>();
                        for (ExploreSlide slide : bannerList) {
                            images.add(slide.getImg());
                        }
                        mBanner.setImages(images);
                        mView.loadBannerFinish(true);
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
     * Opens the web page only for a slide whose link is non-null and non-empty; position must fall
     * within the last loaded slide list.
     */
    public void bannerWebView(int position) {
        if (bannerList.get(position).getLink() != null && !bannerList.get(position).getLink().equals("")) {
            BannerWebActivity.startThisActivity(mContext, bannerList.get(position));
        }
    }

    /**
     * Reports failure at once when offline without any request; otherwise asks for the tab labels,
     * sending the user id only when a user is stored.
     */
    public void getLabel() {
        if (!NetWorkUtil.isConnectingToInternet(mContext)) {
            mView.failedGetTab("网络错误");
        } else {
            HashMap<String, Object> temp = new HashMap<String, Object>();
            if (UserKeeper.readUser() != null) {
                temp.put("uid", UserKeeper.readUser().getId());
            }

            ApiService.getInstance().getExploreType(Utils.map2Json(temp))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ListResult<Label>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ListResult<Label> value) {
                            // A status other than 200 reaches neither setTabList nor failedGetTab,
                            // so the view gets no callback; a 200 with an empty list is reported
                            // with the server's status message.
                            if (value.getStatus() == 200) {
                                if (value.getResult().size() > 0) {
                                    mView.setTabList(value.getResult());
                                } else {
                                    mView.failedGetTab(value.getStatusMsg());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            mView.failedGetTab("网络错误");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Loads one page of notes for the given label, or for every label when it is null or empty.
     * isPull marks a refresh: only a refresh checks connectivity first, and a refresh clears the
     * old notes before adding the new page.
     */
    public void getExploreNoteList(boolean isFirst, int page, final boolean isPull, String label) {
        // An offline refresh empties the list and redraws before reporting, so old notes are not
        // left showing under the network-error state.
        if (isPull && !NetWorkUtil.isConnectingToInternet(mContext)) {
            mExploreList.clear();
            mAdapter.notifyDataSetChanged();
            mView.failedConnect();
            mView.networkerro(true);
        } else {
            HashMap<String, Object> temp = new HashMap<String, Object>();
            if (label != null && !label.equals("")) {
                temp.put("label", label);
            }
            temp.put("page", page);
            if (UserKeeper.readUser() != null) {
                temp.put("uid", UserKeeper.readUser().getId());
            }

            try {
                ApiService.getInstance().getExploreList(Utils.map2Json(temp))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ListResult<Note>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ListResult<Note> value) {
                                // Only a 200 status with at least one note changes the list. For
                                // example, a refresh that returns no notes keeps the old ones,
                                // while a page-2 load of 10 notes appends them after those shown;
                                // loadFinish is called in both cases.
                                if (value.getStatus() == 200 && value.getResult().size() > 0) {
                                    if (isPull) {
                                        mExploreList.clear();
                                    }
                                    mExploreList.addAll(value.getResult());
                                    mAdapter.notifyDataSetChanged();
                                }
                                mView.loadFinish(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                mView.failedConnect();
                                // The network-error state appears only when nothing is displayed,
                                // so a failed next-page load keeps the loaded notes visible.
                                if (mExploreList != null && mExploreList.size() == 0) {
                                    mView.networkerro(true);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks the server for an app name and share title for this note, sending app version, system,
     * network type and note id, then hands off to sharePage. A 200 status with no result still
     * shares, with text built locally; any other status or an error only shows a toast.
     */
    public void gotoSharePage(Note item, int type) {
        HashMap<String, Object> temp = new HashMap<>();
        if (UserKeeper.readUser() != null) {
            temp.put("uid", UserKeeper.readUser().getId());
        }
        temp.put("version", Utils.getVersionName(Social3DApp.mInstance.getApplicationContext()));
        temp.put("system", "android:" + DeviceUtil.getPhoneBrand() + DeviceUtil.getBuildVersion());
        temp.put("network", DeviceUtil.getAPNType(Social3DApp.mInstance.getApplicationContext()));
        temp.put("notes_id", item.getId());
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
                        if (value.getStatus() == 200) {
                            if (value.getResult() != null && value.getResult().size() > 0) {
                                sharePage(value.getResult().get(0).getApp_name(), value.getResult().get(0).getShare_title(), item, type);
                            } else {
                                sharePage(null, null, item, type);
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

    /**
     * Builds the title and image path, then dispatches on type: 1 and 2 use shareToWxFrend and
     * shareToWxGroup, 3 shares to QQ, 4 to Weibo, 5 copies text to the clipboard and 6 forwards
     * through the friend list. Any other type builds the title and does nothing more.
     */
    private void sharePage(String app_name, String share_title, Note item, int type) {
        String title = share_title;
        String app = app_name;
        // A server title has its user-name placeholder replaced with a fixed word and is used as
        // is.
        if (share_title != null) {
            title = title.replace("{$username}", "我");
        } else {
            User user = UserKeeper.readUser();
            // Without a server title the app name is read locally, logged in or not.
            app = DeviceUtil.getAppName(Social3DApp.mInstance.getApplicationContext());
            // The note's own author gets the first wording; any other user, and a user who is not
            // logged in, gets the wording that names the note's author.
            if (user != null) {
                if (user.getId() == item.getUser_id()) {
                    title = "我在\"" + app + "\"发了一条VR动态，小朋友们速度来围观吧";
                } else {
                    title = "我分享了" + item.getUsername() + "在\"" + app + "\"发的一条VR动态，效果棒棒哒";

                }
            } else {
                title = "我分享了" + item.getUsername() + "在\"" + app + "\"发的一条VR动态，效果棒棒哒";

            }
        }
        // The image path is the note's domain and path with a fixed first-image file name
        // appended.
        String path = item.getDomain() + item.getPath() + "1.jpg";
        switch (type) {
            case 1:
                //wxFriend
                ShareUtils.shareToWxFrend(mContext, item.getId(), path, title, item.getContent());
                break;
            case 2:
                //wxGroup
                ShareUtils.shareToWxGroup(mContext, item.getId(), path, title, item.getContent());
                break;
            case 3:
                ShareUtils.shareToQQ(mContext, item.getId(), path, title, item.getContent());
                //QQ
                break;
            case 4:
                //weibo
                if (shareToWeiBoUtils == null) {
                    shareToWeiBoUtils = new ShareToWeiBo();
                }
                shareToWeiBoUtils.shareToWeiBo(mContext, item.getId(), path, title, item.getContent());
                break;
            case 5:
                // The copied text is a share link built from the note id, then a CRLF, then the
                // note content.
                String urlString = "http://share.example/share?id=" + item.getId() + "\r\n" + item.getContent();
                // 先获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("每度", urlString));
                Utils.toast("复制成功!");
                //fuzhi
                break;
            case 6:
                // Forwarding needs a logged-in user; otherwise the login screen opens and nothing
                // is sent. The forwarded content is the title, a CRLF, then the share link.
                if (LoginUtil.isLogin()) {
                    urlString = title + "\r\n" + "http://share.example/share?id=" + item.getId();
                    Intent i = new Intent(mContext, CallFriendListActivity.class);
                    i.putExtra("type", "TRANSMIT");
                    i.putExtra("content", urlString);
                    mContext.startActivity(i);
                } else {
                    LoginUtil.startLogin(mContext);
                }
                break;
        }
    }


    /**
     * Sends a like (type 1) or unlike (type 2) and changes the count in memory only after a 200
     * status. The note at position is captured before the request, so the result applies to that
     * note object; if it is gone from the list, the result is dropped.
     */
    public void favourPost(int uid, int postId, final int type, final int position) {
        final Note liked = mExploreList.get(position);
        Map map = new HashMap();
        map.put("uid", uid);
        map.put("notes_id", postId);
        map.put("type", type);
        map.put("platfrom", "android");
        String str = Utils.map2Json(map);

        ApiService.getInstance().favour(str)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<String> result) {
                        // The note is looked up again, as a refresh meanwhile moves or replaces it.
                        if (result.getStatus() == 200 && mExploreList.indexOf(liked) >= 0) {
                            favourFinish(type, mExploreList.indexOf(liked));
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
     * The position is where the liked note is when the response arrives. Other type values only
     * trigger a redraw.
     */
    public void favourFinish(int type, int position) {
        // Worked case: a note with 5 likes becomes 6 and marked favoured for type 1, or 4 and
        // unmarked for type 2, without refetching the note.
        Note note = mExploreList.get(position);
        if (type == 1) {
            mExploreList.get(position).setLikes(note.getLikes() + 1);
            mExploreList.get(position).setIsfavoured(1);
        } else if (type == 2) {
            mExploreList.get(position).setLikes(note.getLikes() - 1);
            mExploreList.get(position).setIsfavoured(0);
        }
        // Redraws only this row instead of the whole list.
        mAdapter.notifyChangePosition(position, mExploreList.get(position), recyclerView);
    }

    /**
     * Starts the detail screen from the fragment so the result returns to it under HomeFragment's
     * detail request code; setExploreListFragment must have been called first.
     */
    public void toNoteDetail(int clickposition) {
        Note note = mExploreList.get(clickposition);
        Intent intent = new Intent(mContext, NoteDetailActivity.class);
        intent.putExtra("note", note);
        exploreListFragment.startActivityForResult(intent, HomeFragment.DETAIL_REQUEST_CODE);
    }

    /**
     * Copies the comment count, like state, like count and comment list from the note returned by
     * the detail screen onto each list entry with the same id and redraws each matched row; other
     * fields keep their loaded values.
     */
    public void updateNote(Note changed) {
        for (Note note : mExploreList) {
            if (note.getId() == changed.getId()) {
                int i = mExploreList.indexOf(note);
                note.setComments(changed.getComments());
                note.setIsfavoured(changed.getIsfavoured());
                note.setLikes(changed.getLikes());
                note.setComment_list(changed.getComment_list());
                Log.d("positionthis", note.getId() + " " + changed.getId() + " position" + i + " " + changed.getContent());
                mAdapter.notifyChangePosition(i, note, recyclerView);
            }
        }
    }
}
