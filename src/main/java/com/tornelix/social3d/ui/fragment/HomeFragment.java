/*
 * Shows a paged list of notes in a RecyclerView through a HomePresenter, where load_mode (1 to 8)
 * picks which presenter query fills it. A caller sets the mode with newInstance or a load* method.
 * Then onViewCreated binds the views, creates the presenter and, once write permission is granted,
 * reloads page 1. Reaching the list end asks for the next page, and pull-to-refresh starts again
 * from page 1. The presenter calls back noneVisible, isGone, loadFinish and failedConnect to
 * switch the placeholder views and clear the refresh state. A rotation-vector sensor plus a 30 ms
 * timer feed per-tick roll and pitch to the presenter, and a global layout listener reports a
 * shrunken visible window to it.
 */
package com.tornelix.social3d.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornelix.social3d.R;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.presenter.home.HomePresenter;
import com.tornelix.social3d.presenter.view.IHomeView;
import com.tornelix.social3d.ui.activity.camera.RecordVideoActivity;
import com.tornelix.social3d.ui.custom.CommomDialog;
import com.tornelix.social3d.ui.custom.Explore.AbsListViewDelegate;
import com.tornelix.social3d.ui.custom.Explore.BaseViewPagerFragment;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseViewPagerFragment implements IHomeView ,SensorEventListener, AdapterView.OnItemClickListener{
    private View view;
    /**
     * Placeholder views filled by ButterKnife in init; noneVisible hides all of them before
     * showing at most one.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.networkErro)
    LinearLayout networkErro;
    @BindView(R.id.none)
    LinearLayout none;
    @BindView(R.id.none2)
    LinearLayout none2;
    @BindView(R.id.none3)
    LinearLayout none3;
    @BindView(R.id.none4)
    LinearLayout none4;
    @BindView(R.id.none1)
    RelativeLayout loading;
    /**
     * page is the last page requested: every fresh load resets it to 1 and each end-of-list load
     * pre-increments it. load_mode picks the query: 1 home, 2 search by key, 3 related to note, 4
     * by ids, 5 praised by user_id, 6 personal notes of user_id, 7 explore by label, 8 photo list.
     * The fields below hold the arguments those modes need.
     */
    private int page = 1;
    private int load_mode = 1;
    private HomePresenter mPresenter;
    private String label;
    private String key;
    private Note note;
    private String ids;
    private int user_id;
    private  Boolean isMyProfile;
    /**
     * Screen height in pixels, read once on the first layout pass and then reused to tell when the
     * visible frame has shrunk.
     */
    private int height;
    /**
     * Public so that screens started for a result can use the same codes that onActivityResult
     * checks.
     */
    public static int COMMENT_REQUEST_CODE=11111;
    public static int TRANSPOND_REQUEST_CODE=2222;
    public static int DETAIL_REQUEST_CODE=33333;

    @BindView(R.id.no_note)
    TextView noNote;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    // 権限確認。
    private static final int CODE_FOR_WRITE_PERMISSION = 893;
    /**
     * The two *_SETTING codes mark returns from the system app-settings screen, and the other two
     * mark runtime permission requests.
     */
    private static final int REQUEST_STORE_PERMISSION_SETTING = 892;
    private static final int PERMISSION_CAMERA=394;
    private static final int PERMISSION_CAMERA_SETTING = 395;
    /**
     * Set while a next-page request is in flight, so idle scroll events at the list end do not
     * send another; loadFinish and failedConnect clear it.
     */
    private boolean isLoadmore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    /**
     * Stores the flag and forwards it to the presenter if one exists already; before init, only
     * the field keeps it.
     */
    public void setIsTranslate(Boolean isTranslate) {
        this.isTranslate = isTranslate;
        if(mPresenter!=null){
            mPresenter.setIsChange(isTranslate);
        }
    }

    /**
     * Besides the index argument, it puts the fragment into explore mode (7) with the label. The
     * first reloadData in init then fetches that label's notes.
     */
    public static HomeFragment newInstance(int index,String label) {
        HomeFragment fragment = new HomeFragment();
        //设置其参数
        Bundle args = new Bundle();
        args.putInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", index);
        fragment.setArguments(args);
        fragment.LoadExploreList(true,label);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initWindow();
    }

    /**
     * The listener is built once and added to the decor view each time the view is created;
     * onDestroy removes it.
     */
    private void initWindow(){
        if (myGlobalLayoutListenter==null){
            myGlobalLayoutListenter= new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                    if (height==0){
                        height=getResources().getDisplayMetrics().heightPixels;
                    }
                    // If the visible frame's bottom is above the screen height, part of the window
                    // is covered. The rect is then cut by 60 dp and handed to the presenter. For
                    // example, if heightPixels is 1920, r.bottom is 1100 and dip2px returns 180,
                    // the presenter gets a bottom of 920.
                    Rect r = new Rect();
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    //判断窗口可见区域大小
                    if (r.bottom < height) {
                        r.set(r.left,r.top,r.right,r.bottom-Utils.dip2px(getContext(),60));
                        mPresenter.scrollInput(r);
                    }
                }
            };
        }
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(myGlobalLayoutListenter);
    }

    /**
     * Sensor updates and the offset timer run only while the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
        timer.cancel();
    }

    @Override
    public void onResume() {
        // A cancelled java.util.Timer cannot schedule again, so startTimer builds a new one on
        // every resume.
        super.onResume();
        mSensorManager.registerListener(this,mSensor, SensorManager.SENSOR_DELAY_GAME);
        startTimer();
    }

    private ViewTreeObserver.OnGlobalLayoutListener myGlobalLayoutListenter;
    @Override
    public void onDestroy() {
        // Removes the layout listener added in initWindow so the activity's decor view no longer
        // calls back into this fragment.
        if (myGlobalLayoutListenter!=null)getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListenter);
        super.onDestroy();
    }

    /**
     * Order matters: the views must be bound before the presenter gets the RecyclerView. The
     * layout manager set below must also exist before the scroll listener reads positions from it.
     */
    private void init(){
        ButterKnife.bind(this, view);
        mPresenter=new HomePresenter(getActivity());
        mPresenter.attachView(this);
        mPresenter.setRecyclerView(mRecyclerView);
        mPresenter.setHomeFragment(this);

        // 書込み権限確認。
        int hasWritePermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission already granted the list loads now. Otherwise loading waits for
        // onRequestPermissionsResult, whose final else branch calls reloadData when the write
        // request is granted.
        if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
            //権限があります。ここで実際の処理を行います。
            reloadData();
        } else {
            // ユーザーに権限を求めるダイアログを表示します。
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            requestPermissions(permissions, CODE_FOR_WRITE_PERMISSION);
        }

        final LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemViewCacheSize(-1);
        mPresenter.setManager(manager);
        mRecyclerView.scrollToPosition(0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Acts only when scrolling stops, giving the presenter the visible position range for
            // scrollIdle and initDecoder.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    int first=manager.findFirstVisibleItemPosition();
                    int lastVisiblePosition=manager.findLastVisibleItemPosition();
                    mPresenter.scrollIdle(first,lastVisiblePosition);
                    mPresenter.initDecoder(first,lastVisiblePosition);
                    Log.i("homefragment", "first=" + first + ", last="+ lastVisiblePosition);
                    // End of list is reached when the last visible position is the final item.
                    // With 10 items, lastVisiblePosition 9 triggers a load. page is incremented
                    // before the request, so the next fetch asks for page 2 after a fresh load.
                    // While a page is still loading (isLoadmore) no other one is asked for.
                    if (!isLoadmore && lastVisiblePosition >= manager.getItemCount() - 1 ) {
                        // List end, load more.
                        swipeRefreshLayout.setRefreshing(true);
                        isLoadmore = true;

                        // Each branch repeats the query of the current mode with false flags and
                        // the pre-incremented page.
                        switch (load_mode){
                            case 1:
                                mPresenter.onLoadData(false,++page,false);
                                break;
                            case 2:
                                mPresenter.searchData(false,++page,false,key);
                                break;
                            case 3:
                                mPresenter.getRelateNoteList(false,++page,false,note);
                                break;
                            case 4:
                                mPresenter.getNoteByIds(false,++page,false,ids);
                                break;
                            case 5:
                                mPresenter.getPraiseNoteList(false,++page,false,user_id);
                                break;
                            case 6:
                                mPresenter.getPersionNoteList(false,++page,false,user_id,isMyProfile);
                                break;
                            case 7:
                                mPresenter.getExploreNoteList(false,++page,false,label);
                                break;
                            case 8:
                                mPresenter.onLoadPhotoList(false,++page,false);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // Pull-to-refresh restarts the current mode from page 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        // The rotation-vector sensor is only looked up here; onResume registers this fragment for
        // it.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

    }

    private Timer timer;
    /**
     * 开启定时器
     */
    private void startTimer() {
        // The daemon timer fires calculateOffset right away and then every 30 ms on the timer
        // thread, not the UI thread. It reads whatever array onSensorChanged stored last, and
        // zeros before the first event.
        timer = new Timer(true);
        //参数一：要处理的Runnable对象，参数二：需要延迟执行的毫秒数，，参数三：每次执行完毕需要延迟执行的毫秒数
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                calculateOffset(values);
            }
        }, 0,30);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied write request leads to one of two outcomes. When the system would no longer
        // show a rationale, a dialog offers to open this app's settings page. Otherwise only a
        // toast is shown.
        if(requestCode == CODE_FOR_WRITE_PERMISSION && grantResults[0] ==
                PackageManager.PERMISSION_DENIED){
            //拒否した時の処理
            //ユーザーが再度権限を求めるかの質問に、「今後は質問しない」のチェックを入れたか判断ができる。
            if(!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                // Confirming opens the app-details settings screen for this package; the return is
                // handled in onActivityResult under REQUEST_STORE_PERMISSION_SETTING.
                Dialog dialog = new CommomDialog(getActivity(), R.style.dialog, "请开启存储权限", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if(confirm){
                            //権限設定のintentを作成して遷移させて、設定させる
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_STORE_PERMISSION_SETTING);
                        }
                    }
                }).setNegativeButton("残忍拒绝");
                ((CommomDialog) dialog).setPositiveButton("去添加权限").show();
            }else{
                Utils.toast("请开启权限");
            }

        }else if (requestCode==PERMISSION_CAMERA){
            // Indexes 0 to 2 follow the order of the array requested in initButton:
            // READ_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA. If all three are granted, initButton
            // runs again and now starts recording.
            if (grantResults[0]==PackageManager.PERMISSION_DENIED||grantResults[1]==PackageManager.PERMISSION_DENIED||grantResults[2]==PackageManager.PERMISSION_DENIED){
                Dialog camera = new CommomDialog(getActivity(), R.style.dialog, "请开启相机，存储及麦克风权限", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            //権限設定のintentを作成して遷移させて、設定させる
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, PERMISSION_CAMERA_SETTING);
                        }
                    }
                }).setNegativeButton("残忍拒绝").setPositiveButton("去添加权限");
                // The settings dialog appears only when a rationale would be shown for camera and
                // storage but not for audio; every other case gets the toast.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)&&ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)&&!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)){
                    camera.show();
                }else{
                    Utils.toast("请开启相机，存储及麦克风权限");
                }
            }else{
                initButton();
            }
        }else{
            reloadData();
        }
    }


    /**
     * Reset first, then choose. isFirst shows only the loading view. A bad network shows only the
     * error view. Otherwise mode picks the empty view to show or hide: 5 praised, 6 personal (type
     * 2 for the user's own list), 8 photos. Any other mode leaves everything hidden.
     */
    @Override
    public void noneVisible(int mode,Boolean visible,Boolean isNetWell,int type,Boolean isFirst) {
        loading.setVisibility(View.GONE);
        none2.setVisibility(View.GONE);
        none3.setVisibility(View.GONE);
        none4.setVisibility(View.GONE);
        noNote.setVisibility(View.GONE);
        none.setVisibility(View.GONE);
        networkErro.setVisibility(View.GONE);
        if (isFirst){
            // 1st loading.
            loading.setVisibility(View.VISIBLE);
        }else if (isNetWell){
            int visibleView = 0;
            if (visible){
                visibleView = View.VISIBLE;
            }else {
                visibleView = View.GONE;
            }
            switch (mode){
                case 5:
                    // 'No Like' comment.(いいね)
                    none.setVisibility(visibleView);
                    break;
                case 6:
                    // Profile personal SNS.(私のSNS)
                    if (type==2){
                        //为自己
                        none3.setVisibility(visibleView);
                        // Only the user's own empty list gets a button, which goes through
                        // initButton's login and permission checks before recording.
                        if (visibleView==View.VISIBLE){
                            //为自己，且没有视频时显示
                            Button vr= (Button) none3.findViewById(R.id.none_take_photo);
                            vr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initButton();
                                }
                            });
                        }
                    }else{
                        none2.setVisibility(visibleView);
                    }
                    break;
                case 8:
                    // No VR shot/album(VR素材画面).
                    none4.setVisibility(visibleView);
                    break;

            }
        }else {
            // Network-error.
            networkErro.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With isLoading true only the mode is set and page 1 comes later. With false it reloads at
     * once and scrolls to the top, so the presenter must already exist.
     */
    public void loadHomeList(boolean isLoading) {
        this.page = 1;
        this.load_mode = 1;
        if (!isLoading) {
            reloadData();
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Only stores state; isFirst is not used. The fetch happens on the next reloadData.
     */
    public void LoadExploreList(Boolean isFirst,String label) {
        this.label = label;
        this.page = 1;
        this.load_mode = 7;
    }


    /**
     * Calls searchData directly instead of reloadData, so no loading placeholder is shown. With
     * isLoading false it needs mPresenter, which exists only after onViewCreated.
     */
    public void searchNoteList(String key, boolean isLoading){
        this.page = 1;
        this.load_mode = 2;
        this.key = key;
        if (!isLoading) {
            mPresenter.searchData(true,page,true,key);
        }
    }

    /**
     * This and the setters below only record the mode and its argument; reloadData (from init,
     * refresh or a permission grant) does the actual fetch.
     */
    public void loadRelateNoteList(Note note){
        this.page = 1;
        this.load_mode = 3;
        this.note=note;
    }

    public void loadVRrepository(){
        this.page = 1;
        this.load_mode = 8;
    }

    public void loadNoteListByIds(String ids){
        this.page = 1;
        this.load_mode = 4;
        this.ids=ids;
    }


    public void loadPraiseNoteList(int user_id) {
        this.page = 1;
        this.load_mode = 5;
        this.user_id = user_id;
    }
    public void loadPersonalNoteList(int user_id,Boolean isMine) {
        this.page = 1;
        this.load_mode = 6;
        this.user_id = user_id;
        this.isMyProfile = isMine;
    }

    //列表开始初始化数据
    private void reloadData(){
        // Resets to page 1 and, when the presenter holds no items yet, shows the loading view.
        // Since isFirst is true in every call, the mode passed to noneVisible changes nothing
        // here.
        page = 1;
        Log.d("homefragment", "reloadData");
        switch (load_mode){
            case 1:
                if (mPresenter.isEmpty()){
                    noneVisible(1,true,true,0,true);
                }
                mPresenter.onLoadData(true,page,true);
                break;
            case 2:
                if (mPresenter.isEmpty()){
                    noneVisible(1,true,true,0,true);
                }
                mPresenter.searchData(true,page,true,key);
                break;
            case 3:
                if (mPresenter.isEmpty()){
                    noneVisible(1,true,true,0,true);
                }
                mPresenter.getRelateNoteList(true,page,true,note);
                break;
            case 4:
                if (mPresenter.isEmpty()){
                    noneVisible(1,true,true,0,true);
                }
                mPresenter.getNoteByIds(true,page,true,ids);
                break;
            case 5:
                if (mPresenter.isEmpty()){
                    noneVisible(5,true,true,0,true);
                }
                mPresenter.getPraiseNoteList(true,page,true,user_id);
                break;
            case 6:
                // Picks type 2 when the stored user's id equals user_id, type 1 otherwise. With
                // isFirst true, only the loading view shows either way.
                if (mPresenter.isEmpty()){
                    //为自己，且没有视频时显示
                    //为别人的，且没有视频时显示
                    if (UserKeeper.readUser()!=null&&user_id==UserKeeper.readUser().getId())
                        noneVisible(6,true,true,2,true);
                    else
                        noneVisible(6,true,true,1,true);
                }
                // The profile layout flag is cleared before each personal-list fetch.
                mPresenter.setIsProfileLayout(false);
                mPresenter.getPersionNoteList(true,page,true,user_id,isMyProfile);
                break;
            case 7:
                if (mPresenter.isEmpty()){
                    noneVisible(1,true,true,0,true);
                }
                mPresenter.getExploreNoteList(true,page,true,label);
                break;
            case 8:
                if (mPresenter.isEmpty()){
                    noneVisible(8,true,true,0,true);
                }
                mPresenter.onLoadPhotoList(true,page,true);
                break;
        }
    }

    /**
     * Clears the refresh spinner and the in-flight flag so a later end-of-list scroll can ask
     * again.
     */
    @Override
    public void failedConnect() {
        Utils.toast("网络连接失败");
        swipeRefreshLayout.setRefreshing(false);
        isLoadmore = false;
    }

    /**
     * A user who is not logged in goes to login. Otherwise RecordVideoActivity starts only with
     * camera, read-storage and audio permissions all granted. Without them, the permissions are
     * requested through the host activity with PERMISSION_CAMERA.
     */
    private void initButton() {
        if (LoginUtil.isLogin()){
            // カメラ。
            int hasCameraPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(), Manifest.permission.CAMERA);
            // 保存。
            int hasStoragePermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasRecordPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(), Manifest.permission.RECORD_AUDIO);
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED&&hasStoragePermission == PackageManager.PERMISSION_GRANTED&&hasRecordPermission == PackageManager.PERMISSION_GRANTED) {
                //権限があります。ここで実際の処理を行います。
                startActivity(new Intent(getActivity(), RecordVideoActivity.class));
            } else {
                // ユーザーに権限を求めるダイヤログを表示します。
                String[] permissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                };
                ActivityCompat.requestPermissions(getActivity(), permissions,
                        PERMISSION_CAMERA);
            }
        }else {
            LoginUtil.startLogin(getActivity());
        }
    }

    /**
     * OK results from comment, transpond and detail screens update or reload the list. Cancelled
     * results from the two settings screens re-check permissions.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A comment screen that reports a change sends back the edited note, which the presenter
        // puts in place of the shown one.
        if(requestCode == COMMENT_REQUEST_CODE && resultCode==Activity.RESULT_OK ){
            boolean isUpdated=data.getBooleanExtra("isUpdated",false);
            if (isUpdated){
                Note note= (Note) data.getSerializableExtra("note");
                mPresenter.updateNote(note);
            }
        }else if(resultCode== Activity.RESULT_OK&&requestCode==TRANSPOND_REQUEST_CODE){
            // A successful transpond adds content, so the list goes back to the top and reloads
            // page 1.
            boolean transpondSuccess=data.getBooleanExtra("transpondSuccess",false);
            if (transpondSuccess){
                mRecyclerView.scrollToPosition(0);
                reloadData();
            }
        }else if (resultCode==Activity.RESULT_OK&&requestCode==DETAIL_REQUEST_CODE){
            boolean isTranspond=data.getBooleanExtra("isTranspond",false);
            boolean isUpdateNote=data.getBooleanExtra("isUpdateNote",false);
            // If the detail screen reports both flags, isTranspond wins and the whole list reloads
            // instead of one note being updated.
            if (isTranspond){
                mRecyclerView.scrollToPosition(0);
                reloadData();
            }else if (isUpdateNote){
                Note note= (Note) data.getSerializableExtra("note");
                mPresenter.updateNote(note);
            }
        }else if (resultCode==Activity.RESULT_CANCELED){
            // Returning from the storage settings screen loads the list only if write permission
            // is now granted; if not, nothing happens.
            if(requestCode == REQUEST_STORE_PERMISSION_SETTING){
                // 書込み権限確認。
                int hasWritePermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
                    //権限があります。ここで実際の処理を行います。
                    reloadData();
                }
            }
            if(requestCode == PERMISSION_CAMERA_SETTING){
                // Only read-storage and camera are checked here. initButton checks all three
                // again, so missing audio permission leads to a new request rather than recording.
                int hasReadPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                int hasCameraPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(), Manifest.permission.CAMERA);
                if (hasReadPermission == PackageManager.PERMISSION_GRANTED&&hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                    initButton();
                } else {
                    Utils.toast("权限被拒绝");
                }
            }
        }
    }

    /**
     * Ends any refresh or next-page load whatever isSuccess is, so the scroll listener may ask for
     * the following page.
     */
    @Override
    public void loadFinish(boolean isSuccess) {
        swipeRefreshLayout.setRefreshing(false);
        isLoadmore = false;
    }

    /**
     * To show the no-note text, noneVisible is called with isFirst false, visible false and mode
     * 1. That hides every other placeholder and shows none of them.
     */
    @Override
    public void isGone(Boolean isGone) {
        if (isGone)
            noNote.setVisibility(View.GONE);
        else {
            noneVisible(1,false,true,3,false);
            noNote.setVisibility(View.VISIBLE);
        }
    }

    /**
     * lastQ holds the quaternion of the previous timer tick; num counts the first ticks that only
     * store a baseline.
     */
    private float[] lastQ = new float[4];
    private int num;
    /**
     * Only swaps the array reference; the timer thread reads it on its next tick.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        values = event.values;
    }

    private float[] values = new float[4];


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Converts the sensor vector to a quaternion QAC. For the first three ticks it only stores it.
     * From the fourth tick on, it takes the rotation since the previous tick, turns it into
     * angles, and stores QAC as the new previous value.
     */
    public void calculateOffset(float [] values) {
        float [] QAC = new float[4];
        Utils.getQuaternionFromVector(QAC, values);
        if (num>=3) {
            // Conjugate of the previous quaternion, with index 0 as the scalar part; for a unit
            // quaternion this is its inverse.
            float [] QBA = new float[] {lastQ[0], -lastQ[1], -lastQ[2], -lastQ[3]};

            // Hamilton product QAC times the inverse of lastQ: the rotation from the previous tick
            // to now. If the device did not move, QAC equals lastQ and QBC is (1, 0, 0, 0).
            float [] QBC = new float[] {
                    QAC[0] * QBA[0] - QAC[1] * QBA[1] - QAC[2] * QBA[2] - QAC[3] * QBA[3],
                    QAC[0] * QBA[1] + QAC[1] * QBA[0] + QAC[2] * QBA[3] - QAC[3] * QBA[2],
                    QAC[0] * QBA[2] - QAC[1] * QBA[3] + QAC[2] * QBA[0] + QAC[3] * QBA[1],
                    QAC[0] * QBA[3] + QAC[1] * QBA[2] - QAC[2] * QBA[1] + QAC[3] * QBA[0],
            };
            // Euler angles from QBC. For the no-motion case (1, 0, 0, 0), roll is -asin(0) = 0 and
            // pitch is atan2(0, 1) = 0, so the presenter gets zeros.
            double yaw = Math.atan2(2*QBC[1]*QBC[2] - 2*QBC[0]*QBC[3], 2*QBC[0]*QBC[0] + 2*QBC[1]*QBC[1] - 1);
            double roll = -Math.asin(2*QBC[1]*QBC[3] + 2*QBC[0]*QBC[2]);
            double pitch = Math.atan2(2*QBC[2]*QBC[3] - 2*QBC[0]*QBC[1], 2*QBC[0]*QBC[0] + 2*QBC[3]*QBC[3] - 1);
            mPresenter.updatePosition(roll,pitch);
            // lastQ is replaced every tick, so each call reports only the change over about 30 ms,
            // not the change since the baseline.
            lastQ = QAC;
        } else {
            num++;
            lastQ = QAC;
        }
    }

    private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();
    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * Leaves the drag test to the AbsListViewDelegate, applied to the RecyclerView.
     */
    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        return mAbsListViewDelegate.isViewBeingDragged(event, mRecyclerView);
    }

    /**
     * Defaults to true and is passed to the presenter through setIsTranslate.
     */
    private Boolean isTranslate = true;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
