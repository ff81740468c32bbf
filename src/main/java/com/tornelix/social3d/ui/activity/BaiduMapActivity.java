/*
 * Shows a Baidu map of notes for a city, grouped into clusters, with the user's position as a
 * pulsing marker and place-name suggestions from a search box. Once the location permission is
 * granted, setup wires the cluster manager, starts the location client and builds the suggestion
 * search. A location result, a suggestion click or a city returned from another screen each asks
 * the presenter for that city's notes, and the presenter hands them back through addMarker, which
 * rebuilds the clusters. Tapping a cluster or a single note opens the note screen with the note
 * ids. Shared fields such as mZoom, ms, list and isLoadNew carry state between these callbacks.
 */
package com.tornelix.social3d.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.tornelix.social3d.R;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.CityBean;
import com.tornelix.social3d.model.bean.NoteMap;
import com.tornelix.social3d.presenter.MapPresenter;
import com.tornelix.social3d.presenter.view.IMapTView;
import com.tornelix.social3d.ui.custom.CommomDialog;
import com.tornelix.social3d.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mapapi.clusterutil.clustering.Cluster;
import mapapi.clusterutil.clustering.ClusterItem;
import mapapi.clusterutil.clustering.ClusterManager;

/**
 * Implements IMapTView so the presenter can push notes into addMarker, and OnMapLoadedCallback so
 * onMapLoaded changes the zoom once the map has drawn.
 */
public class BaiduMapActivity extends BaseActivity implements IMapTView,
        BaiduMap.OnMapLoadedCallback {

    /**
     * Request code passed to requestPermissions for fine location and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_LOCATION = 201;
    /**
     * Request code for the app-details settings screen; onActivityResult checks the permission
     * again when that request returns with RESULT_CANCELED.
     */
    private static final int PERMISSION_LOCATTION_SETTING = 301;
    @BindView(R.id.init_location)
    Button initLocation;
    /**
     * Last location result passed to MyLocationListener; null until the first callback.
     */
    private BDLocation bdLocation;
    @BindView(R.id.sv)
    SearchView mSearchView;
    /**
     * Created in setCluster only on the granted-permission path; addMarker and onActivityResult
     * use it without a null check.
     */
    private ClusterManager<MyItem> mClusterManager;
    private MapView mMapView;
    private BaiduMap mMap;
    /**
     * Built on the first initLocation call and reused each time the locate button is pressed.
     */
    public LocationClient mLocationClient = null;
    private MapPresenter mPresenter;
    @BindView(R.id.map_first_list)
    ListView listView;
    private SuggestionSearch mSuggestionSearch;
    @BindView(R.id.map_list_r)
    RelativeLayout suggestionPanel;
    @BindView(R.id.titleTxt)
    TextView title;
    private SimpleAdapter simpleAdapter;
    /**
     * Rows behind simpleAdapter: each map holds 'cin' (the suggestion key), 'cin2' (city plus
     * district) and 'info' (the SuggestionInfo read on click). The same list object is cleared and
     * refilled, never replaced, so the adapter keeps seeing the current rows.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    /**
     * Scratch map status, rebuilt by each callback that moves the camera.
     */
    private MapStatus ms;
    /**
     * Toggled the same way wherever it changes: from 15 it goes to 16, from 16 back to 15, so it
     * only ever holds 15 or 16 and each camera move built from it uses a zoom different from the
     * previous one.
     */
    private float mZoom = 15;
    /**
     * False only between a suggestion click and the query change its setText triggers, so that
     * text change does not start a new suggestion request.
     */
    private Boolean isLoadNew = true;
    /**
     * Eleven icon frames filled by initAnimation and cycled by the location marker; their bitmaps
     * are recycled in onDestroy.
     */
    private ArrayList<BitmapDescriptor> markerFrames = new ArrayList<>();
    /**
     * The pulsing marker for the latest location result; removed before the next one is added.
     */
    private Marker locationMarker;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_baidu_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Baidu SDK is initialised with the application before super.onCreate, so it is ready
        // before the MapView from the layout is looked up below.
        SDKInitializer.initialize(Social3DApp.mInstance);
        super.onCreate(savedInstanceState);
        setTitle("");

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMap = mMapView.getMap();
        mPresenter = new MapPresenter(this, this);
        mPresenter.getCity(2);
        // Setup that needs the location permission is left to initActivity; if the permission is
        // missing it runs again from onRequestPermissionsResult or onActivityResult.
        initActivity();
    }

    /**
     * Either does the full setup at once or asks for the permission; the toolbar, cluster manager,
     * location client and search are built only on the granted path, so those fields stay null
     * until then.
     */
    private void initActivity() {
        int hasLocationPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLocationPermission == PackageManager.PERMISSION_GRANTED) {
            initToolbar();
            setCluster();
            initView();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_LOCATION);
        }
    }

    /**
     * Registers the cluster manager as the map's status-change and marker-click listener, so
     * panning or zooming regroups the note items and marker taps reach the cluster and item
     * listeners below.
     */
    public void setCluster() {
        mMap.setOnMapLoadedCallback(this);

        mClusterManager = new ClusterManager<>(this, mMap);
        mMap.setOnMapStatusChangeListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // Joins the ids of every note in the cluster with commas and no trailing comma;
                // count tracks the position so the last id gets no separator, e.g. items with ids
                // 4, 7 and 9 give '4,7,9'.
                String noteIds = new String();
                int count = 1;
                for (MyItem item : cluster.getItems()) {
                    if (count == cluster.getItems().size()) {
                        noteIds += item.note.getId();
                    } else {
                        noteIds += item.note.getId() + ",";
                    }

                    count++;
                }
                BaiduMapNoteActivity.startThisActivity(BaiduMapActivity.this, noteIds);
                return false;
            }
        });
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem item) {
                // A single note tap passes one id as a string, in the same form as the joined
                // cluster ids.
                BaiduMapNoteActivity.startThisActivity(BaiduMapActivity.this, item.note.getId() + "");

                return false;
            }
        });
    }

    @Override
    public void addMarker(List<NoteMap> notes) {
        mClusterManager.clearItems();
        List<MyItem> items = new ArrayList<>();
        for (NoteMap note : notes) {
            LatLng position = new LatLng(note.getLatitude(), note.getLongitude());
            items.add(new MyItem(position, note));
        }
        mClusterManager.addItems(items);
        // The new items are grouped and drawn at once, not only at the next zoom change.
        mClusterManager.cluster();
        mMapView.invalidate();
    }

    /**
     * Runs once after permission; the frames are loaded before initLocation because each location
     * result builds its marker from markerFrames, and searchService creates the mSuggestionSearch
     * the query listener calls.
     */
    private void initView() {
        //地图样式为普通地图
        mMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //开启显示我的位置
        mMap.setMyLocationEnabled(true);
        //初始化动画
        initAnimation();
        //查询当前位置，动态定位保持
        initLocation();
        //初始化searchview，相当于地图上的搜索栏
        initSearchView();
        //初始化搜索服务
        searchService();

        // The locate button starts the same client again; since the listener stops the client
        // after each handled result, every press gives a new result, a marker reload and a camera
        // move.
        initLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLocation();

            }
        });

    }

    /**
     * Loads the frames in a fixed order; the list order is the frame order of the pulsing location
     * marker.
     */
    private void initAnimation() {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_animate_0);
        markerFrames.add(bitmap);
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_animate_5);
        markerFrames.add(bitmap);
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_animate_10);
        markerFrames.add(bitmap);
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_animate_15);
        markerFrames.add(bitmap);
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_animate_20);
        markerFrames.add(bitmap);
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_animate_25);
        markerFrames.add(bitmap);
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_animate_30);
        markerFrames.add(bitmap);
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_animate_35);
        markerFrames.add(bitmap);
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_animate_40);
        markerFrames.add(bitmap);
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_animate_45);
        markerFrames.add(bitmap);
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_animate_49);
        markerFrames.add(bitmap);
    }


    private void searchService() {

        // One SuggestionSearch instance serves every query and is destroyed in onDestroy.
        mSuggestionSearch = SuggestionSearch.newInstance();

        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            //当搜索完成后自动调用这个函数
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {

                // A result without suggestions returns early, leaving the previous rows and the
                // panel as they were.
                if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                    return;
                }
                List<SuggestionResult.SuggestionInfo> info = suggestionResult.getAllSuggestions();

                list.clear();

                for (SuggestionResult.SuggestionInfo item : info) {
                    // Suggestions with an empty district are skipped; for example key 'X', city
                    // 'A', district 'B' becomes a row showing 'X' with 'AB' beneath it.
                    if (!item.district.equals("")) {
                        HashMap<String, Object> temp = new HashMap<>();
                        temp.put("cin", item.key);
                        temp.put("cin2", item.city + item.district);
                        temp.put("info", item);
                        Log.i("lbs", item.district + "<-" + item.city + "<-" + item.key);
                        list.add(temp);
                    }
                }
                // The panel is shown only when at least one row survived the filter; when none
                // did, the rows are cleared but the panel is not hidden here.
                simpleAdapter.notifyDataSetChanged();
                if (list.size() != 0)
                    suggestionPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initSearchView() {
        // SimpleAdapter binds 'cin' to textView10 and 'cin2' to textView11 for each map in list.
        simpleAdapter = new SimpleAdapter(getApplication(), list, R.layout.item_search_map_first_list, new String[]{"cin", "cin2"}, new int[]{R.id.textView10, R.id.textView11});
        listView.setAdapter(simpleAdapter);
        // The SearchView's inner text field, found by the support library id, is styled here,
        // watched for focus and written on suggestion clicks.
        final EditText textView = (EditText) mSearchView.findViewById(R.id.search_src_text);


        if (mSearchView != null) {

            // Reads the SearchView's private mSearchPlate field by reflection to make the plate's
            // background transparent; if the field cannot be read, the exception is printed and
            // the default background stays.
            try {       //--拿到字节码
                Class<?> argClass = mSearchView.getClass();
                //--指定某个私有属性,mSearchPlate是搜索框父布局的名字
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                //--暴力反射,只有暴力反射才能拿到私有属性
                ownField.setAccessible(true);
                View idSearchPlate = (View) ownField.get(mSearchView);
                //--设置背景
                idSearchPlate.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        textView.setTextColor(getResources().getColor(R.color.title_color));
        textView.setTextSize(14);
        // On any focus change the panel follows the text: empty text hides it, non-empty text
        // shows it again if it was hidden.
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (textView.getText().toString().equals("")) {
                    suggestionPanel.setVisibility(View.INVISIBLE);
                } else {
                    Log.i("show", "Yes setOnFocusChangeListener" + textView.getText().toString());

                    if (suggestionPanel.getVisibility() == View.INVISIBLE)
                        suggestionPanel.setVisibility(View.VISIBLE);
                }

            }
        });

        // Closing the search clears the rows and hides the panel; returning false lets SearchView
        // run its own close handling.
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                list.clear();
                simpleAdapter.notifyDataSetChanged();
                suggestionPanel.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // A request goes out only for non-empty text while isLoadNew is true, with the
                // title text as the city hint; citylimit(false) lets results come from other
                // cities too. Otherwise the panel is hidden and isLoadNew reset, which is how the
                // single change caused by a suggestion click is skipped.
                if (TextUtils.isEmpty(newText) == false && isLoadNew == true) {
                    try {
                        String cityTitle = title.getText().toString();
                        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
                                .keyword(newText)
                                .city(cityTitle)
                                .citylimit(false));

                    } catch (Exception e) {
                        Log.i("lbs", e.toString() + " word is " + newText);
                    }
                } else {
                    suggestionPanel.setVisibility(View.INVISIBLE);
                    isLoadNew = true;
                }


                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared before setText below, because setText fires onQueryTextChange, which
                // then only hides the panel and resets the flag.
                isLoadNew = false;
                // The row's 'info' entry holds the SuggestionInfo stored by the suggestion
                // listener.
                SuggestionResult.SuggestionInfo suggestion = (SuggestionResult.SuggestionInfo) list.get(position).get("info");
                TextView searchText = (TextView) mSearchView.findViewById(R.id.search_src_text);
                searchText.setText(suggestion.key);
                searchText.clearFocus();
                // Only when the suggestion's city is not equal to the current activity title does
                // the title change, that city's notes reload and the camera move to the suggestion
                // point at zoom 16; otherwise the camera stays where it is.
                if (!suggestion.city.equals(getTitle())) {
                    setTitle(suggestion.city);
                    mPresenter.loadMapMarker(suggestion.city, "-1");
                    ms = new MapStatus.Builder()
                            .target(suggestion.pt)
                            .zoom(16)
                            .build();
                    mMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                }
                //将列表隐藏
                suggestionPanel.setVisibility(View.INVISIBLE);


            }
        });


    }


    @Override
    public void onMapLoaded() {
        if (mZoom < 15) {
            mZoom++;

        } else if (mZoom > 15) {
            mZoom--;
        } else {
            mZoom++;
        }

        ms = new MapStatus.Builder()
                .zoom(mZoom)
                .build();
        mMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }


    //------------定位---------------
    private void initLocation() {
        // The client and its listener are built once; later calls only start the existing client,
        // so the listener is never registered twice.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
            mLocationClient.registerLocationListener(new MyLocationListener()); // 注册监听函数
            initLocationOption();
        }
        mLocationClient.start();
    }

    //声明定位回调监听器
    class MyLocationListener implements BDLocationListener {

        /**
         * Created with the looper of the thread that builds the listener, which is the UI thread
         * in initLocation, so setTitle runs there whichever thread delivers the result.
         */
        private Handler cityHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                setTitle(msg.getData().getString("bdcity"));
            }
        };

        @Override
        public void onReceiveLocation(BDLocation location) {
            // This removes the previous pulsing location marker before a new one is added below, and
            // leaves the cluster manager's markers. Without it, each fix would stack another marker.
            if (locationMarker != null) locationMarker.remove();
            bdLocation = location;
            // A null result does nothing more, so the old marker is already gone and no new one is
            // drawn.
            if (bdLocation != null) {
                if (mZoom < 15) {
                    mZoom++;

                } else if (mZoom > 15) {
                    mZoom--;
                } else {
                    mZoom++;
                }

                ms = new MapStatus.Builder()
                        .target(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()))
                        .zoom(mZoom)
                        .build();
                mMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                // The result's city, present because the option asks for address data, decides
                // which notes the presenter loads.
                mPresenter.loadMapMarker(bdLocation.getCity(), "-1");
                Message msg = new Message();
                Bundle st = new Bundle();
                st.putString("bdcity", bdLocation.getCity());
                msg.setData(st);
                cityHandler.sendMessage(msg);

                // Stopped after the first non-null result even though the scan span is 1000 ms, so
                // one start gives one handled result.
                mLocationClient.stop();

                //构建MarkerOption，用于再地图上添加Marker
                MarkerOptions option = new MarkerOptions()
                        .icons(markerFrames)
                        .period(8)
                        .position(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()))
                        .anchor(0.5f, 0.5f);


                //在地图上显示Marker

                locationMarker = (Marker) (mMap.addOverlay(option));
                // Raised above the other overlays so the cluster markers do not cover the position
                // marker.
                locationMarker.setToTop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }


    /**
     * Configures the client before its first start: high accuracy with GPS, bd09ll coordinates for
     * the Baidu map, a 1000 ms interval, and address data, which getCity in the listener needs.
     */
    private void initLocationOption() {
        //声明LocationClientOption对象
        LocationClientOption locationOption = new LocationClientOption();
        //设置定位模式，高精度，低功耗，仅设备
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型，
        locationOption.setCoorType("bd09ll");
        //返回的定位结果是百分度经过偏移过的
        //设置发起定位请求的间隔时间为1000ms
        locationOption.setScanSpan(1000);
        //设置是否需要地址信息，默认为无地址
        locationOption.setIsNeedAddress(true);
        locationOption.setOpenGps(true);//设置是否使用GPS
        locationOption.setLocationNotify(true);
        locationOption.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        locationOption.setIsNeedLocationPoiList(true);
        locationOption.setIgnoreKillProcess(false);//设置定位SDK是否当做一个独立进程
        locationOption.SetIgnoreCacheException(false);//设置是否收集CRASH信息，默认收集
        locationOption.setEnableSimulateGps(false);
        mLocationClient.setLocOption(locationOption);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request 1000 carries a serialized CityBean under 'data' and switches the
        // screen to that city.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            if (data != null) {
                final CityBean city = (CityBean) data.getSerializableExtra("data");

                // The title change is posted to a Handler on this thread, so it runs after this
                // result handling returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        setTitle(city.getName());
                    }
                });
                // The old city's markers go through the cluster manager, which keeps its own
                // markers. The search text is cleared so the suggestion list for the old city does
                // not stay on screen.
                mClusterManager.clearItems();
                mClusterManager.cluster();

                TextView txt = (TextView) mSearchView.findViewById(R.id.search_src_text);
                txt.setText("");
                Log.i("City", "result is " + city.getName());
                // Asks for the new city's notes; they arrive later through addMarker.
                mPresenter.loadMapMarker(city.getName(), "-1");

                // The zoom toggles as in the other callbacks, e.g. 16 becomes 15, and the camera
                // moves to the city's latitude and longitude.
                if (mZoom < 15) {
                    mZoom++;

                } else if (mZoom > 15) {
                    mZoom--;
                } else {
                    mZoom++;
                }


                ms = new MapStatus.Builder()
                        .target(new LatLng(city.getLat(),
                                city.getLng()))
                        .zoom(mZoom)
                        .build();
                mMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            }
        }
        // The settings request is matched on RESULT_CANCELED; the permission is checked again,
        // setup resumes if it is now granted, otherwise a toast is shown and the screen closes.
        if (resultCode == RESULT_CANCELED && requestCode == PERMISSION_LOCATTION_SETTING) {
            int hasLocationPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocationPermission == PackageManager.PERMISSION_GRANTED) {
                initActivity();
            } else {
                Utils.toast("权限被拒绝");
                finish();
            }

        }


    }

    private void initToolbar() {
        // Puts a drawable at the right end of the title; tapping the title opens SearchActivity
        // with the current title text.
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_map_xl, 0);

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startThisActivity(BaiduMapActivity.this,
                        title.getText().toString());
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen; every item returns true, marking it as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:

                break;
        }
        return true;

    }

    //--//--事件分发实现软键盘的隐藏-----------------------------------
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN does the hiding: a down outside the focused EditText hides the keyboard
        // and clears focus, and a down outside both the suggestion list and the search text hides
        // the panel; the event then goes on through the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    Log.i("change", v.toString());
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                v.clearFocus();
            }

            if (isShouldHideList(listView, ev)) {


                if (isShouldHideInput(mSearchView.findViewById(R.id.search_src_text), ev)) {
                    suggestionPanel.setVisibility(View.INVISIBLE);
                }
            }


            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }


        return super.dispatchTouchEvent(ev);
    }


    /**
     * True only when v is a ListView and the touch lies outside its window bounds; null or another
     * view type gives false. Bounds are strict: a list at (0,200) sized 300x400 keeps touches with
     * 0<x<300 and 200<y<600, and a touch exactly at x=0 counts as outside.
     */
    private boolean isShouldHideList(View v, MotionEvent event) {
        if (v != null && (v instanceof ListView)) {
            int[] leftTop = {0, 0};
            //获取列表当前的位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是列表区域，保留列表
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Same bounds test for an EditText; when nothing is focused or the focus is not an EditText it
     * returns false and the keyboard is left alone. For a field at (20,40) sized 200x60, a touch
     * at (100,150) is outside and gives true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Cluster item pairing a map position with its note; the click listeners read note to get the
     * id.
     */
    public class MyItem implements ClusterItem {
        private final LatLng mPosition;
        private NoteMap note;

        public MyItem(LatLng latLng, NoteMap note) {
            mPosition = latLng;
            this.note = note;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        /**
         * Draws each single-note marker as a TextView the size of the pointer image, showing '1'
         * in white over that image, and turns the view into a BitmapDescriptor; the image is
         * decoded on every call to size the view.
         */
        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            TextView textView = new TextView(getApplicationContext());
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_btn_pointer);
            textView.setWidth(bmp.getWidth() * 1);
            textView.setHeight(bmp.getHeight() * 1);
            textView.setBackgroundResource(R.mipmap.icon_map_btn_pointer);

            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setText("1");
            textView.setPadding(0, 20, 10, 0);
            textView.setTextSize(13);
            textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            textView.setTextColor(getResources().getColor(R.color.white));
            return BitmapDescriptorFactory.fromView(textView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The frames exist only after initAnimation; when the permission was never granted the
        // list is empty and nothing is recycled.
        for (BitmapDescriptor frame : markerFrames) {
            frame.getBitmap().recycle();
        }
        // The location client and the suggestion search exist only once the location
        // permission was given.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();

    }

    /**
     * Handles the answer to the request made in initActivity; a grant runs initActivity again,
     * which now takes the setup path.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_LOCATION) {
            // On denial, when no rationale is to be shown (as after the user chose not to be asked
            // again), a dialog offers the app settings page, whose return is handled in
            // onActivityResult, or closes the screen; when a rationale is to be shown, a toast
            // appears and the screen closes.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                Dialog dia = new CommomDialog(BaiduMapActivity.this, R.style.dialog, "请开启定位权限", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, PERMISSION_LOCATTION_SETTING);
                        } else {
                            finish();
                        }
                    }
                }).setNegativeButton("残忍拒绝").setPositiveButton("去添加权限");
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    dia.show();
                } else {
                    Utils.toast("请开启权限");
                    finish();
                }
            } else {
                initActivity();
            }
        }
    }
}
