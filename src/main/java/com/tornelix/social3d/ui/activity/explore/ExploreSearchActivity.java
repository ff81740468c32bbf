/*
 * Runs a search screen. Typing shows suggestions, or recommendations when the box is empty, in a
 * RecyclerView, and submitting asks the presenter for results. The view callback searchFinish then
 * swaps that list for a tabbed results area. The two tabs are fragments kept under the tags
 * "radio1" and "radio2": the first is a user list given the query through IKeyView, the second a
 * HomeFragment asked for notes. mCurrentFragment tracks the shown tab, so each tab switch detaches
 * it and each text edit removes it. Touch dispatch hides the keyboard when a tap lands outside the
 * focused text field.
 */
package com.tornelix.social3d.ui.activity.explore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.presenter.explore.ExploreSearchPresenter;
import com.tornelix.social3d.presenter.view.IExploreSearchView;
import com.tornelix.social3d.presenter.view.IKeyView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;
import com.tornelix.social3d.ui.fragment.HomeFragment;
import com.tornelix.social3d.ui.fragment.SearchUserFragment;
import com.tornelix.social3d.util.Utils;

import java.lang.reflect.Field;

public class ExploreSearchActivity extends BaseActivity implements View.OnClickListener,
        IExploreSearchView, RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.sv)
    SearchView mSearch;
    @BindView(R.id.textView2)
    TextView cancel;
    @BindView(R.id.search_recycle)
    RecyclerView mRecycle;
    @BindView(R.id.result_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.result_2)
    RelativeLayout layout;
    @BindView(R.id.radioButton2)
    RadioButton radio1;
    @BindView(R.id.none1)
    RelativeLayout loading;
    @BindView(R.id.networkErro)
    RelativeLayout networkErro;

    private ExploreSearchPresenter mPresenter;
    /**
     * Tab fragment currently in R.id.content, or null after clearSearchInfo; transferFragment
     * detaches it before showing another.
     */
    private Fragment mCurrentFragment;
    /**
     * Set only through attachView, to the user-results fragment, so it can be handed the query.
     */
    private IKeyView mKeyView;
    /**
     * Latest query passed to searchFinish; starts empty.
     */
    private String search = "";

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    /**
     * Value search held before the latest searchFinish; transferFragment compares it with search
     * to choose the flag passed to the notes tab.
     */
    private String preSearch= "";
    /**
     * Pull-to-refresh view inside the network error view; it is null until initView finds it,
     * which noneVisible checks.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_explore_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");//跳转到Search页面时，title设置空。
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Styles the SearchView before initView installs its listeners.
        cancelLine(mSearch);
        initView();

    }
    /**
     * The superclass call is skipped, so no view or fragment state is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    private void initView(){
        mPresenter = new ExploreSearchPresenter(this,this);
        // Every edit clears shown results, then fetches tips for non-empty text or recommendations
        // for empty text; returning false in both callbacks leaves SearchView's default handling
        // in place.
        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                mPresenter.getSearchResult(s);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                clearSearchInfo();
                if(s.length()>0){
                    mPresenter.getTips(s);
                }else{
                    mPresenter.getRecomend();
                }
                return false;
            }
        });
        cancel.setOnClickListener(this);
        mRecycle.setLayoutManager(new LinearLayoutManager(this));
        // The presenter fills the list itself; recommendations load once at start so the screen
        // has content before any typing.
        mPresenter.attachRecycleView(mRecycle);
        mPresenter.getRecomend();

        // The refresh layout sits inside the error view, so pulling it requests recommendations
        // again.
        swipeRefreshLayout = (SwipeRefreshLayout)networkErro.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getRecomend();
            }
        });


    }
    private void cancelLine(SearchView search) {
        // Text size 12 is in scaled pixels, the unit setTextSize(float) uses.
        EditText searchEdit = (EditText) search.findViewById(R.id.search_src_text);
        searchEdit.setTextSize(12);
        if (search != null) {
            try {
                // Reads SearchView's private mSearchPlate by reflection and makes its background
                // transparent; because getDeclaredField does not search superclasses, a subclass
                // or a missing field throws, the exception is printed and the default look stays.
                Field ownField = search.getClass().getDeclaredField("mSearchPlate");
                ownField.setAccessible(true);
                View mView = (View)ownField.get(search);
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel text closes the screen.
            case R.id.textView2:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // 获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    v.clearFocus();
                }
                return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to the activity's own handling when
        // no view consumed them.
        if (this.getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);

     }
    /**
     * 判断用户点击的是否是输入框以外的区域
     * @param v    焦点所在View
     * @param event 用户触屏事件
     * @return 点击的是否是输入框以外的区域
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; a null or any other view returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Example: a field at window position (100, 200) sized 300 by 50 gives right 400 and
            // bottom 250; a tap at (150, 220) is inside and returns false, one at (50, 220)
            // returns true. The bounds are strict, so a tap exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                //点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    @Override
    public void searchFinish(String s) {
        // Setting the text runs SearchView's text watcher and so onQueryTextChange, which clears
        // any shown tab; this happens before transferFragment below, so the tab it opens is not
        // removed.
        EditText textView = (EditText) mSearch.findViewById(R.id.search_src_text);
        textView.setText(s);
        textView.setSelection(s.length());
        // search takes s and its old value moves to preSearch.
        preSearch = this.search;
        this.search = s;
        // The tab listener is attached only here, so tab changes before the first finished search
        // do nothing.
        mRadioGroup.setOnCheckedChangeListener(this);
        transferFragment("radio1");
        // check fires onCheckedChanged only if radioButton2 was not already checked, and then
        // transferFragment("radio1") runs a second time.
        mRadioGroup.check(R.id.radioButton2);
    }

    @Override
    public void needLogin() {
        // Opens the login screen on top of this one.
        Intent intent  = new Intent(this, LoginActivity.class );
        startActivity(intent);
    }

    @Override
    public void failedConnect() {
        Utils.toast("网络错误");
    }

    private void transferFragment(String tag){
        // Detaches the current tab, then reuses a fragment already registered under tag or creates
        // one; every path commits before the results area replaces the suggestion list.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (null != mCurrentFragment) {
            ft.detach(mCurrentFragment);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if(fragment != null){
            ft.attach(fragment);
            mCurrentFragment = fragment;
            // A reused user tab is handed the current query before the commit.
            if ("radio1".equals(tag)){
                attachView((IKeyView)fragment);
                mKeyView.setKey(this.search);
                ft.commit();
            }else if(preSearch==this.search){
                ft.commit();
                ((HomeFragment)mCurrentFragment).searchNoteList(this.search,false);
            }else{
                ft.commit();
                ((HomeFragment)mCurrentFragment).searchNoteList(this.search,true);
            }
        }else{
            if("radio1".equals(tag)){
                if(getSupportFragmentManager().findFragmentByTag("radio1")!=null){
                    mCurrentFragment =  (SearchUserFragment)getSupportFragmentManager().findFragmentByTag("radio1");
                }else{
                    mCurrentFragment = new SearchUserFragment();
                }
                // The query is set on the fragment before replace puts it into R.id.content.
                attachView((IKeyView)mCurrentFragment);
                mKeyView.setKey(this.search);
                ft.replace(R.id.content,mCurrentFragment,"radio1");
                ft.commit();
            }
            if("radio2".equals(tag)){
                // A new notes tab always starts its search with true as the second argument.
                mCurrentFragment = new HomeFragment();
                ft.replace(R.id.content,mCurrentFragment,"radio2");
                ft.commit();
                ((HomeFragment)mCurrentFragment).searchNoteList(this.search,true);
            }
        }
        // INVISIBLE keeps the list's space in the layout while the results area shows.
        mRecycle.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);
    }
    private void attachView(IKeyView iKeyView){
        this.mKeyView = iKeyView;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Radio ids map to fragment tags: radioButton2 to "radio1", radioButton3 to "radio2".
        switch (checkedId){
            case R.id.radioButton2:
                transferFragment("radio1");
                break;
            case R.id.radioButton3:
                transferFragment("radio2");
                break;
            default:
                break;
        }
    }

    /**
     * Reverses transferFragment: the list shows again, the results area hides, and the current tab
     * is removed and forgotten, so the next transferFragment has nothing to detach.
     */
    private void clearSearchInfo(){
        mRecycle.setVisibility(View.VISIBLE);
        layout.setVisibility(View.INVISIBLE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(mCurrentFragment!=null){
            ft.remove(mCurrentFragment);
            ft.commit();
            mCurrentFragment = null;
        }
    }

    @Override
    public void noneVisible(int mode, Boolean visible, Boolean isNetWell, int type, Boolean isFirst) {
        // Every call first hides the loading view, stops any refresh spinner and hides the error
        // view, so at most one of the two is visible afterwards.
        loading.setVisibility(View.GONE);
        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(false);
        }
        networkErro.setVisibility(View.GONE);
        // isFirst takes priority over isNetWell; the loading view is shown in its place, and the
        // error view appears only when neither is set.
        if (isFirst){
            loading.setVisibility(View.VISIBLE);
        }else if(!isNetWell){
            networkErro.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void jumpToLogin() {

    }
}
