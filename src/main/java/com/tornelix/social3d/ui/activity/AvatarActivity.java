/*
 * Shows the stored user's avatar and lets the user replace it. A tap on the change button opens a
 * dialog whose chosen position becomes source. open checks the permissions for that source,
 * requesting them and resuming from onRequestPermissionsResult if needed, then starts the camera
 * or the gallery picker. onActivityResult hands the resulting file path to ClipActivity, and the
 * clip result's path goes to the presenter, whose success callback reloads the picture and sets
 * RESULT_OK.
 */
package com.tornelix.social3d.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.presenter.mine.SelfInfoPresenter;
import com.tornelix.social3d.presenter.view.ISelfInfoView;
import com.tornelix.social3d.ui.activity.mine.ClipActivity;
import com.tornelix.social3d.ui.custom.TakePhotoDialog;
import com.tornelix.social3d.util.Utils;

import java.io.File;
import java.util.List;

/**
 * 说明: 我的头像: shows it and changes it (camera or gallery, then the crop); RESULT_OK after a change.
 */
public class AvatarActivity extends BaseActivity implements ISelfInfoView {
    /**
     * Request codes that tell onActivityResult and onRequestPermissionsResult which request came
     * back; each must be distinct.
     */
    private static final int OPEN_STORE = 993;
    private static final int OPEN_CAMERA = 994;
    private static final int CODE_CLIP = 3332;
    private static final int CODE_FOR_PERMISSION = 893;

    private PhotoView photo;
    private SelfInfoPresenter presenter;
    /**
     * Path of the image to crop: either the camera's output file or the path read from the gallery
     * row. It is set before the camera starts and read again when the result arrives.
     */
    private String mfilePath;
    /**
     * Dialog position last chosen: 0 means the camera and any other value the gallery. open reads
     * it again after a permission grant.
     */
    private int source;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_avatar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("头像");
        presenter = new SelfInfoPresenter(this, this);
        photo = findViewById(R.id.avatar_dialog);
        showAvatar();
        findViewById(R.id.avatar_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TakePhotoDialog(AvatarActivity.this, R.style.dialog, new TakePhotoDialog.OnItemClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int position) {
                        dialog.dismiss();
                        // Kept in a field because open may return early to ask for permissions and
                        // is then called again from onRequestPermissionsResult.
                        source = position;
                        open();
                    }
                }).show();
            }
        });
    }

    private void showAvatar() {
        String avatar = UserKeeper.readUser().getAvatar();
        // With no avatar URL the bundled default is shown with no network load; otherwise Picasso
        // shows the default until the download arrives.
        if (TextUtils.isEmpty(avatar)) {
            photo.setImageResource(R.mipmap.default_avatar);
        } else {
            Picasso.with(this).load(avatar).placeholder(R.mipmap.default_avatar).into(photo);
        }
    }

    /** Opens the camera (source 0) or the gallery (1) once the app may use them. */
    private void open() {
        String[] permissions = source == 0
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            // If any permission is missing, the whole set is requested and open stops; it runs
            // again once the user has answered.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, CODE_FOR_PERMISSION);
                return;
            }
        }
        if (source == 0) {
            // The camera writes to a fixed file under external storage, so each shot replaces the
            // last one; mkdirs creates the yoo folder if it is absent.
            File file = new File(Environment.getExternalStorageDirectory(), "yoo/tempfile.jpeg");
            file.getParentFile().mkdirs();
            mfilePath = file.getPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app is given a FileProvider content URI rather than a file URI. The
            // authority string must match the provider the app declares.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(getApplicationContext(), "com.tornelix.social3d.FileProvider", file));
            startActivityForResult(intent, OPEN_CAMERA);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), OPEN_STORE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single refusal aborts with a toast; only a full grant runs open again. An empty result
        // array passes the loop, so open runs and checks the permissions once more.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Utils.toast("权限被拒绝");
                return;
            }
        }
        open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or clip returns here and leaves the old avatar.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == OPEN_CAMERA) {
            // The camera returns no data; the photo is already at mfilePath, which was set before
            // launch.
            ClipActivity.startThisActivity(this, mfilePath);
        } else if (requestCode == OPEN_STORE && data != null) {
            // Turns the picked content URI into a file path through the DATA column, because
            // ClipActivity is started with a path string.
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            cursor.moveToFirst();
            mfilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            ClipActivity.startThisActivity(this, mfilePath);
        } else if (requestCode == CODE_CLIP) {
            // The clipped file's path comes back in the extra filepath2. It is the only argument
            // the presenter gets; all the others are null.
            presenter.updataInfo(data.getStringExtra("filepath2"), null, null, null, null, null, null, null);
        }
    }

    @Override
    public void success() {
        // showAvatar reads the stored user again, so the new picture appears only once the
        // presenter has saved the updated avatar there. RESULT_OK tells the caller that the avatar
        // changed.
        showAvatar();
        setResult(RESULT_OK);
        Utils.toast("头像已更新");
    }

    @Override
    public void failed(String msg) {
        Utils.toast(msg);
    }

    /**
     * The province and city picker callbacks of the shared view interface have no use on this
     * screen.
     */
    @Override
    public void open(List<String> options1Items, List<List<String>> options2Items, int selectedProvince, int selectedCity) {
    }

    @Override
    public void setCityAdress(String province, String city) {
    }
}
