package com.tornelix.social3d.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tornelix.social3d.R;
import com.tornelix.social3d.ui.fragment.HomeFragment;

/**
 * 3D储存库: the user's uploaded captures (api/getModesList), using a HomeFragment as the list.
 */
public class VRPhotoRepositoryActivity extends BaseActivity {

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
        HomeFragment homeFragment = new HomeFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content, homeFragment, "fragment");
        ft.commit();
        homeFragment.loadVRrepository();
    }
}
