/*
 * A registration step where the user sets a profile name, a sex flag and an avatar for the account
 * id received in the launch intent. The avatar comes from the camera or the gallery, goes through
 * ClipActivity for cropping, is compressed in place and shown as a preview. The single field
 * mfilePath carries the picture through these stages and is finally passed to the presenter's
 * uploadInfo. Camera and storage permissions are requested at runtime. If they are refused for
 * good, a dialog can open the app's settings, and on return the permission is checked again. The
 * presenter reports back through success, failed and the openCamera/openPhoto view callbacks.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.presenter.mine.RegisterSetInfoPresenter;
import com.tornelix.social3d.presenter.view.IRegisterSetInfoView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.ui.custom.ClearEditText;
import com.tornelix.social3d.ui.custom.CommomDialog;
import com.tornelix.social3d.ui.custom.TakePhotoDialog;
import com.tornelix.social3d.util.BitmapUtils;
import com.tornelix.social3d.util.Utils;

import java.io.File;

public class RegisterSetInfoAcitvity extends BaseActivity implements IRegisterSetInfoView {
    /**
     * Each request code is distinct so that onActivityResult and onRequestPermissionsResult can
     * tell which flow a returning result belongs to.
     */
    private static final int OPEN_STORE = 993;
    private static final int OPEN_CAMERA = 994;
    /**
     * The code under which startThisActivity launches this screen; the caller sees RESULT_OK under
     * it once success() runs.
     */
    private static final int CODE_SET_INFO = 995;
    private static final int CODE_FOR_CAMERA_PERMISSION = 893;
    private static final int CODE_FOR_WRITE_PERMISSION = 894;
    private static final int REQUEST_CAMERA_PERMISSION_SETTING = 891;
    private static final int REQUEST_STORE_PERMISSION_SETTING = 892;
    private String phone;
    private String psw;
    private String id;
    /**
     * Sex flag sent to uploadInfo as is: 1 for the boy radio, 0 for the girl radio, and 1 until
     * the user changes the selection.
     */
    private int isBoy = 1;

    @BindView(R.id.set_info_photo)
    ImageView photo;
    @BindView(R.id.sexy)
    RadioGroup sexy;
    @BindView(R.id.textView13)
    TextView pass;
    @BindView(R.id.set_username)
    ClearEditText username;
    @BindView(R.id.set_finish)
    Button finish;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_register_set_info_acitvity;
    }

    /**
     * Launches for a result so the caller learns of completion through its own onActivityResult.
     * The three values travel as String extras.
     */
    public static void startThisActivity(Activity mContext, String phone, String psw, String id) {
        Intent intent = new Intent(mContext, RegisterSetInfoAcitvity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("psw", psw);
        intent.putExtra("id", id);
        mContext.startActivityForResult(intent, CODE_SET_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A String put with putExtra is Serializable, so the cast holds; a missing extra reads
        // back as null.
        phone = (String) getIntent().getSerializableExtra("phone");
        psw = (String) getIntent().getSerializableExtra("psw");
        id = (String) getIntent().getSerializableExtra("id");
        presenter = new RegisterSetInfoPresenter(this, this);
        initView();
    }


    /**
     * Path of the current avatar picture. The camera sets it to a fixed file and the gallery to
     * the media file's path, and both are replaced by the clipped file's path. A cancelled capture
     * sets it to null, and the finish button uploads whatever value it holds, null included.
     */
    private String mfilePath;

    private RegisterSetInfoPresenter presenter;

    private void initView() {
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the tapped item's position goes to the presenter
                // unchanged.
                new TakePhotoDialog(RegisterSetInfoAcitvity.this, R.style.dialog, new TakePhotoDialog.OnItemClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int position) {
                        dialog.dismiss();
                        presenter.gotoTakePage(position);
                    }
                }).show();
            }
        });
        sexy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // A checked id other than these two leaves isBoy as it was.
                switch (checkedId) {
                    case R.id.radio_boy:
                        isBoy = 1;
                        break;
                    case R.id.radio_girl:
                        isBoy = 0;
                        break;
                }
            }
        });
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.passSet();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read at tap time; mfilePath is null if no picture has been chosen
                // yet.
                presenter.uploadInfo(id, username.getText().toString(), isBoy, mfilePath);
            }
        });
    }


    @Override
    public void success() {
        // RESULT_OK is set before finish so the launching screen receives it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void failed(String msg) {
        Utils.toast(msg);
    }

    @Override
    public void openCamera() {
        int hasCameraContactsPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                Manifest.permission.CAMERA);
        int hasReadContactsPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both CAMERA and READ_EXTERNAL_STORAGE must be granted; if either is missing, both are
        // requested together.
        if (hasReadContactsPermission == PackageManager.PERMISSION_GRANTED
                && hasCameraContactsPermission == PackageManager.PERMISSION_GRANTED) {
            // Every capture writes to the same file under the external storage root, overwriting
            // the previous one. mkdirs creates the folder on first use and does nothing if it
            // already exists.
            mfilePath = Environment.getExternalStorageDirectory().getPath();
            mfilePath = mfilePath + "/yoo/tempfile.jpeg";
            new File(mfilePath).getParentFile().mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photouri;
            if (Build.VERSION.SDK_INT >= 24) {
                photouri = FileProvider.getUriForFile(getApplicationContext(),
                        "com.tornelix.social3d.FileProvider", new File(mfilePath));
            } else {
                photouri = Uri.fromFile(new File(mfilePath));
            }
            // With EXTRA_OUTPUT the camera writes the full image to this Uri instead of returning
            // it in the result, which is why the OPEN_CAMERA branch reads mfilePath and ignores
            // data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
            startActivityForResult(intent, OPEN_CAMERA);
        } else {
            // The answer arrives in onRequestPermissionsResult with grantResults in the same order
            // as this array.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    CODE_FOR_CAMERA_PERMISSION);
        }
    }

    @Override
    public void openPhoto() {
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The gallery path checks only WRITE_EXTERNAL_STORAGE.
        if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
            // ACTION_PICK on the images collection returns the chosen item's content Uri in
            // data.getData().
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, OPEN_STORE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CODE_FOR_WRITE_PERMISSION);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves no picture: the fixed path is dropped and nothing is clipped.
        if (requestCode == OPEN_CAMERA) {
            if (resultCode != RESULT_OK) {
                mfilePath = null;
            } else if (mfilePath != null && !mfilePath.equals("")) {
                ClipActivity.startThisActivity(this, mfilePath);
            }
        } else if (requestCode == OPEN_STORE) {
            // nothing was picked
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            Uri selectedImage = data.getData();
            // The DATA column holds the image's file path, which ClipActivity is given instead of
            // the content Uri.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // A provider that gives no cursor, no row or no DATA column gives no path to clip.
            if (cursor == null) {
                Utils.toast("图片读取失败");
                return;
            }

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // getColumnIndex gives -1 for an absent column and moveToFirst is false on zero rows;
            // either case yields null.
            String path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            // The cursor is closed before the null check so it is released on both the failure and
            // the success path.
            cursor.close();
            if (path == null) {
                Utils.toast("图片读取失败");
                return;
            }
            mfilePath = path;
            ClipActivity.startThisActivity(this, mfilePath);
        } else if (requestCode == REQUEST_STORE_PERMISSION_SETTING) {
            // Returning from the settings screen gives RESULT_CANCELED, so that is the expected
            // value. The permission is then checked again instead of trusting the result.
            if (resultCode == RESULT_CANCELED) {
                int hasWriteContactsPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, OPEN_STORE);
                } else {
                    Utils.toast("权限被拒绝");
                }
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION_SETTING) {
            if (resultCode == RESULT_CANCELED) {
                int hasReadContactsPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                int hasCameraContactsPermission = ContextCompat.checkSelfPermission(Social3DApp.mInstance.getApplicationContext(),
                        Manifest.permission.CAMERA);
                if (hasReadContactsPermission == PackageManager.PERMISSION_GRANTED
                        && hasCameraContactsPermission == PackageManager.PERMISSION_GRANTED) {
                    // openCamera repeats its own permission check, and with both permissions now
                    // granted it launches the camera.
                    openCamera();
                } else {
                    Utils.toast("权限被拒绝");
                }
            }
        } else if (requestCode == ClipActivity.REQUEST_CODE) {
            // clipped image comes back under "filepath2"
            if (RESULT_OK == resultCode) {
                // The file is compressed in place first, then decoded from the same path, so the
                // preview shows the compressed image, and the clipped file is the one uploaded.
                mfilePath = data.getStringExtra("filepath2");
                BitmapUtils.compressImageByQuality(mfilePath);
                photo.setImageBitmap(BitmapFactory.decodeFile(mfilePath));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_FOR_CAMERA_PERMISSION) {
            // Indexes 0 and 1 follow the order of the array in openCamera: CAMERA, then
            // READ_EXTERNAL_STORAGE.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                Dialog camera = new CommomDialog(RegisterSetInfoAcitvity.this, R.style.dialog, "请开启相机,及存储权限", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_CAMERA_PERMISSION_SETTING);
                        }
                    }
                }).setNegativeButton("残忍拒绝").setPositiveButton("去添加权限");

                // A true rationale means the user denied without choosing not to be asked again,
                // so only a toast appears. When both are false (denied for good), the dialog
                // leading to the app's settings page is shown. The dialog is built in both cases
                // but shown only in the second.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Utils.toast("请开启相机及存储权限");
                } else {
                    camera.show();
                }
            } else {
                // Both permissions were granted, so openCamera now passes its check and starts the
                // capture.
                openCamera();
            }
        } else if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Same split as for the camera: a toast while the system can still ask again,
                // otherwise a dialog offering the settings page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Utils.toast("请开启权限");
                } else {
                    Dialog write = new CommomDialog(this, R.style.dialog, "请开启存储权限", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, REQUEST_STORE_PERMISSION_SETTING);
                            }
                        }
                    }).setNegativeButton("残忍拒绝").setPositiveButton("去添加权限");
                    write.show();
                }
            } else {
                // Granted, so openPhoto passes its check and opens the gallery picker.
                openPhoto();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//在EditView上隐藏键盘
            View v = getCurrentFocus();
            // Utils.isShouldHideInput decides from the focused view and the touch whether the
            // keyboard should go.
            if (Utils.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // For events other than ACTION_DOWN this repeats the Activity's default dispatch: the
            // window first, then onTouchEvent if no view consumed the event.
            return getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        }
    }
}
