/*
 * Drives the profile-setup step after registration: it routes the avatar-source choice to the
 * view, lets the user skip the step, and uploads uid, optional name and sex as one JSON part, with
 * an optional avatar file part. On a 200 status the locally kept user is read, patched from the
 * first returned user and written back before the view is told of success. Other statuses and
 * transport errors go to the view's failed callback. Requests run on a new thread and are observed
 * on the Android main thread, so every view callback runs there.
 */
package com.tornelix.social3d.presenter.mine;

import android.content.Context;

import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.IRegisterSetInfoView;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RegisterSetInfoPresenter extends Presenter {

    public Context context;
    public IRegisterSetInfoView view;

    public RegisterSetInfoPresenter(Context context, IRegisterSetInfoView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Type 0 opens the camera and 1 opens the photo picker; any other value does nothing.
     */
    public void gotoTakePage(int type) {
        switch (type) {
            case 0:                 //camera
                view.openCamera();
                break;
            case 1:                 //photo
                view.openPhoto();
                break;
        }
    }

    /**
     * Skipping only reports success to the view; nothing is sent or stored.
     */
    public void passSet() {
        view.success();
    }

    /**
     *
     * @param id 用戶id
     * @param name 用戶名稱
     * @param isBoy 用戶性別
     * @param picPath 用戶頭像路徑
     */
    public void uploadInfo(String id, final String name, final int isBoy, String picPath) {
        // The map is final so both observers can check, when the response arrives, which fields
        // were actually sent.
        final HashMap<String, Object> temp = new HashMap<>();
        temp.put("uid", id);
        // A null or empty name is left out of the payload, so the name in the response is then not
        // copied into the kept user.
        if (name != null && !name.equals("")) {
            temp.put("username", name);
        }
        // Sex is always sent as a string, e.g. isBoy 1 becomes "1", so it is never empty and the
        // local sex is always updated on success.
        temp.put("sex", String.valueOf(isBoy));
        // All fields are serialized into one JSON string and sent as a single part typed
        // multipart/form-data.
        RequestBody data = RequestBody.create(
                MediaType.parse("multipart/form-data"), Utils.map2Json(temp));
        MultipartBody.Part body = null;
        // An avatar part is added only for a non-empty path; it goes under the form field "avatar"
        // with the file's own name as the filename.
        if (picPath != null && !picPath.equals("")) {
            File file = new File(picPath);
            RequestBody requestB =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            body = MultipartBody.Part.createFormData("avatar", file.getName(), requestB);
        }

        // A non-null avatar part selects the two-argument upload call; otherwise only the JSON
        // part is sent.
        if (body != null) {
            ApiService.getInstance().updateUserInfo(data, body)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ListResult<User>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ListResult<User> value) {
                            // Only status 200 counts as success, and the first element of the
                            // result list carries the updated values.
                            if (value.getStatus() == 200) {
                                User user = UserKeeper.readUser();
                                // The name and the token are both copied only when a name was
                                // sent.
                                if (temp.get("username") != null && !(temp.get("username")).equals("")) {
                                    user.setUsername((value.getResult().get(0).getUsername()));
                                    user.setToken(value.getResult().get(0).getToken());
                                }
                                if (!(temp.get("sex")).equals("") && temp.get("sex") != null) {
                                    user.setSex(value.getResult().get(0).getSex());
                                }
                                // The avatar is overwritten only when the server returns one, so
                                // otherwise the kept avatar stays.
                                if (value.getResult().get(0).getAvatar() != null) {
                                    user.setAvatar(value.getResult().get(0).getAvatar());
                                }
                                // The user is persisted before success is reported, so the next
                                // screen reading UserKeeper sees the new values.
                                UserKeeper.keepUser(user);
                                view.success();
                            } else {
                                view.failed(value.getStatusMsg());
                            }
                        }

                        // A network or parse failure is printed and shown.
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            view.failed("上传失败");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Without an avatar only the name and sex are copied back; the kept token and avatar
            // are left as they were.
            ApiService.getInstance().updateUserInfo(data)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ListResult<User>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ListResult<User> value) {
                            if (value.getStatus() == 200) {
                                User user = UserKeeper.readUser();
                                if (temp.get("username") != null && !(temp.get("username")).equals("")) {
                                    user.setUsername((value.getResult().get(0).getUsername()));
                                }
                                if (!(temp.get("sex")).equals("") && temp.get("sex") != null) {
                                    user.setSex(value.getResult().get(0).getSex());
                                }
                                UserKeeper.keepUser(user);
                                view.success();
                            } else {
                                view.failed(value.getStatusMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            view.failed("上传失败");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
