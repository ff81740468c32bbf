/*
 * Shows a set of notes, chosen by a string of note ids, inside a HomeFragment hosted by this
 * activity. Callers start it through startThisActivity, which stores the ids under the "noteId"
 * extra. onCreate reads the ids back, adds the fragment to R.id.content and asks it to load those
 * notes.
 */
package com.tornelix.social3d.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.tornelix.social3d.R;
import com.tornelix.social3d.presenter.view.IBaiduMapNoteView;
import com.tornelix.social3d.ui.fragment.HomeFragment;

public class BaiduMapNoteActivity extends BaseActivity implements IBaiduMapNoteView {

    String noteIds;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_baidu_map_note;
    }

    @Override
    public void onLoadFinsh() {

    }

    public static void startThisActivity(Context mContext, String noteId) {
        Intent intent = new Intent(mContext, BaiduMapNoteActivity.class);
        intent.putExtra("noteId",noteId);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("附近的帖子");
        // A String put with putExtra is Serializable, so getSerializableExtra plus the cast
        // returns it; a missing extra yields null.
        noteIds = (String)getIntent().getSerializableExtra("noteId");
        HomeFragment homeFragment = new HomeFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content, homeFragment, "fragment");
        ft.commit();
        homeFragment.loadNoteListByIds(noteIds);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the screen; returning true reports every item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
