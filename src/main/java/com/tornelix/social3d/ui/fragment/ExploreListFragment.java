/*
 * Shows one label's explore notes in a six-column grid that loads further pages as the user
 * scrolls, while pull-to-refresh reloads from the first page. The fragment holds the label and
 * current page number and hands its RecyclerView to an ExplorePresenter. As an IExploreView it
 * gets loadFinish, failedConnect and networkerro callbacks, which clear the spinner and the
 * isLoadmore guard and toggle the empty view. onCreateView must store the inflated view before
 * initview runs, since ButterKnife binds against it. Results from the detail screen either reload
 * the list or update one note.
 */
package com.tornelix.social3d.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.Label;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.presenter.explore.ExplorePresenter;
import com.tornelix.social3d.presenter.view.IExploreView;
import com.tornelix.social3d.ui.custom.Explore.AbsListViewDelegate;
import com.tornelix.social3d.ui.custom.Explore.BaseViewPagerFragment;
import com.tornelix.social3d.util.Utils;

import java.util.List;

public class ExploreListFragment extends BaseViewPagerFragment implements IExploreView, SensorEventListener, AdapterView.OnItemClickListener
{

    @BindView( R.id.explorelist )
    RecyclerView mRecyclerView;
    @BindView( R.id.swipeLayout )
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.none)
    LinearLayout none;
    /**
     * Request codes for started activities; of these, onActivityResult here checks only
     * DETAIL_REQUEST_CODE.
     */
    public static int COMMENT_REQUEST_CODE = 11111;
    public static int TRANSPOND_REQUEST_CODE = 2222;
    public static int DETAIL_REQUEST_CODE = 33333;
    private ExplorePresenter mPresenter;
    private View view;
    /**
     * True while a next-page request is outstanding. It blocks further scroll-triggered loads and
     * tells failedConnect whether to roll the page back.
     */
    private boolean isLoadmore;
    GridLayoutManager manager;
    /**
     * 1-based number of the most recently requested page.
     */
    private int page;
    private String label;
    /**
     * Touch test used by isViewBeingDragged against this fragment's grid.
     */
    private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();


    public static ExploreListFragment newInstance(int index, String label)
    {
        ExploreListFragment fragment = new ExploreListFragment();

        Bundle args = new Bundle();
        args.putInt( "BaseFragment.BUNDLE_FRAGMENT_INDEX", index );
        // The label is kept in the arguments, so a fragment recreated by the system gets it back
        // in onCreate.
        args.putString( "label", label );
        fragment.setArguments( args );
        // Stores the label and resets page to 1 before any view exists, so initview can load the
        // first page.
        fragment.LoadExploreList(true, label);
        return fragment;
    }

    public ExploreListFragment()
    {
    }

    /**
     * No request is sent here; loading starts in initview.
     */
    public void LoadExploreList(Boolean isFirst, String label){
        this.label = label;
        this.page=1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        // Requires arguments set through newInstance, because getArguments() is otherwise null.
        LoadExploreList(true, getArguments().getString("label"));
    }

    private void initview(){
        // Binding must come first, since every bound field used below stays null until ButterKnife
        // fills it from the inflated view.
        ButterKnife.bind(this, view);
        mPresenter = new ExplorePresenter(getActivity());
        mPresenter.attachView(this);
        mPresenter.setExploreListFragment(this);
        // Six spans per row, scrolling vertically, not reversed.
        manager = new GridLayoutManager(getActivity(), 6, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mPresenter.setRecyclerView(mRecyclerView);
        // Initial request for page 1, with the same arguments a refresh uses.
        mPresenter.getExploreNoteList(true, page, true, label);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Load the next page once scrolling stops at the last item
                    int lastVisiblePosition = manager.findLastVisibleItemPosition();
                    // With 20 items, seeing position 19 or beyond requests the next page, unless one
                    // is still loading. The page number is incremented before the request and
                    // rolled back in failedConnect if it fails.
                    if (!isLoadmore && lastVisiblePosition >= manager.getItemCount() - 1) {
                        isLoadmore = true;
                        swipeRefreshLayout.setRefreshing(true);
                        mPresenter.getExploreNoteList(false, ++page, false, label);
                }
            }
        }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging at 1 but leaves isLoadmore alone, so a pending next-page
                // request still blocks scroll loads until loadFinish or failedConnect clears it.
                page = 1;
                swipeRefreshLayout.setRefreshing(true);
                mPresenter.getExploreNoteList(true, page, true,label);
            }
        });
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {

        // The view is kept in a field because initview binds against it. attachToRoot is false
        // because the fragment framework adds the view itself.
        view = inflater.inflate( R.layout.fragment_explore_list, container, false );
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initview();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean isViewBeingDragged( MotionEvent event )
    {
        // Gives the host this fragment's list for the shared drag test.
        return mAbsListViewDelegate.isViewBeingDragged( event, mRecyclerView );
    }



    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void loadFinish(Boolean status) {
        // Any completed load, first page or next, ends the spinner, re-enables load-more and hides
        // the none view.
        swipeRefreshLayout.setRefreshing(false);
        isLoadmore = false;
        none.setVisibility(View.GONE);
    }

    @Override
    public void loadBannerFinish(Boolean status) {

    }


    @Override
    public void failedConnect() {
        Utils.toast("网络连接失败");
        swipeRefreshLayout.setRefreshing(false);
        // Failure clears both the spinner and the load-more flag, and a failed page is asked for
        // again by the next scroll.
        if (isLoadmore) page--;
        isLoadmore = false;
    }

    @Override
    public void setTabList(List<Label> result) {

    }

    @Override
    public void failedGetTab(String statusMsg) {

    }

    @Override
    public void networkerro(boolean visible) {
        // Shows the none view when a network problem is reported and hides it otherwise.
        if (visible){
            none.setVisibility(View.VISIBLE);
        }
        else{
            none.setVisibility(View.GONE);
        }
            }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail screen must carry an Intent, since its extras are read
        // directly.
        if (resultCode == Activity.RESULT_OK && requestCode == DETAIL_REQUEST_CODE){
            boolean isTranspond = data.getBooleanExtra("isTranspond", false);
            boolean isUpdateNote = data.getBooleanExtra("isUpdateNote", false);
            // A repost takes precedence, so if both flags are set only the reload runs.
            if(isTranspond){
                // After a repost the list goes back to the top and is reloaded from the first page.
                mRecyclerView.scrollToPosition(0);
                page = 1;
                mPresenter.getExploreNoteList(true, page, true, label);
            } else{
                if (isUpdateNote){
                    // Otherwise the returned note, sent as a Serializable extra, goes to the
                    // presenter's updateNote without reloading the list.
                    Note note = (Note) data.getSerializableExtra("note");
                    mPresenter.updateNote(note);
                }
            }
        }

    }
}
