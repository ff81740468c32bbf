package com.tornelix.social3d.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.ui.adapter.VRPhotoListAdapter;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 3D储存库: a grid of the user's uploaded captures (api/getModesList), each by its first frame.
 */
public class VRPhotoRepositoryActivity extends BaseActivity {
    private List<Note> mNoteList = new ArrayList<>();
    private VRPhotoListAdapter mAdapter;
    private LinearLayout none;

    public static void startThisActivity(Activity context) {
        context.startActivity(new Intent(context, VRPhotoRepositoryActivity.class));
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_vr_photo_repository;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("3D储存库");
        none = (LinearLayout) findViewById(R.id.none);
        mAdapter = new VRPhotoListAdapter(this, mNoteList);
        ((GridView) findViewById(R.id.gridview)).setAdapter(mAdapter);
        loadRepository();
    }

    private void loadRepository() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserKeeper.readUser().getId());
        map.put("page", 1);
        map.put("pageSize", 100);
        map.put("platfrom", "android");
        ApiService.getInstance().getRepositoryList(Utils.map2Json(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<Note>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ListResult<Note> result) {
                        if (result.getStatus() == 200) {
                            mNoteList.clear();
                            mNoteList.addAll(result.getResult());
                            mAdapter.notifyDataSetChanged();
                            none.setVisibility(mNoteList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                        } else {
                            Utils.toast(result.getStatusMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.toast("网络连接失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
