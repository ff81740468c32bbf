/*
 * Shows saved drafts in a grid, where the user can open a draft, delete several at once, or delete
 * one by long press. The list is reloaded from DraftHelper on every onResume and shown through a
 * DraftListAdapter. isDeleting switches between browse mode, where a tap opens the draft, and a
 * multiple-choice delete mode. In delete mode the options menu is rebuilt through
 * supportInvalidateOptionsMenu and onPrepareOptionsMenu. Each delete path removes drafts via
 * DraftHelper, rebuilds the list, and shows the empty panel once nothing is left.
 */
package com.tornelix.social3d.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.Draft;
import com.tornelix.social3d.model.dao.DraftHelper;
import com.tornelix.social3d.ui.activity.camera.PublishActivity;
import com.tornelix.social3d.ui.activity.camera.VideoHandleActivity;
import com.tornelix.social3d.ui.adapter.DraftListAdapter;
import com.tornelix.social3d.ui.custom.CommomDialog;

import java.util.ArrayList;
import java.util.List;

public class DraftListActivity extends BaseActivity {

    /**
     * Cleared and refilled in place rather than replaced, so the reference given to the adapter
     * stays the same object.
     */
    private List<Draft> mDraftList = new ArrayList<>();
    private DraftListAdapter mAdapter;
    /**
     * True in multi-select delete mode, where taps only toggle the grid's check state and open
     * nothing.
     */
    private boolean isDeleting = false;
    /**
     * Confirmation dialog for the batch delete, created on first use and shown again later.
     */
    private CommomDialog mydialog;

    /**
     * Request code for PublishActivity, checked in onActivityResult.
     */
    public static final int REQUEST_CODE_PUBLISH = 111;

    @BindView(R.id.none)
    LinearLayout none;

    private GridView gridView;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_draft_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        setTitle("草稿箱");

        gridView = (GridView)findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isDeleting){
                    Draft draft = mDraftList.get(position);
                    // Drafts of DRAFT_ORIGNAL_TYPE go back to VideoHandleActivity with their
                    // folder, orientation and lens. Other drafts open PublishActivity for a
                    // result, so a publish there can close this screen.
                    if(draft.getDraftType() == DraftHelper.DRAFT_ORIGNAL_TYPE){
                        VideoHandleActivity.startThisActivity(DraftListActivity.this,draft.getDirname(),draft.getOrientation(),draft.getLens());
                    }else{
                        Intent intent = new Intent(DraftListActivity.this,PublishActivity.class);
                        intent.putExtra("draft",mDraftList.get(position));
                        startActivityForResult(intent,REQUEST_CODE_PUBLISH);
                    }


                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up drafts added or removed by the screens opened from
        // here.
        mDraftList.clear();
        if(mDraftList == null){
            mDraftList = DraftHelper.queryDraft();
        }else{
            mDraftList.addAll(DraftHelper.queryDraft());
        }
        // The adapter and the context menu registration are set up on the first resume only; later
        // resumes only notify the adapter.
        if(mAdapter == null){
            mAdapter = new DraftListAdapter(this,mDraftList);
            gridView.setAdapter(mAdapter);
            registerForContextMenu(gridView);
        }else {
            mAdapter.notifyDataSetChanged();
        }
        // This only hides the empty panel; the delete paths show it once the list becomes empty.
        if(mDraftList.size() != 0){
            draftDismiss();
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_vr_photo_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on each invalidate: the delete menu in delete mode, the
        // edit menu otherwise.
        menu.clear();
        if(isDeleting) {

            getMenuInflater().inflate(R.menu.menu_vr_photo_delete, menu);
        }else{
            getMenuInflater().inflate(R.menu.menu_vr_photo_edit, menu);

        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
                finish();
        }else if (id == R.id.action_edit){
            // Edit turns on multiple choice and invalidates the menu, so the delete action
            // replaces edit.
            gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
            isDeleting = true;
            supportInvalidateOptionsMenu();
            mAdapter.notifyDataSetChanged();
        }else if(id == R.id.action_delete){
            // Pressing delete with nothing checked only leaves delete mode, without asking for
            // confirmation.
            if(gridView.getCheckedItemCount() == 0){
                    deleteSuccess();
            }else {
                if(mydialog == null) {
                            mydialog = new CommomDialog(this, R.style.dialog, "是否删除", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    // The dialog closes on either answer, and only a confirm runs
                                    // the delete.
                                    mydialog.dismiss();
                                    if (confirm) {
                                        deleteAction();
                                    }
                                }
                            });
                        }
                    mydialog.show();

            }
        }
        return true;
    }

    //退出删除模式并刷新草稿箱
    private void deleteSuccess(){
        isDeleting = false;//退出删除模式
        gridView.clearChoices();//取消所有的选择
        mAdapter.notifyDataSetChanged();//更新草稿列表
        gridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
        // Setting the adapter again makes the grid rebuild its item views for normal mode.
        gridView.setAdapter(mAdapter);
        supportInvalidateOptionsMenu();
    }

    public void deleteAction(){
        // Checked positions are used as indexes into mDraftList. For example, with 4 drafts and
        // positions 1 and 3 checked, drafts 1 and 3 are removed from storage, and drafts 0 and 2
        // stay in that order.
        SparseBooleanArray sparseBooleanArray = gridView.getCheckedItemPositions();
        List<Draft> keptDrafts = new ArrayList<>();
        for(int i = 0; i < mDraftList.size() ;i++){
            if (sparseBooleanArray.get(i)){
                DraftHelper.deleteDraft(mDraftList.get(i).getDirname(),true);

            }else{
                keptDrafts.add(mDraftList.get(i));
            }
            // Unchecks every position as it goes, so no old selection carries over after the list
            // shrinks.
            gridView.setItemChecked(i,false);
        }
        gridView.clearChoices();
        mDraftList.clear();
        mDraftList.addAll(keptDrafts);
        mAdapter.setDraftList(mDraftList);
        gridView.setAdapter(mAdapter);
        if(mDraftList.size()== 0){
            draftShow();
        }

        isDeleting = false;
        gridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
        mAdapter.notifyDataSetChanged();
        supportInvalidateOptionsMenu();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_PUBLISH && resultCode == RESULT_OK){
            // A result whose "publish" extra is true closes the draft list; otherwise the adapter
            // is given the list again and refreshed.
            if(data.getBooleanExtra("publish",false)){
                finish();
            }else{
                mAdapter.setDraftList(mDraftList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean result = true;
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The grid position of the long-pressed draft, which the confirm callback captures as
        // final.
        final int positon = menuInfo.position;
        switch(item.getItemId()){
            // Item id 1 removes the long-pressed draft after the user confirms.
            case 1:
                new CommomDialog(this, R.style.dialog, "是否确定删除此条草稿？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Removes the draft from storage first, then drops it from the list at
                            // the same position before the adapter refreshes.
                            DraftHelper.deleteDraft(mDraftList.get(positon).getDirname(),true);
                            mDraftList.remove(positon);
                            mAdapter.setDraftList(mDraftList);
                            mAdapter.notifyDataSetChanged();
                            if(mDraftList.size()== 0){
                                draftShow();
                            }

                        }
                    }
                }).setTitle("提示").show();
                break;

            default:
                result = super.onContextItemSelected(item);
        }
        return result;
    }

    private void draftDismiss(){
        // INVISIBLE keeps the panel's space in the layout, unlike GONE.
        none.setVisibility(View.INVISIBLE);
    }

    private void draftShow(){
        none.setVisibility(View.VISIBLE);
    }

}
