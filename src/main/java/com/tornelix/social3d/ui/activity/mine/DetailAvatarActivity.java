/*
 * Shows the avatar URL passed as "avatar" in a zoomable view with the action bar hidden. Picasso
 * loads it and shows a fallback image on error. A tap on the photo or outside it finishes the
 * screen.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.tornelix.social3d.R;
import com.tornelix.social3d.ui.activity.BaseActivity;

/**
 * 说明: 查看头像 full screen; a tap closes it.
 */
public class DetailAvatarActivity extends BaseActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_avatar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        PhotoView photo = findViewById(R.id.avatar_dialog);
        Picasso.with(this).load(getIntent().getStringExtra("avatar")).error(R.mipmap.icon_explore_0).into(photo);
        photo.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finish();
            }
        });
        // Taps in the empty area around a zoomed-out image also close the screen.
        photo.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                finish();
            }
        });
    }

    /**
     * Started without a result, so closing it reports nothing to the caller.
     */
    public static void startThisActivity(Activity context, String avatar) {
        Intent intent = new Intent(context, DetailAvatarActivity.class);
        intent.putExtra("avatar", avatar);
        context.startActivity(intent);
    }
}
