/*
 * Presenter for a scrolling list of notes that each carry a frame-indexed video file. The loader
 * methods fetch pages of notes through ApiService, add them to the list that HomeListAdapter
 * shows, and queue downloads of each visible note's "data.vrp" file on a shared pool of five
 * threads. After a scroll or reload, decoders are started for at most two rows at a time.
 * updatePosition then turns an accumulated roll angle into a frame index, so each row shows the
 * frame for the current tilt. The like, collect, comment, delete, edit, report and share requests
 * write their results back into the same list and redraw only the row they touch. Setup order
 * matters: the constructor creates the adapter, then attachView, setManager, setRecyclerView and
 * setHomeFragment must run before any loading, scrolling or click callbacks.
 */
package com.tornelix.social3d.presenter.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.mediacodec.VTCapture;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.bean.NoteComment;
import com.tornelix.social3d.model.bean.ShareBean;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.model.dao.CacheHelper;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.IHomeView;
import com.tornelix.social3d.ui.activity.CallFriendListActivity;
import com.tornelix.social3d.ui.activity.CommentListActivity;
import com.tornelix.social3d.ui.activity.NoteDetailActivity;
import com.tornelix.social3d.ui.adapter.HomeListAdapter;
import com.tornelix.social3d.ui.fragment.HomeFragment;
import com.tornelix.social3d.ui.listener.RecyclerViewOnClickListener;
import com.tornelix.social3d.util.Constants;
import com.tornelix.social3d.util.DeviceUtil;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.NetWorkUtil;
import com.tornelix.social3d.util.ShareToWeiBo;
import com.tornelix.social3d.util.ShareUtils;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 主页presenter
 */

public class HomePresenter extends Presenter {

    /**
     * Used to build intents, post work back to the UI thread from download threads, reach the
     * clipboard and start activities when no fragment is set.
     */
    private Activity mContext;
    private ShareToWeiBo shareToWeiBoUtils;
    private HomeFragment homeFragment;

    private HomeListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private List<Note> mNoteList = new ArrayList<>();
    /**
     * Maps note id to list position for each note whose download is queued or running. An entry
     * leaves when downFile succeeds, when DownloadRunnable fails, or when scrollIdle drains the
     * pending task, and only ids absent here can be queued.
     */
    private Map queuedIds = new HashMap<>();
    /**
     * Scratch map of note id to position, rebuilt by each scrollIdle call, holding the visible
     * notes that have no local file and are not yet in queuedIds.
     */
    private Map toQueue = new HashMap<>();
    /**
     * Positions whose decoder was started during the last completed initDecoder pass; initDecoder
     * skips these rows instead of building a new decoder. Keys and values are both the position.
     */
    private Map<Integer, Object> lastVisableItems = new HashMap<>();
    /**
     * Positions seen during the current initDecoder pass; moved into lastVisableItems and cleared
     * once the pass reaches its last index.
     */
    private Map<Integer, Object> curVisableItems = new HashMap<>();
    /**
     * Adapter position of the row that scrollInput keeps above the given rectangle's bottom edge.
     */
    private int currentPosition;
    private IHomeView mView;
    private Note commentNote;
    private int commentPosition;
    /**
     * Message code that mHandler answers by rebuilding decoders for every visible row; sent with a
     * 300 ms delay after loads and layout changes.
     */
    private final int REFRESH = 111;
    /**
     * Must be set before updatePosition, initDecoder, notifyChangePosition or a REFRESH message
     * runs, as each of these reads visible positions from it without a null check.
     */
    private LinearLayoutManager manager;
    /**
     * 多线程下载队列
     */
    private LinkedBlockingDeque<Runnable> mQueue;
    /**
     * 多线程下载线程池
     */
    private static ThreadPoolExecutor mThreadPoolExecutor;

    private final String TAG = "ThreadPool";

    /**
     * Returns the live map itself, so a caller's changes affect which rows initDecoder treats as
     * already started.
     */
    public Map<Integer, Object> getLastVisableItems() {
        return lastVisableItems;
    }

    /**
     * The adapter is created here through init, so setRecyclerView and setIsProfileLayout depend
     * on the constructor having run, which it always has.
     */
    public HomePresenter(Activity context) {
        this.mContext = context;
        init();
    }

    //设置请求下来的位置
    public void setCurrentPosition(int position) {
        // Only read by scrollInput, which looks up the row at this layout position.
        currentPosition = position;
    }

    /**
     * The view must be attached before any loader callback arrives, because every response path
     * calls into mView without a null check.
     */
    public void attachView(IHomeView view) {
        this.mView = view;
    }

    public void setManager(LinearLayoutManager manager) {
        this.manager = manager;
    }

    /**
     * 这个是用来控制禁止Item刷新 动画交互的bug
     *
     * @param mRecyclerView
     */
    public void setRecyclerView(final RecyclerView mRecyclerView) {
        // The list is attached to the adapter here, so an adapter created in init is required;
        // stable ids are turned off, so row identity comes only from positions.
        this.mRecyclerView = mRecyclerView;
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mAdapter.setHasStableIds(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * A null list counts as empty as well as a list of size zero.
     */
    public Boolean isEmpty() {
        return mNoteList == null || mNoteList.size() == 0;
    }

    public void setIsProfileLayout(boolean flag) {
        mAdapter.setIsDisplayProfileLayout(flag);
    }

    /**
     * Each visible downloaded note keeps its own accumulated roll, clamped to plus or minus half
     * its view angle in radians, and the frame index is that roll's offset from the left edge
     * divided by the angle per frame. The roll argument is added to the note's stored value, so
     * callers pass a change in angle, not an absolute angle.
     */
    public void updatePosition(double roll, double pitch) {
        if (mNoteList.size() == 0) {
            return;
        }
        //文件存在并且解码完了,移动位置。
        try {
            // If the list is empty of laid-out rows, first is -1 (NO_POSITION), and the i > -1
            // guard below ends the loop at once.
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            // The loop visits only rows between the first and last visible positions, so
            // off-screen notes keep their stored roll and frame until they scroll back into view.
            for (int i = first; i <= last && i > -1; i++) {
                Note note = mNoteList.get(i);
                if (note.isH264Download()) {
                    // 系数
                    double k = note.getVideo_frames();
                    // Example with 60 frames: the square root's argument is 118336 - 131200 + 656
                    // * 60 = 26496, its root is about 162.8, and the view angle is 90 * 506.8 /
                    // (164 * pi), about 88.5 degrees. With 30 or fewer frames the fixed 30 degrees
                    // is used; for every k above 30 the square root's argument is at least 7472,
                    // so it stays positive.
                    double _fov;
                    if (k <= 30) {
                        _fov = 30;
                    } else {
                        // 视角(弧度) x 满足 a*x^2 + b*x + c = k，换算成角度
                        _fov = 90.0 * (-fovQuadB + Math.sqrt(fovQuadB * fovQuadB - 4.0 * fovQuadA * fovQuadC + 4.0 * fovQuadA * k))
                                / (fovQuadA * Math.PI);
                    }
                    // Angle in radians covered by one frame: the view angle in radians divided by
                    // the frame count. For 88.5 degrees and 60 frames this is about 1.545 / 60, or
                    // 0.0257.
                    double _dSpan = Math.PI * _fov / (k * 180.0);
                    double _curRoll = note.get_curRoll() + roll;
                    // The roll is clamped to half the view angle in radians on each side, about
                    // plus or minus 0.772 in the 60-frame example, so the frame position below
                    // stays between 0 and the frame count.
                    if (_curRoll < -(Math.PI * _fov / 360.0)) {
                        _curRoll = -(Math.PI * _fov / 360.0);
                    } else if (_curRoll > (Math.PI * _fov / 360.0)) {
                        _curRoll = Math.PI * _fov / 360.0;
                    }
                    note.set_curRoll(_curRoll);
                    //当前解码位置
                    double pos = (Math.PI * _fov / 360.0 + _curRoll) / _dSpan;
                    // In the 60-frame example, a roll of 0 gives 0.772 / 0.0257, which is frame
                    // 30. A roll at the right limit gives 60, which the clamp below reduces to 59.
                    int iPos = (int) Math.floor(pos);
                    // If the frame is unchanged, this note is skipped and the later visible notes
                    // are still examined.
                    if (iPos == note.getCurFrame()) {
                        continue;
                    }
                    // The previous frame is kept so displayFrame receives both the old and the new
                    // index.
                    note.setLastFrame(note.getCurFrame());
                    note.setCurFrame(iPos);
                    // Frame indexes are clamped to 0 through video_frames - 1, because the floor
                    // of pos reaches video_frames exactly at the right-hand roll limit.
                    if (note.getCurFrame() < 0) {
                        note.setCurFrame(0);
                    } else if (note.getCurFrame() > note.getVideo_frames() - 1) {
                        note.setCurFrame(note.getVideo_frames() - 1);
                    }

                    // Only a row that is currently bound has a holder. For other rows the new roll
                    // and frame are stored on the note and drawn when initDecoder later starts
                    // that row.
                    HomeListAdapter.ViewHolder viewHolder = (HomeListAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (null != viewHolder && viewHolder.getVtCapture() != null) {
                        viewHolder.getVtCapture().displayFrame(note.getLastFrame(), note.getCurFrame());
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, for example an index beyond the list after a reload, ends the whole
            // pass; notes after the failing row keep their old frame until the next call.
            e.printStackTrace();
        }
    }

    /**
     * Coefficients a, b and c of the quadratic used above to get the view angle from the frame
     * count; the quadratic formula divided by 2a and converted to degrees gives the 90 / (a * pi)
     * factor.
     */
    double fovQuadA = 164, fovQuadB = -344, fovQuadC = 200;

    private OkHttpClient okHttpClient;

    /**
     * Created on first use and then reused by every download; called from the pool's worker
     * threads.
     */
    private OkHttpClient getOkHttpClient() {
        if (null == okHttpClient) {
            okHttpClient = new OkHttpClient();
        }

        return okHttpClient;
    }

    /**
     * The executor is static, so one pool and one queue are shared by every HomePresenter
     * instance. Its core and maximum sizes are both 5, so the keep-alive time of 0 has no effect.
     */
    private ThreadPoolExecutor getThreadPoolExecutor() {

        if (null == mThreadPoolExecutor) {
            // Five fixed threads with a bounded queue of 20. Any task beyond that is dropped by
            // the handler below and only logged. Its note id then stays in queuedIds, so scrollIdle
            // will not queue it again.
            mThreadPoolExecutor = new ThreadPoolExecutor(5, 5, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    //拒绝策略
                    Log.i(TAG, "rejectedExecution");
                }
            });
        }
        return mThreadPoolExecutor;
    }

    /**
     * 为可见范围内视频文件还不存在的动态排队下载
     *
     * @param first
     * @param last
     */
    public void scrollIdle(int first, int last) {
        // first and last must be valid indexes into mNoteList, because every index in that range
        // is read without a bounds check.
        if (mNoteList.size() == 0) {
            return;
        }
        // The map is reused, so it is cleared to drop entries from the previous call before the
        // visible range is scanned.
        toQueue.clear();

        for (int i = first; i <= last; i++) {
            Note note = mNoteList.get(i);
            int id = note.getId();
            if (queuedIds.get(id) == null) {
                // The local file path is built the same way in initDecoder and uploadNoteList, and
                // downFile writes its result under the same directory, so these must stay in step
                // or downloaded notes would be fetched again.
                String path = Constants.BASE_PATH
                        + Utils.getDirnameByPath(note.getPath()) + "/" + "data.vrp";

                // An existing data.vrp means a finished download, because downFile only renames
                // its temp file to this name after the whole body has been written.
                if (!new File(path).exists()) {
                    toQueue.put(id, i);
                }
            }
        }
        if (toQueue.size() > 0) {
            List<Runnable> dropped = new ArrayList<>();
            // Pending tasks that have not started are removed from the pool's queue, so the newly
            // visible notes go ahead of rows that have already scrolled away.
            getThreadPoolExecutor().getQueue().drainTo(dropped);
            // Only the ids whose queued tasks were just dropped leave queuedIds and become eligible
            // again on a later scroll; a running download keeps its id, so it is not queued twice.
            for (Runnable r : dropped) {
                queuedIds.remove(((DownloadRunnable) r).note.getId());
            }
            // Ids are recorded before the tasks are submitted, so a second scrollIdle call before
            // the downloads start cannot queue the same notes again.
            queuedIds.putAll(toQueue);
            Iterator iterator = toQueue.values().iterator();
            while (iterator.hasNext()) {
                // Each value is the list position stored when the note was found, which
                // DownloadRunnable later uses to start that row's decoder.
                int p = (int) iterator.next();
                getThreadPoolExecutor().execute(new DownloadRunnable(mNoteList.get(p), p));
            }

        }
    }

    /**
     * Runs one download on a pool thread and, on success, refreshes the list on the UI thread. Its
     * note field is read by scrollIdle to find the id of a task drained from the queue.
     */
    public class DownloadRunnable implements Runnable {
        private int position;
        private Note note;

        /**
         * The position is captured at queue time and is not recomputed if the list is reloaded
         * before the download ends.
         */
        public DownloadRunnable(Note note, int p) {
            this.note = note;
            this.position = p;
        }

        @Override
        public void run() {
            // downFile blocks this pool thread until the whole file is on disk or the request
            // fails.
            if (downFile(note)) {
                // Adapter, RecyclerView and decoder work must happen on the UI thread, so the
                // refresh is posted there. uploadNoteList marks the new file as downloaded before
                // initDecoder checks that flag for this one row.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadNoteList();
                        initDecoder(position, position);
                        mAdapter.setmNoteList(mNoteList);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                // Runs on the pool thread right after the UI work is posted, so it can finish
                // before or after that refresh.
                CacheHelper.recordCacheDateTime(note);
            } else {
                // A failed download gives up its id, so a later scroll can queue the note again.
                queuedIds.remove(note.getId());
            }
        }
    }

    /**
     * 停止滑动之后 更新播放器
     */
    public void initDecoder(int first, int last) {
        // The i - first <= 1 condition caps each pass at two rows. For example, first = 3 and last
        // = 7 visits rows 3 and 4 only, so the swap into lastVisableItems only happens when last
        // is at most first + 1.
        for (int i = first; i <= last && i > -1 && i - first <= 1; i++) {
            Note note = mNoteList.get(i);
            if (note.isH264Download()) {
                HomeListAdapter.ViewHolder holder = (HomeListAdapter.ViewHolder) mRecyclerView
                        .findViewHolderForAdapterPosition(i);

                if (holder != null) {
                    // Every downloaded, bound row is recorded for this pass, whether or not its
                    // decoder is rebuilt.
                    curVisableItems.put(i, i);
                    // A row already started in the previous pass keeps its running decoder. Only
                    // rows that were not started before get a new one.
                    if (lastVisableItems.get(i) == null) {
                        // When the pass reaches its final index, the rows seen in this pass become
                        // the started set for the next pass.
                        if (i == last) {
                            lastVisableItems.clear();
                            lastVisableItems.putAll(curVisableItems);
                            curVisableItems.clear();
                        }

                        // Any decoder still attached to the holder, such as one from the note that
                        // was last bound to this recycled view, is released before a new one is
                        // created.
                        if (holder.getVtCapture() != null) {
                            holder.getVtCapture().freeVTCapture();
                        }
                        holder.setVtCapture(new VTCapture());
                        String path = Constants.BASE_PATH
                                + Utils.getDirnameByPath(note.getPath()) + "/" + "data.vrp";
                        int orientation = 0;
                        // An odd absolute orientation value selects decoder orientation 1 and an
                        // even one selects 2. For example, -3 gives 1 and 0 gives 2.
                        if (Math.abs(note.getOrientation()) % 2 == 1) {
                            orientation = 1;
                        } else {
                            orientation = 2;
                        }

                        // If the decoder cannot bind to the row's surface, the position is removed
                        // from both maps so a later pass tries this row again.
                        try {
                            holder.getVtCapture().initDecode(holder.getOpenGLView().getSurface(), orientation);
                        } catch (Exception e) {
                            e.printStackTrace();
                            curVisableItems.remove(i);
                            lastVisableItems.remove(i);
                            continue;
                        }
                        // Decoding starts from the local file, and the note's stored last and
                        // current frames are drawn at once, so the row matches the tilt that
                        // updatePosition has accumulated.
                        holder.getVtCapture().startDecoder(path, holder.getOpenGLView(), orientation);
                        holder.getVtCapture().displayFrame(note.getLastFrame(), note.getCurFrame());
                        holder.hideDefaultImage();

                    } else {
                        // A row skipped because it was already started still ends the pass when it
                        // is the last index, keeping the two maps in step.
                        if (i == last) {
                            lastVisableItems.clear();
                            lastVisableItems.putAll(curVisableItems);
                            curVisableItems.clear();
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks every note whose data file exists on disk. A note marked for the first time with its
     * frame still at -1 starts at the middle frame, for example 30 of 60, which updatePosition
     * later moves from.
     */
    public void uploadNoteList() {
        for (Note note : mNoteList) {
            String path = Constants.BASE_PATH + Utils.getDirnameByPath(note.getPath()) + "/" + "data.vrp";
            if (new File(path).exists()) {
                note.setH264Download(true);
                // -1 means no frame has been chosen yet; the item click handler in init only opens
                // a note whose frame is above -1.
                if (note.getCurFrame() == -1) {
                    note.setCurFrame(note.getVideo_frames() / 2);
                }
            }
        }
    }

    /**
     * Fetches the note's data file with a blocking OkHttp call on the caller's thread and returns
     * true only after the body is written, renamed to data.vrp, both streams are closed, and the
     * id is released from queuedIds.
     */
    public boolean downFile(Note note) {
        // startTime is set when the presenter is created, so the logged total time counts from
        // then and not from the start of this download.
        Log.i("DOWNLOAD", "startTime=" + startTime);
        // The remote URL appends data.vrp directly to the note's path, while the local copy goes
        // into the directory derived from that path.
        String url = note.getDomain() + note.getPath() + "data.vrp";

        try {
            Request request = new Request.Builder().url(url).build();
            Response response = getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File baseDir = new File(Constants.BASE_PATH);
                // mkdir creates a single level only, so both the base directory and the note's
                // directory are created one step at a time.
                if (!baseDir.exists()) {
                    baseDir.mkdir();
                }
                String savePath = Constants.BASE_PATH
                        + Utils.getDirnameByPath(note.getPath());
                File dir = new File(savePath);
                if (!dir.exists()) {
                    dir.mkdir();
                }

                boolean success = false;
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();

                    // Writing to temp.vrp first means data.vrp only appears once the full body is
                    // on disk, so an interrupted download never passes the exists checks
                    // elsewhere. A leftover temp file from an earlier attempt is deleted first.
                    File file = new File(savePath, "temp.vrp");

                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is the share of bytes received out of the reported content
                        // length, in percent. For example, 512 KB of 2048 KB logs 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        Log.i("DOWNLOAD", "id=" + note.getId() + ",progress=" + progress);
                        // 下载中
                    }
                    fos.flush();
                    File new_file = new File(savePath, "data.vrp");
                    // After the rename, scrollIdle and uploadNoteList see the note as downloaded.
                    file.renameTo(new_file);
                    //  下载完成
                    Log.i("DOWNLOAD", "download success");
                    Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD", "download failed");
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        // A failed close ends the method with false, even after a complete
                        // download.
                        return false;
                    }
                }
                // Only a complete download releases the id here. The failure path in
                // DownloadRunnable releases it otherwise.
                if (success) {
                    queuedIds.remove(note.getId());
                }
                return success;
            } else {
                Log.i("DOWNLOAD", "download failed");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Needed before a list item is clicked, because the click handler in init starts the detail
     * screen through this fragment without a null check.
     */
    public void setHomeFragment(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    //初始化数据
    private void init() {
        // The adapter shares the same list object as the presenter, so changes to mNoteList are
        // visible to it once it is notified.
        mAdapter = new HomeListAdapter(mContext, mNoteList);
        mAdapter.setPresenter(this);
        mAdapter.setOnItemListener(new RecyclerViewOnClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position, Object object) {
                Note note = (Note) object;
                // Only notes that have a chosen frame open the detail screen, and the whole note
                // is passed as the intent extra.
                if (note.getCurFrame() > -1) {

                    Intent intent = new Intent(mContext, NoteDetailActivity.class);
                    intent.putExtra("note", note);
                    homeFragment.startActivityForResult(intent, HomeFragment.DETAIL_REQUEST_CODE);
                }
            }
        });

    }

    /**
     * Copies the comment count, favoured flag, like count and comment list from the given note
     * into every list entry with the same id, then redraws each matching row in place.
     */
    public void updateNote(Note note) {
        for (Note n : mNoteList) {
            if (n.getId() == note.getId()) {
                // indexOf looks up the position of the entry being updated so that its row can be
                // redrawn.
                int i = mNoteList.indexOf(n);
                n.setComments(note.getComments());
                n.setIsfavoured(note.getIsfavoured());
                n.setLikes(note.getLikes());
                n.setComment_list(note.getComment_list());
                Log.d("positionthis", n.getId() + " " + note.getId() + " position" + i + " " + note.getContent());
                notifyChangePosition(i, n);
            }
        }
    }

    /**
     * Redraws one row through adapter.updateView on its existing holder, without a notify call, so
     * no rebind or change animation takes place. Rows that are not on screen are left as they are.
     */
    public void notifyChangePosition(int i, Note n) {
        int first = manager.findFirstVisibleItemPosition();
        // The child index is the adapter position minus the first visible position. A row above
        // the screen gives a negative offset and is skipped, and a row below the screen gives a
        // null child.
        if (i - first >= 0) {
            View view = mRecyclerView.getChildAt(i - first);//得到要更新的item的view
            if (null != view && mRecyclerView.getChildViewHolder(view) != null) {
                HomeListAdapter.ViewHolder mholder = (HomeListAdapter.ViewHolder) mRecyclerView.getChildViewHolder(view);//调用adapter更新界面
                mAdapter.updateView(mholder, n);
            }
        }
    }


    /**
     * Uses the fragment when it is set so its onActivityResult gets the comment result, and falls
     * back to the activity otherwise.
     */
    public void gotoCommentListActivity(Note note) {
        Intent i = new Intent(mContext, CommentListActivity.class);
        i.putExtra("note", note);
        if (null != homeFragment) {
            homeFragment.startActivityForResult(i, HomeFragment.COMMENT_REQUEST_CODE);
        } else {
            mContext.startActivityForResult(i, HomeFragment.COMMENT_REQUEST_CODE);
        }

    }

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that creates the presenter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                // Clearing the started set first makes initDecoder treat every visible row as new,
                // so decoders are rebuilt after a reload or a layout change.
                lastVisableItems.clear();
                int first = manager.findFirstVisibleItemPosition();
                int last = manager.findLastVisibleItemPosition();
                initDecoder(first, last);
            }
        }
    };
    /**
     * Set once, when the presenter is built; only used in the download log lines.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * 请求首页数据
     */
    public void onLoadData(final boolean isFirst, int page, final boolean isPull) {
        // A pull without a connection empties the list and shows the failure state without sending
        // a request. A non-pull request goes out anyway and reports any failure through onError.
        if (isPull && !NetWorkUtil.isConnectingToInternet(mContext)) {
            mNoteList.clear();
            mAdapter.notifyDataSetChanged();
            mView.failedConnect();
            mView.noneVisible(0, false, false, 0, false);
            return;
        }
        // The user id is only added when someone is logged in; page and the "platfrom" key are
        // always sent, and the map is sent as JSON.
        Map map = new HashMap<>();
        if (UserKeeper.readUser() != null) {
            map.put("uid", UserKeeper.readUser().getId());
        }
        map.put("page", page);
        map.put("platfrom", "android");
        final String stringmap = Utils.map2Json(map);
        final Observer<ListResult<Note>> homeListObserver = new Observer<ListResult<Note>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ListResult<Note> result) {
                // A non-200 status or an empty page leaves the list as it is but still ends the
                // loading state below.
                if (result.getStatus() == 200) {
                    if (result.getResult().size() > 0) {
                        // A pull replaces the list and clears the started-decoder set, while
                        // paging appends to it.
                        if (isPull) {
                            mNoteList.clear();
                            lastVisableItems.clear();
                        }
                        mNoteList.addAll(result.getResult());
                        uploadNoteList();
                        mAdapter.setmNoteList(mNoteList);
                        mAdapter.notifyDataSetChanged();

                        // Only on the first load is the first note's download queued; other rows
                        // are queued by the caller's later scrollIdle calls.
                        if (isFirst) {
                            scrollIdle(0, 0);
                        }
                        // The delay gives the RecyclerView time to lay out the new rows before
                        // initDecoder looks up their holders.
                        mHandler.sendEmptyMessageDelayed(REFRESH, 300);
                    }
                }
                // The empty-list view state is only changed here when there are notes; with an
                // empty list it is left as it was.
                if (mNoteList.size() > 0) {
                    mView.noneVisible(1, false, true, 3, false);
                }
                mView.loadFinish(true);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.failedConnect();
            }

            @Override
            public void onComplete() {

            }
        };
        ApiService.getInstance().getNoteList(stringmap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homeListObserver);
    }


    /**
     * 动态搜索
     *
     * @param isFirst
     * @param page
     * @param isPull
     * @param key
     */

    public void searchData(final boolean isFirst, int page, final boolean isPull, String key) {
        // Same flow as onLoadData, but sends the search key and type 1, and does not schedule a
        // decoder refresh after loading.
        if (isPull && !NetWorkUtil.isConnectingToInternet(mContext)) {
            mNoteList.clear();
            mAdapter.notifyDataSetChanged();
            mView.failedConnect();
            mView.noneVisible(0, false, false, 0, false);

            return;
        }

        Map map = new HashMap<>();
        map.put("page", page);
        map.put("key", key);
        if (UserKeeper.readUser() != null) {
            map.put("uid", UserKeeper.readUser().getId());
        }
        map.put("type", 1);
        map.put("platfrom", "android");
        final String stringmap = Utils.map2Json(map);
        final Observer<ListResult<Note>> homeListObserver = new Observer<ListResult<Note>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ListResult<Note> result) {
                if (result.getStatus() == 200) {
                    if (result.getResult().size() > 0) {
                        if (isPull) {
                            mNoteList.clear();
                            lastVisableItems.clear();
                        }
                        mNoteList.addAll(result.getResult());
                        mAdapter.notifyDataSetChanged();
                        if (isFirst) {
                            scrollIdle(0, 0);
                        }
                        // Notes are marked as downloaded after the adapter has been notified and
                        // the first download has been queued.
                        uploadNoteList();
                    }
                }
                if (mNoteList.size() > 0) {
                    mView.noneVisible(1, false, true, 3, false);
                } else {
                    // An empty result list calls isGone(false) on the view instead of leaving the
                    // state as it is.
                    mView.isGone(false);
                }
                mView.loadFinish(true);
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the other loaders, a failed search also empties the list and shows the
                // empty state.
                e.printStackTrace();
                mNoteList.clear();
                mAdapter.notifyDataSetChanged();
                mView.failedConnect();
                mView.noneVisible(0, false, false, 0, false);
            }

            @Override
            public void onComplete() {

            }
        };
        ApiService.getInstance().getSearchNoteList(stringmap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homeListObserver);
    }

    /**
     * Requests notes related to the given note by its id and recommendation label through the
     * explore endpoint. A pull replaces the list but keeps the started-decoder set.
     */
    public void getRelateNoteList(final boolean isFirst, int page, final boolean isPull, Note note) {
        if (isPull && !NetWorkUtil.isConnectingToInternet(mContext)) {
            mNoteList.clear();
            mAdapter.notifyDataSetChanged();
            mView.failedConnect();
            mView.noneVisible(0, false, false, 0, false);
            return;
        }
        Map map = new HashMap<>();
        map.put("page", page);
        // Only the note's id and label are read, so a note with just those fields set is enough.
        map.put("id", note.getId());
        map.put("label_recommend", note.getLabel_recommend());
        map.put("platfrom", "android");
        if (UserKeeper.readUser() != null) {
            map.put("uid", UserKeeper.readUser().getId());
        }
        String data = Utils.map2Json(map);
        final Observer<ListResult<Note>> homeListObserver = new Observer<ListResult<Note>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ListResult<Note> result) {
                if (result.getStatus() == 200 && result.getResult().size() > 0) {
                    if (isPull) {
                        mNoteList.clear();
                    }
                    mNoteList.addAll(result.getResult());
                    mAdapter.notifyDataSetChanged();
                    if (isFirst) {
                        scrollIdle(0, 0);
                    }
                    uploadNoteList();
                }
                mView.loadFinish(true);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.failedConnect();
            }

            @Override
            public void onComplete() {

            }
        };
        ApiService.getInstance().getExploreList(data)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homeListObserver);
    }

    /**
     * Requests notes for the given ids string, which is passed to the server unchanged.
     */
    public void getNoteByIds(final boolean isFirst, int page, final boolean isPull, String ids) {
        if (isPull && !NetWorkUtil.isConnectingToInternet(mContext)) {
            mNoteList.clear();
            mAdapter.notifyDataSetChanged();
            mView.failedConnect();
            mView.noneVisible(0, false, false, 0, false);

            return;
        }
        Map map = new HashMap<>();
        map.put("page", page);
        map.put("ids", ids);
        if (UserKeeper.readUser() != null) {
            map.put("uid", UserKeeper.readUser().getId());
        }
        map.put("platfrom", "android");
        String data = Utils.map2Json(map);
        final Observer<ListResult<Note>> homeListObserver = new Observer<ListResult<Note>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ListResult<Note> result) {
                if (result.getStatus() == 200) {
                    if (result.getResult().size() > 0) {
                        if (isPull) {
                            mNoteList.clear();
                            lastVisableItems.clear();
                        }
                        mNoteList.addAll(result.getResult());
                        mAdapter.notifyDataSetChanged();
                        if (isFirst) {
                            scrollIdle(0, 0);
                        }
                        uploadNoteList();
                    }
                }
                mView.loadFinish(true);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.failedConnect();

            }

            @Override
            public void onComplete() {

            }
        };
        ApiService.getInstance().getNoteByMapIds(data)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homeListObserver);
    }

    /**
     * Loads the notes liked by the given user. Because this sends user_id as uid, the result is
     * for that user and not for whoever is logged in.
     */
    public void getPraiseNoteList(final boolean isFirst, int page, final boolean isPull, int user_id) {
        if (isPull && !NetWorkUtil.isConnectingToInternet(mContext)) {
            mNoteList.clear();
            mAdapter.notifyDataSetChanged();
            mView.failedConnect();
            mView.noneVisible(0, false, false, 0, false);

            return;
        }
        Map map = new HashMap<>();
        map.put("page", page);
        map.put("uid", user_id);
        map.put("platfrom", "android");
        String data = Utils.map2Json(map);
        final Observer<ListResult<Note>> homeListObserver = new Observer<ListResult<Note>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ListResult<Note> result) {
                // The view state is set only when a non-empty page arrives, and a pull clears the
                // started-decoder set.
                if (result.getStatus() == 200 && result.getResult().size() > 0) {
                    if (isPull) {
                        mNoteList.clear();
                        lastVisableItems.clear();
                    }
                    mNoteList.addAll(result.getResult());
                    mAdapter.notifyDataSetChanged();
                    if (mNoteList.size() == 0) {
                        mView.noneVisible(5, true, false, 0, false);
                    } else {
                        mView.noneVisible(5, false, false, 0, false);
                    }
                    if (isFirst) {
                        scrollIdle(0, 0);
                    }
                    uploadNoteList();
                }
                mView.loadFinish(true);
                // Cleared after every response, even an empty or failed one, so the next REFRESH
                // or initDecoder pass restarts every visible row.
                lastVisableItems.clear();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.failedConnect();

            }

            @Override
            public void onComplete() {

            }
        };
        ApiService.getInstance().getFavourNoteList(data)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homeListObserver);
    }

    /**
     * Loads explore notes, filtered by label when a non-empty one is given, and sends no
     * "platfrom" key.
     */
    public void getExploreNoteList(final boolean isFirst, int page, final boolean isPull, String label) {
        if (isPull && !NetWorkUtil.isConnectingToInternet(mContext)) {
            mNoteList.clear();
            mAdapter.notifyDataSetChanged();
            mView.failedConnect();
            mView.noneVisible(0, false, false, 0, false);
            return;
        }
        HashMap<String, Object> temp = new HashMap<String, Object>();
        // A null or empty label leaves the label out of the request, which then lists all notes.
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
                            if (value.getStatus() == 200) {
                                if (value.getResult().size() > 0) {
                                    if (isPull) {
                                        mNoteList.clear();
                                    }
                                    mNoteList.addAll(value.getResult());
                                    mAdapter.notifyDataSetChanged();
                                    if (mNoteList.size() > 0) {
                                        mView.noneVisible(1, false, true, 3, false);
                                    }
                                    if (isFirst) {
                                        scrollIdle(0, 0);
                                    }
                                    uploadNoteList();

                                }
                            }
                            mView.loadFinish(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            mView.failedConnect();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads a user's own notes. The isMyProfile flag is unboxed, so it must not be null, and it is
     * also passed to the adapter for the row layout.
     */
    public void getPersionNoteList(final boolean isFirst, int page, final boolean isPull, int user_id, Boolean isMyProfile) {
        if (isPull && !NetWorkUtil.isConnectingToInternet(mContext)) {
            mNoteList.clear();
            mAdapter.notifyDataSetChanged();
            mView.failedConnect();
            mView.noneVisible(0, false, false, 0, false);
            return;
        }

        Map map = new HashMap<>();
        map.put("page", page);
        // For someone else's profile, uid is the viewer, if logged in, and otherUid is the profile
        // owner. For one's own profile, only uid is sent, set to the given id.
        if (!isMyProfile) {
            if (UserKeeper.readUser() != null) {
                map.put("uid", UserKeeper.readUser().getId());
            }
            map.put("otherUid", user_id);
        } else {
            map.put("uid", user_id);
        }
        map.put("platfrom", "android");
        String value = Utils.map2Json(map);
        final Observer<ListResult<Note>> homeListObserver = new Observer<ListResult<Note>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ListResult<Note> result) {
                if (result.getStatus() == 200 && result.getResult().size() > 0) {
                    if (isPull) {
                        mNoteList.clear();
                        lastVisableItems.clear();
                    }
                    mNoteList.addAll(result.getResult());
                    mAdapter.setIsMyProfile(isMyProfile);
                    mAdapter.notifyDataSetChanged();
                    if (isFirst) {
                        scrollIdle(0, 0);
                    }

                    uploadNoteList();
                }
                // The empty state is shown when the list has no notes. The fourth argument is 2
                // when the logged-in user owns the profile and 1 otherwise.
                Boolean isVisble = (mNoteList == null || mNoteList.size() <= 0);
                if (UserKeeper.readUser() != null && UserKeeper.readUser().getId() == user_id) {
                    mView.noneVisible(6, isVisble, true, 2, false);
                } else {
                    mView.noneVisible(6, isVisble, true, 1, false);
                }

                mView.loadFinish(true);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.failedConnect();

            }

            @Override
            public void onComplete() {

            }
        };
        ApiService.getInstance().getPersonalNoteList(value)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homeListObserver);
    }

    /**
     * Expects a logged-in user, because readUser() is dereferenced without a check. isFirst and
     * isPull are unboxed, so neither may be null.
     */
    public void onLoadPhotoList(Boolean isFirst, int page, Boolean isPull) {
        if (isPull && !NetWorkUtil.isConnectingToInternet(mContext)) {
            mNoteList.clear();
            mAdapter.notifyDataSetChanged();
            mView.failedConnect();
            mView.noneVisible(0, false, false, 0, false);

            return;
        }
        Map map = new HashMap<>();
        map.put("uid", UserKeeper.readUser().getId());
        map.put("page", page);
        // Pages here are requested at a fixed size of 10.
        map.put("pageSize", 10);
        map.put("platfrom", "android");
        String stringmap = Utils.map2Json(map);
        Observer<ListResult<Note>> listObserver = new Observer<ListResult<Note>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ListResult<Note> result) {
                if (result.getStatus() == 200) {
                    if (result.getResult().size() > 0) {
                        if (isPull) {
                            mNoteList.clear();
                        }
                        mNoteList.addAll(result.getResult());
                        mAdapter.notifyDataSetChanged();
                        if (isFirst) {
                            scrollIdle(0, 0);
                        }
                        uploadNoteList();
                    }
                    // The empty state is only updated for a 200 response, and reflects whether the
                    // list now holds any notes.
                    if (mNoteList != null && mNoteList.size() > 0) {
                        mView.noneVisible(8, false, true, 0, false);
                    } else {
                        mView.noneVisible(8, true, true, 0, false);
                    }
                }
                mView.loadFinish(true);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.failedConnect();
            }

            @Override
            public void onComplete() {

            }
        };

        ApiService.getInstance().getRepositoryList(stringmap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listObserver);
    }

    /**
     * type 1 means like and 2 means unlike. position indexes mNoteList when the like is sent.
     */
    public void favourPost(int uid, int note_id, final int type, final int position) {
        // The Note object itself is captured, not only its position, so the response can find it
        // again after the list changes.
        final Note liked = mNoteList.get(position);
        Map map = new HashMap<>();
        map.put("uid", uid);
        map.put("notes_id", note_id);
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
                        if (result.getStatus() == 200 && mNoteList.indexOf(liked) >= 0) {
                            favourFinish(type, mNoteList.indexOf(liked));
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
     * type 1 adds one like and sets the favoured flag to 1, and type 2 removes one and sets it to
     * 0. Any other type only redraws the row.
     */
    public void favourFinish(int type, int position) {
        Note note = mNoteList.get(position);
        if (type == 1) {

            mNoteList.get(position).setLikes(note.getLikes() + 1);
            mNoteList.get(position).setIsfavoured(1);
        } else if (type == 2) {
            mNoteList.get(position).setLikes(note.getLikes() - 1);
            mNoteList.get(position).setIsfavoured(0);
        }
        notifyChangePosition(position, mNoteList.get(position));
    }

    /**
     * type 1 sets is_gallery to 1 and shows a success toast; any other type sets it to 2. The
     * position is read when the response arrives, so it must still point at the same note then.
     */
    public void collectPost(int uid, int note_id, final int type, final int position) {
        Map map = new HashMap<>();
        map.put("uid", uid);
        map.put("notes_id", note_id);
        map.put("type", type);
        map.put("platfrom", "android");
        String temp = Utils.map2Json(map);
        Observer collectObserver = new Observer<ListResult<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ListResult<String> result) {
                if (result.getStatus() == 200) {
                    // The row is redrawn in place through notifyChangePosition once the flag has
                    // been set.
                    if (type == 1) {
                        Utils.toast("收藏成功");
                        mNoteList.get(position).setIs_gallery(1);
                    } else {
                        mNoteList.get(position).setIs_gallery(2);
                        Utils.toast("取消收藏");
                    }
                    notifyChangePosition(position, mNoteList.get(position));
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }

        };
        ApiService.getInstance().collection(temp)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collectObserver);
    }


    /**
     * channel is the share target, 1 to 6, and not a list index.
     */
    public void gotoSharePage(final Note note, final int channel) {
        // The share title request carries the note id and, when logged in, the user id.
        HashMap<String, Object> temp = new HashMap<String, Object>();
        if (UserKeeper.readUser() != null) {
            temp.put("uid", UserKeeper.readUser().getId());
        }
        temp.put("notes_id", note.getId());
        String data = Utils.map2Json(temp);
        final Observer<ListResult<ShareBean>> shareTitleObserver = new Observer<ListResult<ShareBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ListResult<ShareBean> value) {
                if (value.getStatus() == 200) {
                    // The first result's app name and title are used. An empty result passes
                    // nulls, so sharePage builds the text locally.
                    if (value.getResult() != null && value.getResult().size() > 0) {
                        sharePage(value.getResult().get(0).getApp_name(), value.getResult().get(0).getShare_title(), note, channel);
                    } else {
                        sharePage(null, null, note, channel);
                    }
                } else {
                    // A non-200 status or a network error only shows a failure toast, and nothing
                    // is shared.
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
        };
        ApiService.getInstance().getShareTitle(data)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shareTitleObserver);
    }

    /**
     * Builds the share text, using the server title if present or otherwise a local sentence based
     * on who posted the note, and hands it to the chosen channel.
     */
    private void sharePage(String app_name, String share_title, Note note, int channel) {
        String s = share_title;
        String appName = app_name;
        // The server's title names the author as {$username}; without one the title is made here.
        if (null != share_title) {
            s = s.replace("{$username}", "我");
        } else {
            User user = UserKeeper.readUser();
            if (null != user) {
                appName = DeviceUtil.getAppName(Social3DApp.mInstance.getApplicationContext());
                if (user.getId() == note.getUser_id()) {
                    s = "我在\"" + appName + "\"发了一条VR动态，小朋友们速度来围观吧";
                } else {
                    s = "我分享了" + note.getUsername() + "在\"" + appName + "\"发的一条VR动态，效果棒棒哒";
                }
            } else {
                s = "我分享了" + note.getUsername() + "在\"" + appName + "\"发的一条VR动态，效果棒棒哒";
            }
        }

        // The preview image for every channel is 1.jpg under the note's remote path.
        String path = note.getDomain() + note.getPath() + "1.jpg";

        // Channels 1 to 3 call ShareUtils, 4 uses ShareToWeiBo, 5 copies a link and 6 forwards
        // inside the app. Any other value does nothing.
        switch (channel) {
            case 1:
                ShareUtils.shareToWxFrend(mContext, note.getId(), path, s, note.getContent());
                break;
            case 2:
                ShareUtils.shareToWxGroup(mContext, note.getId(), path, s, note.getContent());
                break;
            case 3:
                ShareUtils.shareToQQ(mContext, note.getId(), path, s, note.getContent());
                break;
            case 4:
                // Created on first use and then kept for later shares.
                if (null == shareToWeiBoUtils) {
                    shareToWeiBoUtils = new ShareToWeiBo();
                }
                shareToWeiBoUtils.shareToWeiBo(mContext, note.getId(), path, s, note.getContent());
                break;
            case 5:
                // The copied text is the share link for the note id and the note's content, joined
                // by a CR-LF line break.
                String url = "http://c.vrnotes.example/share?id=" + note.getId() + "\r\n" + note.getContent();
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("每度", url));
                Utils.toast("复制成功!");
                break;
            case 6:
                // Forwarding needs a login. Without one, the login screen opens instead and
                // nothing is sent.
                if (LoginUtil.isLogin()) {
                    String forwardText = s + "\r\nhttp://c.vrnotes.example/share?id=" + note.getId();
                    Intent intent = new Intent(mContext, CallFriendListActivity.class);
                    intent.putExtra("type", "TRANSMIT");
                    intent.putExtra("content", forwardText);
                    mContext.startActivity(intent);
                } else {
                    LoginUtil.startLogin(mContext);
                }
                break;
        }
    }

    /**
     * Changes the note's right value on the server, and on success stores it on the list entry at
     * position. The row is not redrawn here.
     */
    public void updateNotePost(int user_id, int note_id, final int position, final int right) {
        Map map = new HashMap<>();
        map.put("uid", user_id);
        map.put("id", note_id);
        map.put("right", right);
        map.put("platfrom", "android");
        Observer updateObserver = new Observer<ListResult<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ListResult<Object> result) {
                if (result.getStatus() == 200) {
                    Utils.toast("修改成功");
                    // The position is read when the response arrives, so a list changed in the
                    // meantime updates whichever note is now at that index.
                    mNoteList.get(position).setRight(right);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }

        };
        ApiService.getInstance().udapteNote(Utils.map2Json(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateObserver);
    }

    /**
     * On success removes the entry at position, updates the empty state as getPersionNoteList
     * does, and tells the adapter about the removal.
     */
    public void delNotePost(int user_id, int note_id, final int position) {
        Map map = new HashMap<>();
        map.put("uid", user_id);
        map.put("id", note_id);
        map.put("platfrom", "android");
        String temp = Utils.map2Json(map);
        ApiService.getInstance().delNote(temp)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<Object> result) {
                        if (result.getStatus() == 200) {
                            Utils.toast("删除成功");
                            // Removal by index happens when the response arrives, so position must
                            // still point at the deleted note then.
                            mNoteList.remove(position);
                            Boolean isVisble = (mNoteList == null || mNoteList.size() <= 0);
                            if (UserKeeper.readUser() != null && UserKeeper.readUser().getId() == user_id) {
                                mView.noneVisible(6, isVisble, true, 2, false);
                            } else {
                                mView.noneVisible(6, isVisble, true, 1, false);
                            }
                            mAdapter.notifyItemRemoved(position);
                            // Rebinds rows 0 through position - 1 as well as reporting the
                            // removal. For example, deleting index 3 rebinds rows 0, 1 and 2.
                            mAdapter.notifyItemRangeChanged(0, position);
                            Log.d("delete", "success delete" + note_id + user_id);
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
     * Null or empty text only shows a toast and sends nothing.
     */
    public void submitComment(int note_id, int position, String s) {
        if (TextUtils.isEmpty(s)) {
            Utils.toast("评论信息不能为空");
        } else {
            commentPost(note_id, position, s);
        }
    }


    /**
     * Sends a report against a note with the given text.
     */
    public void informPost(int user_id, int note_id, String content) {
        Map map = new HashMap<>();
        map.put("uid", user_id);
        map.put("type", 2); //1评论2动态
        map.put("link_id", note_id);
        map.put("content", content);
        map.put("platfrom", "android");
        String temp = Utils.map2Json(map);
        Observer informObserver = new Observer<ListResult<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ListResult<String> result) {
                if (result.getStatus() == 200) {
                    Utils.toast("举报成功！");
                } else {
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
        };
        ApiService.getInstance().inform(temp)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(informObserver);
    }

    /**
     * Expects a logged-in user, because readUser() is dereferenced both when sending and when the
     * response arrives.
     */
    public void commentPost(int note_id, final int position, final String content) {
        Map map = new HashMap<>();
        map.put("uid", UserKeeper.readUser().getId());
        map.put("notes_id", note_id);
        map.put("content", content);
        map.put("platfrom", "android");
        Observer<ListResult<NoteComment>> commentObserver = new Observer<ListResult<NoteComment>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ListResult<NoteComment> result) {
                if (result.getStatus() == 200) {
                    NoteComment comment = new NoteComment();
                    comment.setUsername(UserKeeper.readUser().getUsername());
                    comment.setAvatar(UserKeeper.readUser().getAvatar());
                    comment.setContent(content);
                    comment.setUser_id(UserKeeper.readUser().getId());
                    // The new comment's id comes from the first element of the server's result.
                    // The rest of the comment is built locally from the current user and the text
                    // sent.
                    comment.setId(result.getResult().get(0).getId());
                    comment.setCreate_time(Utils.getDateString(new Date()));
                    mNoteList.get(position).setComments(mNoteList.get(position).getComments() + 1);
                    List<NoteComment> comments = mNoteList.get(position).getComment_list();
                    // A note without a comment list gets a new one. The new comment goes at the
                    // head, the count goes up by one, and the row is redrawn in place.
                    if (comments == null) {
                        comments = new ArrayList<NoteComment>();
                    }
                    comments.add(0, comment);
                    mNoteList.get(position).setComment_list(comments);
                    notifyChangePosition(position, mNoteList.get(position));
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        };
        ApiService.getInstance().noteComment(Utils.map2Json(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentObserver);
    }

    /**
     * Scrolls the list so that the bottom of the row at currentPosition lines up with the
     * rectangle's bottom edge. If that row is not laid out, nothing happens.
     */
    public void scrollInput(Rect r) {
        int[] item = new int[2];
        HomeListAdapter.ViewHolder viewholder = (HomeListAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(currentPosition);
        if (viewholder != null) {
            viewholder.itemView.getLocationInWindow(item);
            // The bottom edge in window coordinates is the row's top plus its height. For example,
            // a top of 900 and a height of 400 give 1300.
            int itemBottom = (item[1] + viewholder.itemView.getHeight());
            // With a rectangle bottom of 1000, this scrolls by 300 and moves the row up above that
            // edge. A negative difference scrolls the other way.
            mRecyclerView.scrollBy(0, itemBottom - r.bottom);
        }
    }

    /**
     * Passes the flag to the adapter and rebinds every row. When the flag is true, decoders are
     * also rebuilt 300 ms later through a REFRESH message.
     */
    public void setIsChange(boolean isTranslate) {
        if (mAdapter != null) {
            mAdapter.setIsTranslate(isTranslate);
        }
        mAdapter.notifyDataSetChanged();
        if (isTranslate) {
            mHandler.sendEmptyMessageDelayed(REFRESH, 300);
        }
    }
}
