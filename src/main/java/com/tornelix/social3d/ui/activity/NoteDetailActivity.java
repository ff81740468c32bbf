/*
 * Shows a note as a sequence of frames drawn into an OpenGL view, and picks the visible frame from
 * how the phone is turned or from sideways drags. The note comes from the intent, or is fetched by
 * id through the presenter, which then calls getNoteSuccess. initData fills in the author and like
 * and comment counts. It then either opens the cached data.vrp in VTCapture, or shows the cover
 * while a shared single-thread executor downloads the file. While frames are ready, a timer reads
 * the latest rotation-vector sample every 60 ms and turns the accumulated tilt into a frame index,
 * which it posts to a main-thread handler. Forward, comment and like changes are collected and
 * handed back to the caller in back().
 */
package com.tornelix.social3d.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.mediacodec.VTCapture;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.dao.CacheHelper;
import com.tornelix.social3d.presenter.NoteDetailPresenter;
import com.tornelix.social3d.presenter.view.INoteDetailView;
import com.tornelix.social3d.ui.custom.CustomLoadingFactory;
import com.tornelix.social3d.ui.custom.EditTextDialog;
import com.tornelix.social3d.ui.custom.InformDialog;
import com.tornelix.social3d.ui.custom.MenuPopupWindow;
import com.tornelix.social3d.ui.custom.ShareDialog;
import com.tornelix.social3d.ui.fragment.HomeFragment;
import com.tornelix.social3d.ui.openglRenderer.OpenGLView;
import com.tornelix.social3d.ui.openglRenderer.TextureRenderer;
import com.tornelix.social3d.util.Constants;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NoteDetailActivity extends BaseActivity implements INoteDetailView, SensorEventListener {
    /**
     * The same code opens this screen for a result and is matched again in onActivityResult to
     * accept comment updates.
     */
    public static int NOTE_DETAIL_REQUESTCODE = 1001;
    @BindView(R.id.person_info)
    RelativeLayout person_info;
    @BindView(R.id.btn_more)
    ImageView btn_more;
    @BindView(R.id.glview)
    OpenGLView mGLView;
    @BindView(R.id.avatar)
    CircleImageView avatar;

    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.location)
    TextView location;

    @BindView(R.id.comment_num)
    TextView comment_num;
    @BindView(R.id.parse_num)
    TextView parse_num;

    @BindView(R.id.btn_parse)
    ImageView btn_parse;
    @BindView(R.id.icon_detail_comment)
    ImageView btn_comment;

    @BindView(R.id.image)
    ImageView coverimg;

    private MenuPopupWindow menuPopupWindow;
    private NoteDetailPresenter mPresenter;
    private CustomLoadingFactory dialog;

    /**
     * X position where the current drag began; slidingHander measures the finger's travel from
     * here.
     */
    float down_x=0;
    long down_time=0;

    /**
     * True when the note's orientation value is odd. It decides whether roll or pitch drives the
     * frame, and whether the screen is forced to landscape.
     */
    private boolean isPortrait = true;
    /**
     * lastFrame is the frame being left and curFrame the one being shown, because
     * VTCapture.displayFrame takes both. Both are set to the middle frame once the display
     * parameters exist.
     */
    private int curFrame =0;
    private int lastFrame =-1;

    private Note note;
    private int note_id;
    private int orientation;
    private int acton_down_page=0; //标记滑动效果控制的frame
    private Boolean isTranspond = false; //标记是否已转发
    /**
     * Like state when the note was first shown; back() compares it with the current state to
     * decide whether to report a change.
     */
    private int initialFavoured=-1;
    private Boolean isUpdata = false; //是否更新评论状态

    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * _curRoll and _curPitch hold the accumulated tilt in radians. fov is the whole usable tilt
     * range in degrees, and _dSpan is the tilt in radians that moves one frame.
     */
    private double _curPitch,_curRoll,fov,_dSpan;
    private VTCapture vtCapture;
    /**
     * Quaternion from the previous timer tick; each new tick is measured relative to it.
     */
    private float[] lastQ = new float[4];
    private Timer timer;
    /**
     * Counts warm-up ticks after a (re)start; deltas are used only once it reaches 3.
     */
    private int num,interval=30;
    /**
     * Static, so the executor and its queue are shared by every instance of this activity and
     * outlive any single one.
     */
    private static ThreadPoolExecutor mThreadPoolExecutor;
    private final String TAG = "ThreadPool";
    private String modePath;
    private OkHttpClient okHttpClient;
    private int progress = 0;
    /**
     * Gates both sensor-driven and touch-driven frame changes. It is false while a download is
     * running.
     */
    private boolean isLoadFinish = false;
    /**
     * queuedIds holds note ids whose download has been submitted; toQueue is rebuilt on each
     * loadResource call.
     */
    private Map queuedIds = new HashMap<>();
    private Map toQueue = new HashMap<>();

    /**
     * Opens with a full Note for a result, so back() can return the updated note or the forward
     * flag to the caller.
     */
    public static void startThisActivity(Activity mContext, Note note) {
        Intent intent = new Intent(mContext, NoteDetailActivity.class);
        intent.putExtra("note", note);
        mContext.startActivityForResult(intent, NOTE_DETAIL_REQUESTCODE);
    }
    /**
     * Opens by id only, without waiting for a result; onCreate then asks the presenter for the
     * note.
     */
    public static void startThisActivity(Activity mContext, int note_id,int orientation) {
        Intent intent = new Intent(mContext, NoteDetailActivity.class);
        intent.putExtra("note_id", note_id);
        intent.putExtra("orientation", orientation);
        mContext.startActivity(intent);
    }
    @Override
    public int getLayoutResID() {
        return R.layout.activity_note_detail;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When a Note is passed, its orientation overrides the extra, and its absolute value is
        // used, so -3 counts as 3.
        note = (Note)getIntent().getSerializableExtra("note");
        note_id = getIntent().getIntExtra("note_id", 0);
        orientation = getIntent().getIntExtra("orientation", 0);
        if (note!=null){
            orientation = Math.abs(note.getOrientation());
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//設置全屏

        // Parity decides the layout: 3 gives portrait, while 2 or the missing-extra default 0
        // forces landscape.
        if (orientation %2==1){
            isPortrait = true;
        }else{
            isPortrait = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//設置橫屏
        }
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The GL view is sized to the display, and the decoder is bound to its surface before any data
     * path is opened. VTCapture is given the same parity rule as isPortrait.
     */
    private void init() {
        getSupportActionBar().hide();
        mPresenter = new NoteDetailPresenter(this);
        mPresenter.attachView(this);
        mGLView.init(TextureRenderer.RotateType.RENDER_0, TextureRenderer.FlipType.RENDER_NOT_FLIP);
        mGLView.getLayoutParams().height = Utils.getDisplayWHHeigth(this);
        mGLView.getLayoutParams().width = Utils.getDisplayWidth(this);
        vtCapture = new VTCapture();

        vtCapture.initDecode(mGLView.getSurface(),this.orientation);
        vtCapture.setmOpenGLView(mGLView,orientation%2!=1?Configuration.ORIENTATION_LANDSCAPE:Configuration.ORIENTATION_PORTRAIT);
        if (note!=null){
            initData(note);
        }else{
            mPresenter.getNoteById(String.valueOf(note_id));
        }
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // The rotation-vector sensor is only looked up here; it is registered in onResume and
        // released in onPause.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

    }

    /**
     * The avatar falls back to a bundled image when empty. The like icon follows isfavoured == 1.
     */
    private void initData(Note note) {
        if (TextUtils.isEmpty(note.getAvatar())){
            avatar.setImageResource(R.mipmap.default_avatar);
        }else{
            Picasso.with(this)
                    .load(note.getAvatar()+"?imageView2/1/w/100/h/100")
                    .into(avatar);
        }
        username.setText(note.getUsername());
        location.setText(note.getLocation());
        comment_num.setText(String.valueOf(note.getComments()));
        parse_num.setText(String.valueOf(note.getLikes()));
        initialFavoured = note.getIsfavoured();
        if (note.getIsfavoured()==1){
            btn_parse.setImageResource(R.mipmap.icon_detail_parse_1);
        }else {
            btn_parse.setImageResource(R.mipmap.icon_detail_parse_0);
        }
        //网络模型
        modePath = Constants.BASE_PATH + Utils.getDirnameByPath(note.getPath()) + "/";
        // A present data.vrp means the frames are cached. downFile creates this name only by
        // renaming a finished temp file, so a partial download never passes this check.
        if (new File(modePath + "data.vrp").exists()) {
            checkNoteHasMode(note);
            coverimg.setVisibility(View.GONE);
            vtCapture.openDecoderPath(modePath + "data.vrp");
        }else{
            // Until the download finishes, a cover built from domain, path and cover name stands
            // in for the frames.
            String url =note.getDomain()+ note.getPath()+note.getCoverimg();
            coverimg.setVisibility(View.VISIBLE);
            Picasso.with(this).load(url).fit().into(coverimg);
            loadResource(note);
        }
    }

    /**
     * Starts the note at its middle frame, e.g. 61 frames gives frame 30 by integer division.
     */
    public void checkNoteHasMode(Note n) {
        n.setCurFrame(n.getVideo_frames()/2);
        initDisplayParams(n);
    }

    /**
     * Sets the shown frame to the middle and marks frames ready. fov is fixed at 30 for 30 or
     * fewer frames. Example for k=60: sqrt(118336-131200+39360) is about 162.78, so fov =
     * 90*506.78/(π*164), about 88.5 degrees.
     */
    public void initDisplayParams(Note note) {
        curFrame = note.getVideo_frames()/2;
        lastFrame = curFrame;
        isLoadFinish = true;
        double k = note.getVideo_frames();
        if (k<=30){
            fov = 30;
        }else {
            fov =90*(344+Math.sqrt((344*344-4*164*200)+4*164*k))/(Math.PI*164);
        }
        // Radians of tilt per frame. For k=60 and fov about 88.5, that is 1.545/60, about 0.0258
        // rad per frame.
        _dSpan=(fov*Math.PI)/(180*k);
    }

    /**
     * A new daemon Timer is built on each start, because a cancelled java.util.Timer cannot
     * schedule again and both onPause and ACTION_DOWN cancel it. The first run is immediate, then
     * every 60 ms on the timer thread.
     */
    private void startTimer() {
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                calculateOffset(values);
            }
        }, 0, 60);
    }
    /**
     * Replaced by the sensor's own array on each event; the timer always reads whichever array
     * arrived last.
     */
    private float[] values = new float[4];
    @Override
    protected void onResume() {
        // Sensor listening and frame sampling start together here and stop together in onPause.
        super.onResume();
        // 注册监听器
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 取消监听器
        mSensorManager.unregisterListener(this);
        // Stops sampling while hidden; onResume builds a fresh timer.
        timer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set when the activity is constructed; the download logs report elapsed time from it.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Only one result is reported, in priority order: forward, then comment update, then like
     * state change. initialFavoured is the like state the note came with; a note that never arrived
     * reports nothing.
     */
    @OnClick(R.id.btn_back)
    void back() {
        if (isTranspond) {
            Intent intent = new Intent();
            intent.putExtra("isTranspond", isTranspond);
            setResult(RESULT_OK, intent);
        }else if (isUpdata){
            Intent intent = new Intent();
            intent.putExtra("note",note);
            intent.putExtra("isUpdateNote",true);
            setResult(RESULT_OK, intent);
        }
        else if (note != null && initialFavoured!=note.getIsfavoured()) {
            Intent intent = new Intent();
            intent.putExtra("note",note);
            intent.putExtra("isUpdateNote",true);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @OnClick(R.id.btn_more)
    void more() {
        // Only menu position 2, report, does anything. Every selection closes the popup.
        menuPopupWindow = new MenuPopupWindow(this, new MenuPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(PopupWindow popupWindow, int position) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        // Reporting needs a logged-in user, because the report carries the current
                        // user's id.
                        if (LoginUtil.isLogin()){
                            new InformDialog(NoteDetailActivity.this, R.style.dialog, new InformDialog.OnItemClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int position, String content) {
                                    dialog.dismiss();
                                    switch (position) {
                                        case 0:
                                            // The first report option asks for free text, and only
                                            // that text is sent.
                                            new EditTextDialog(NoteDetailActivity.this, R.style.dialog, "", new EditTextDialog.OnClickListener() {
                                                @Override
                                                public void onClick(Dialog dialog, String content) {
                                                    mPresenter.informPost(UserKeeper.readUser().getId(), note.getId(),content);
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                            break;
                                        default:
                                            // The other report options send the content that
                                            // InformDialog supplies with the choice.
                                            mPresenter.informPost(UserKeeper.readUser().getId(), note.getId(),content);
                                            break;
                                    }
                                }
                            }).show();
                        }else {
                            LoginUtil.startLogin(NoteDetailActivity.this);
                        }
                        break;
                }
                popupWindow.dismiss();
            }
        });
        // The menu drops below the more button, shifted 4dp left and 4dp down.
        menuPopupWindow.showAsDropDown(btn_more, Utils.dip2px(this, -4), Utils.dip2px(this, 4));
    }

    @OnClick(R.id.btn_share)
    void share() {
        if (LoginUtil.isLogin()) {
            new ShareDialog(this, R.style.dialog, new ShareDialog.OnItemClickListener() {
                @Override
                public void onClick(Dialog dialog, int position) {
                    mPresenter.gotoSharePage(note, position);
                    dialog.dismiss();
                }
            }).show();
        } else {
            LoginUtil.startLogin(this);
        }
    }

    @OnClick(R.id.btn_like)
    void like() {
        if (LoginUtil.isLogin()) {
            // Sends 2 when the note is already liked (1), and 1 otherwise. favourFinish stores
            // this type, so after an unlike isfavoured is 2, and the next tap sends 1 again.
            int type = note.getIsfavoured() == 1 ? 2 : 1;
            mPresenter.favourPost(UserKeeper.readUser().getId(), note.getId(), type, 0);
        } else {
            LoginUtil.startLogin(this);
        }
    }

    @OnClick(R.id.btn_comment)
    void commment() {
        if (LoginUtil.isLogin()) {
            mPresenter.gotoCommentListActivity(note);
        } else {
            LoginUtil.startLogin(this);
        }
    }

    @Override
    public void favourFinish(int type) {
        // Applies the requested state locally: type 1 adds one like, and any other type removes
        // one, keeping the count and icon in step without refetching.
        note.setIsfavoured(type);
        if (note.getIsfavoured() == 1) {
            note.setLikes(note.getLikes() + 1);
            btn_parse.setImageResource(R.mipmap.icon_detail_parse_1);
        } else {
            note.setLikes(note.getLikes() - 1);
            btn_parse.setImageResource(R.mipmap.icon_detail_parse_0);
        }
        parse_num.setText(String.valueOf(note.getLikes()));
    }

    @OnClick(R.id.person_info)
    void load_profile() {
        ProfileActivity.startThisActivity(this, note.getUser_id());
    }

    @Override
    public void getNoteSuccess(Note note) {
        // checkNoteHasMode runs first, so frames are marked ready. If initData then finds no
        // cache, loadResource clears isLoadFinish again until the download ends. initData also
        // recomputes modePath, replacing the value set here.
        this.note = note;
        modePath = Constants.BASE_PATH + Utils.getDirnameByPath(note.getPath()) + "/image/";
        checkNoteHasMode(note);
        initData(note);
    }

    /**
     * 在详情页评论回去成功后 数据更新
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // A comment result replaces the whole note and sets isUpdata, so back() reports it. A
            // forward result sets isTranspond, which back() reports first.
            if (requestCode == NOTE_DETAIL_REQUESTCODE && resultCode==RESULT_OK){
                if (data.getBooleanExtra("isUpdated",false)) {
                    note = (Note)data.getSerializableExtra("note");
                    comment_num.setText(String.valueOf(note.getComments()));
                    isUpdata = true;
                }
            }else if (requestCode == HomeFragment.TRANSPOND_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK)
                    isTranspond =true;
            }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Runs on the sensor thread and only stores the reading; the timer does the work at its
        // own 60 ms pace.
        values = event.values;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * Runs on the timer thread. It turns the reading into quaternion QAC through Utils, works out
     * how far the phone turned since the last tick, and adds that to the running roll or pitch.
     */
    private void calculateOffset(float[] gamerotationvector) {
        if (isLoadFinish && note != null && note.getVideo_frames() >= 0) {
            float[] QAC = new float[4];
            Utils.getQuaternionFromVector(QAC, gamerotationvector);

            // The first three ticks after a (re)start only record lastQ, so a change made while
            // sampling was stopped is never treated as one tick's movement.
            if (num >= 3) {

                //B_q_A的四元数：稳定的前一帧相对于当前帧的,从现实到屏幕对点
                float[] QBA = {lastQ[0],-lastQ[1],-lastQ[2],-lastQ[3]};
                //B_q_C的四元数：稳定的前一帧相对于当前帧的	,
                float[] QBC = {
                        QAC[0] * QBA[0] - QAC[1] * QBA[1] - QAC[2] * QBA[2] - QAC[3] * QBA[3],
                        QAC[0] * QBA[1] + QAC[1] * QBA[0] + QAC[2] * QBA[3] - QAC[3] * QBA[2],
                        QAC[0] * QBA[2] - QAC[1] * QBA[3] + QAC[2] * QBA[0] + QAC[3] * QBA[1],
                        QAC[0] * QBA[3] + QAC[1] * QBA[2] - QAC[2] * QBA[1] + QAC[3] * QBA[0]
                };

                //p_q_B的分量（右手坐标系）
                double yaw = Math.atan2(2 * QBC[1] * QBC[2] - 2 * QBC[0] * QBC[3], 2 * QBC[0] * QBC[0] + 2 * QBC[1] * QBC[1] - 1);	// yaw
                // QBC is QAC times the conjugate of lastQ, the tick-to-tick rotation for unit
                // quaternions. Roll and pitch are read from it in radians.
                double roll = -Math.asin( 2 * QBC[1] * QBC[3] + 2 * QBC[0] * QBC[2]);	// roll
                double pitch = Math.atan2(2 * QBC[2] * QBC[3] - 2 * QBC[0] * QBC[1], 2 * QBC[0] * QBC[0] + 2 * QBC[3] * QBC[3] - 1); 	// pitch

                // Each tick becomes the reference for the next, so rotations add up through
                // _curRoll or _curPitch rather than being taken as absolute.
                lastQ = QAC;
                int iPos;
                // Portrait notes use roll (left/right tilt), and landscape notes use pitch. Both
                // are clamped to ±fov/2 in radians, so iPos stays within 0..k-1. Example: fov=30 and
                // k=30 give a half-range of about 0.2618 rad and _dSpan of about 0.01745. A roll
                // of 0.1 gives floor((0.1+0.2618)/0.01745) = 20.
                if (isPortrait){
                    _curRoll+=roll;
                    if(_curRoll<-(fov*Math.PI)/360)
                        _curRoll=-(fov*Math.PI)/360;
                    else if(_curRoll>(fov*Math.PI)/360)
                        _curRoll=(fov*Math.PI)/360;
                    iPos=(int)Math.floor((_curRoll + (fov*Math.PI)/360)/_dSpan);
                }else{
                    _curPitch+=pitch;
                    if(_curPitch<-(fov*Math.PI)/360)
                        _curPitch=-(fov*Math.PI)/360;
                    else if(_curPitch>(fov*Math.PI)/360)
                        _curPitch=(fov*Math.PI)/360;
                    iPos=(int)Math.floor((_curPitch + (fov*Math.PI)/360)/_dSpan);
                }
                // At the upper clamp the result equals fov/_dSpan = k, one past the last frame
                // index, so it is held on the last frame.
                iPos = Math.min(iPos, note.getVideo_frames() - 1);
                // A message is posted only when the index changes. The frame travels in msg.what,
                // and the handler pairs it with the current lastFrame.
                if (iPos != curFrame){
                    lastFrame = curFrame;
                    curFrame = iPos;
                    mHandler.sendEmptyMessage(curFrame);
                }
            } else {
                num++;
                lastQ = QAC;
            }
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so displayFrame runs there
     * rather than on the timer thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            vtCapture.displayFrame(lastFrame, msg.what);
        }
    };

    /**
     * Each full 30 px of travel from the down point moves one frame from acton_down_page. Dragging
     * right lowers the index and left raises it. Example: from frame 20, +95 px gives 95/30 = 3,
     * so frame 17; -95 px truncates to -3, so frame 23. Travel of 30 px or less changes nothing.
     */
    private void slidingHander(float touchX) {
        if ((touchX - down_x ) / 30  > 1 ){
            lastFrame = curFrame;
            curFrame = acton_down_page-(int) (touchX - down_x)/30;
            turnRight();
        }else if((touchX - down_x ) / 30  < -1){
            lastFrame = curFrame;
            curFrame = acton_down_page+Math.abs((int)(touchX - down_x)/30);
            turnLeft();
        }
    }
    /**
     * Below zero the index is clamped to 0 without drawing, so frame 0 itself is never redrawn
     * from here.
     */
    private void turnRight() {
        if (curFrame<=0)
            curFrame = 0;
        else{
            vtCapture.displayFrame(lastFrame, curFrame);
        }
    }
    /**
     * Past the end the index is clamped to the last frame without drawing.
     */
    private void turnLeft(){
        if (curFrame >= note.getVideo_frames()-1)
            curFrame = note.getVideo_frames()-1;
        else{
            vtCapture.displayFrame(lastFrame, curFrame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches act only once frames are ready. The event is still passed to the superclass.
        if (isLoadFinish){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    down_x = event.getX();
                    acton_down_page = curFrame;
                    // Sensor sampling pauses during a drag, and num=0 forces a fresh three-tick
                    // warm-up when it resumes.
                    timer.cancel();
                    num=0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    slidingHander(event.getX());
                    break;
                case MotionEvent.ACTION_UP:
                    // Puts the tilt accumulators back in line with the frame the drag left, so
                    // sensor control continues from it. Example: fov 30 and _dSpan 0.01745 at
                    // frame 15 give 15*0.01745-0.2618, about 0, which maps back to frame 15.
                    _curRoll=_curPitch = curFrame*_dSpan-(fov*Math.PI)/360;
                    startTimer();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Submits a download only if this note id is not already queued and no cached file exists. A
     * submission shows the loading dialog and clears isLoadFinish. toQueue holds at most this one
     * id, so at most one task is submitted.
     */
    public void loadResource(Note note) {
        int id = note.getId();
        toQueue.clear();
        if (queuedIds.get(id) == null) {
            String videoPath = Constants.BASE_PATH + Utils.getDirnameByPath(note.getPath()) +"/data.vrp";
            if (!new File(videoPath).exists()) {
                toQueue.put(id, id);
            }
        }
        if (toQueue.size() > 0) {
            dialog = new CustomLoadingFactory(this, R.style.dialog);
            dialog.show();
            this.isLoadFinish = false;
            // Waiting downloads left by earlier screens in the shared queue are dropped; a running
            // one is not affected.
            getThreadPoolExecutor().getQueue().clear();
            queuedIds.clear();
            queuedIds.putAll(toQueue);
            Object[] ids = toQueue.values().toArray();
            for (int index = 0; index < ids.length; index++) {
                getThreadPoolExecutor().execute(new DownloadRunnable(note));
            }
        }
    }

    /**
     * Wraps downFile. On both outcomes the loading dialog is dismissed on the UI thread.
     */
    private class DownloadRunnable implements Runnable {
        private Note note;
        public DownloadRunnable(Note note) {
            this.note = note;
        }
        @Override
        public void run() {
            if (downFile(note)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success, uploadNoteList marks the screen's note as downloaded. The
                        // display parameters are reset and isLoadFinish set, then the decoder
                        // opens the finished file and the cover is hidden.
                        uploadNoteList();
                        checkNoteHasMode(note);
                        vtCapture.openDecoderPath(modePath + "data.vrp");
                        coverimg.setVisibility(View.GONE);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                // Runs on the worker thread and may finish before the UI runnable above has run.
                CacheHelper.recordCacheDateTime(note);
            } else {
                // A failed download takes the spinner away; the cover stays and frames stay still.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Created lazily with one thread and room for 20 waiting tasks; further submissions are only
     * logged and dropped.
     */
    private ThreadPoolExecutor getThreadPoolExecutor() {
        if (NoteDetailActivity.mThreadPoolExecutor == null) {
            NoteDetailActivity.mThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(20),
                    new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            Log.i(TAG, "rejectedExecution");
                        }
                    });
        }
        return NoteDetailActivity.mThreadPoolExecutor;
    }

    /**
     * Marks the note as downloaded when the file exists, and sets its start frame to the middle
     * only if none is set yet (-1).
     */
    public void uploadNoteList() {
        String path = Constants.BASE_PATH + Utils.getDirnameByPath(note.getPath()) +"/data.vrp";
        File file = new File(path);
        if (file.exists()){
            note.setH264Download(true);
            if (note.getCurFrame()==-1){
                note.setCurFrame(note.getVideo_frames()/2);
            }
        }
    }

    /**
     * Runs on the executor thread and blocks on a synchronous OkHttp call. It returns true only
     * when the body was fully written and renamed to data.vrp, and false on an HTTP error or any
     * exception.
     */
    public boolean downFile(Note note) {
        Log.i("DOWNLOAD", "startTime=" + startTime);
        String url = note.getDomain()+note.getPath()+"data.vrp";
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                long sum = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File baseDir = new File(Constants.BASE_PATH);
                // mkdir creates a single level, so the base directory is made before the note's
                // own directory.
                if (!baseDir.exists())
                    baseDir.mkdir();
                String savePath = Constants.BASE_PATH + Utils.getDirnameByPath(note.getPath());

                File dir = new File(savePath);
                if (!dir.exists())
                    dir.mkdir();

                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    //创建临时文件，下载完成后再重命名，避免留下不完整的文件
                    File file = new File(savePath, "temp.vrp");
                    // A leftover temp file from an earlier attempt is removed, so this download
                    // starts from an empty file.
                    if(file.exists()){
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of contentLength written so far, e.g. 1,024,000 of 2,048,000
                        // bytes gives 50. It is stored in a field, and each posted runnable shows
                        // whatever value is current when it runs.
                        progress = (int) (sum * 1.0f / total * 100);
                        Log.i("DOWNLOAD", "id=" + note.getId() + ",progress=" + progress);

                        // One UI post per 2048-byte chunk at most, since each read adds its own
                        // runnable.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null){
                                    dialog.setProgress(progress);
                                }
                            }
                        });
                    }
                    fos.flush();
                    // 下载完成
                    File new_file = new File(savePath, "data.vrp");
                    // Only this rename makes data.vrp appear, which is what initData and
                    // loadResource check.
                    file.renameTo(new_file);
                    Log.i("DOWNLOAD", "download success");
                    Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD", "download failed");
                    return false;
                } finally {
                    // A failure while closing either stream also returns false, and because the
                    // return is inside finally it replaces the success result.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        return false;
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        return false;
                    }
                }
                // Runs only on success, so a failed id stays in queuedIds until the next loadResource
                // call clears it.
                queuedIds.remove(note.getId());
                return true;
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
     * One OkHttpClient per activity instance, built on first download.
     */
    private OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
