/*
 * Publishes a captured 3D video note. upLoadData sends the capture folder's data.json and data.vrp
 * as one multipart request and, once the server returns a mode_id, hands it to publishH264Note,
 * which posts the note metadata; publishNote posts the same metadata without a mode_id.
 * qiniuUpload sends a single file through an upload manager that is built once and reused, and
 * sendUploadLog reports upload details to the server. The RxJava requests run on a new thread and
 * report back on the main thread. Outcomes reach the view set by attachView, which must be called
 * first because the callbacks and offline checks use mView without a null check.
 */
package com.tornelix.social3d.presenter.camera;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tornelix.social3d.R;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.QiniuTokenKeeper;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.Model;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.IPublishView;
import com.tornelix.social3d.util.Constants;
import com.tornelix.social3d.util.DataUtils;
import com.tornelix.social3d.util.DeviceUtil;
import com.tornelix.social3d.util.NetWorkUtil;
import com.tornelix.social3d.util.Utils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class PublishPresenter extends Presenter {

    /**
     * Receives the publish and upload outcomes; it is null until attachView runs.
     */
    private IPublishView mView;
    /**
     * Used for the connectivity checks and to read the upload URL string resource.
     */
    private Context mContext;
    public PublishPresenter(Context eContext) {
        this.mContext = eContext;
    }

    public void attachView(IPublishView eView) {
        this.mView = eView;
    }

    /**
     * Posts the note metadata as one JSON body with no file upload and no mode_id. It does not
     * check connectivity first, unlike the other senders. The fixed mode_type 2, rotate 4 and
     * mirror 2 match publishH264Note, and eCount is sent both as count and as video_frames.
     */
    public void publishNote(String eContent, String eAddress, double eLongitude, double eLatitude, int eRight, String ePath, int eCount, int eFrame, int eOrientation,int eLens,String cost_second) {
        Log.i("TAG", "开始调用后台发布接口");
        Map<String,Object> postMap = new HashMap<>();
        // Needs a stored user, because the result of readUser() is dereferenced directly.
        postMap.put("uid", UserKeeper.readUser().getId());
        postMap.put("content",eContent);
        postMap.put("location",eAddress);
        postMap.put("longitude",eLongitude);
        postMap.put("latitude",eLatitude);
        postMap.put("mode_type",2);
        postMap.put("orientation",eOrientation);
        postMap.put("right",eRight);
        postMap.put("path",ePath);
        postMap.put("count",eCount);
        postMap.put("video_frames",eCount);
        postMap.put("video_frame_rate",eFrame);
        postMap.put("lens",eLens);
        postMap.put("rotate",4);
        postMap.put("mirror",2);
        postMap.put("cost_second",cost_second);
        postMap.put("platfrom","android");
        String jsontoSend = Utils.map2Json(postMap);

        Observable<ListResult<Note>> observable = ApiService.getInstance().transpondNote(jsontoSend);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<Note>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<Note> eNoteListResult) {
                        // Only status 200 counts as success, and the result list is passed on even
                        // when it is empty; publishH264Note also requires a non-empty list.
                        if (eNoteListResult.getStatus() == 200) {
                            mView.publishSuccess(eNoteListResult.getResult());
                        }
                        else {
                            mView.uploadFailure(eNoteListResult.getStatusMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Any transport error becomes a fixed network-error message rather than
                        // the exception text.
                        mView.uploadFailure("网络错误");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * First step of the two-step publish. eFilePath names the capture folder under
     * Constants.BASE_PATH. ePath is sent as the path field here and again in the note. The
     * remaining arguments are forwarded unchanged to publishH264Note once the server returns a
     * mode_id.
     */
    public void upLoadData(final String eFilePath,final String eContent, final String eAddress, final double eLongitude, final double eLatitude, final int eRight, final String ePath, final int eCount, final int eFrame, final int eOrientation,final int eLens,final String cost_second) {
        // When offline, the view gets a failure at once and no request is made.
        if (!NetWorkUtil.isConnectingToInternet(mContext)) {
            mView.uploadFailure("本地网络错误，请确定开启本地网络");
        } else {
            Map<String, Object> postMap = new HashMap<>();
            postMap.put("uid", UserKeeper.readUser().getId());
            postMap.put("domain", "http://cdn.example");
            postMap.put("path", ePath);
            List<MultipartBody.Part> parts = new ArrayList<>();
            String jsontoSend = Utils.map2Json(postMap);

            // The uid, domain and path map goes as its own form body beside the file parts.
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), jsontoSend);

            // data.json is optional: if it is missing, the request still goes out with only the
            // video part.
            File jsonFile = new File(Constants.BASE_PATH + eFilePath + "/data.json");
            if (jsonFile.exists()) {
                RequestBody requestJson = RequestBody.create(MediaType.parse("multipart/form-data"), jsonFile);
                MultipartBody.Part jsonFileBody = MultipartBody.Part.createFormData("json", jsonFile.getName(), requestJson);
                parts.add(jsonFileBody);
            }

            // data.vrp is sent under the form field name h264.
            File file = new File(Constants.BASE_PATH + eFilePath, "data.vrp");
            if (file.exists()) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part fileBody = MultipartBody.Part.createFormData("h264", file.getName(), requestFile);
                parts.add(fileBody);
            }

            // Only whether data.vrp exists decides whether the request is sent; a missing
            // data.json does not stop it.
            if (parts != null && file.exists()) {
                Observable<ListResult<Model>> observable = ApiService.getUpLoadInstance().upLoadModel(body, parts);
                observable
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ListResult<Model>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ListResult<Model> modelListResult) {
                                // A null result is tested before size() is called, so a 200
                                // response with no list is reported as a failure and does not
                                // throw.
                                if (modelListResult.getResult() == null || modelListResult.getStatus() != 200 || modelListResult.getResult().size() == 0) {
                                    mView.uploadFailure(modelListResult.getStatusMsg());
                                } else {
                                    //获取到h264地址后开始上传单个note
                                    Model uploadModel = modelListResult.getResult().get(0);
                                    // Only the first returned model is used; an empty mode_id is
                                    // reported with the server's status message, and the note is
                                    // not published.
                                    if (!TextUtils.isEmpty(uploadModel.getMode_id())) {
                                        publishH264Note(uploadModel.getMode_id(), eContent, eAddress, eLongitude, eLatitude, eRight, ePath, eCount, eFrame, eOrientation, eLens, cost_second);

                                    } else {
                                        mView.uploadFailure(modelListResult.getStatusMsg());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Transport errors get a fixed server-connection message, and the
                                // note is not published.
                                mView.uploadFailure("服务器网络连接错误");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                mView.uploadFailure("上传文件丢失");
            }
        }
    }

    /**
     * Second step after upLoadData: posts the note metadata together with the mode_id from the
     * file upload. It repeats the connectivity check because it can also be called directly.
     */
    public void publishH264Note(String eModelID, String eContent, String eAddress, double eLongitude, double eLatitude, int eRight, String ePath, int eCount, int eFrame, int eOrientation,int eLens,String cost_second) {
        if (!NetWorkUtil.isConnectingToInternet(mContext)) {
            mView.uploadFailure("本地网络错误，请确定开启本地网络");
        } else {
            Map<String,Object> postMap = new HashMap<>();
            postMap.put("uid", UserKeeper.readUser().getId());
            postMap.put("content",eContent);
            postMap.put("mode_id",eModelID);
            postMap.put("location",eAddress);
            postMap.put("longitude",eLongitude);
            postMap.put("latitude",eLatitude);
            postMap.put("mode_type",2);
            postMap.put("orientation",eOrientation);
            postMap.put("right",eRight);
            postMap.put("path",ePath);
            postMap.put("count",eCount);
            postMap.put("video_frames",eCount);
            postMap.put("video_frame_rate",eFrame);
            postMap.put("lens",eLens);
            postMap.put("rotate",4);
            postMap.put("mirror",2);
            postMap.put("cost_second",cost_second);
            postMap.put("platfrom","android");
            String jsontoSend = Utils.map2Json(postMap);


            Observable<ListResult<Note>> observable = ApiService.getInstance().transpondNote(jsontoSend);
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ListResult<Note>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ListResult<Note> noteListResult) {
                            // Stricter than publishNote: a 200 response whose result list is null
                            // or empty is still reported as a failure.
                            if (noteListResult.getStatus() == 200&&noteListResult.getResult()!=null&&noteListResult.getResult().size()!=0) {
                                mView.publishSuccess(noteListResult.getResult());
                            }
                            else {
                                mView.uploadFailure(noteListResult.getStatusMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.uploadFailure("服务器网络连接错误");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    //七牛上传
    private UploadManager qiniuUploadManager;
    /**
     * Uploads one local file under the key savePath using the stored upload token. eFlag is passed
     * back to the view on both success and failure, so the caller can tell which file finished.
     * When there is no stored record or no token, the view is told the login has expired and no
     * upload is attempted.
     */
    public void qiniuUpload(final String eFlag, final String savePath, final String filePath) {
        // readUser() is called again on each access, and a null record and a null token both lead
        // to the no-token branch.
        if (QiniuTokenKeeper.readUser()!=null&& QiniuTokenKeeper.readUser().getOss7_uploadToken() != null) {
            String token = QiniuTokenKeeper.readUser().getOss7_uploadToken();
            getQiniuUploadManager().put(filePath, savePath, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // Success is decided only by the SDK's ResponseInfo.isOK(); the key
                            // and response body are not inspected.
                            if (info.isOK()) {
                                Log.i("qiniu", "Upload Success");
                                mView.uploadSuccess(eFlag);
                            } else {
                                mView.uploadFailure(eFlag);
                                Log.i("qiniu", "Upload Fail");
                            }
                            // Logged after either outcome, so failed uploads still leave the
                            // server's reply in the log.
                            Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        }
                    }, null);

        } else {
            mView.uploadFailureNoToken("登录失效，请重新登录");
        }
    }

    /**
     * Builds the manager on the first call and caches it in qiniuUploadManager. Later calls on
     * this presenter reuse the same host and settings without reading the resource again.
     */
    private UploadManager getQiniuUploadManager() {
        if (qiniuUploadManager == null) {
            // Files over 512 KB are sent in 256 KB chunks. For example, a 1 MB file goes up as 4
            // chunks. Smaller files go up in a single request.
            // The upload host is a setting (res/values/config.xml), which points at this machine.
            Uri upload = Uri.parse(mContext.getString(R.string.upload_base_url));
            // The zone is built from only the host and port of the resource URL, so its scheme and
            // path play no part; useHttps(false) sets the protocol instead.
            Configuration config = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{upload.getHost() + ":" + upload.getPort()}))
                    .useHttps(false)
                    .chunkSize(256 * 1024)  //分片上传时，每片的大小
                    .putThreshhold(512 * 1024)  // 启用分片上传阀值
                    .connectTimeout(10) // 链接超时
                    .responseTimeout(60) // 服务器响应超时
                    .build();
            qiniuUploadManager=new UploadManager(config);
        }
        return  qiniuUploadManager;
    }

    /**
     * Reports an upload to the server: uid, path, frame count and rate, app version, phone brand
     * and build version, network type, and the data.vrp size when that file exists. The outcome
     * only reaches the log; the view hears about it only when the device is offline.
     */
    public void sendUploadLog(String path,int count,int frame,String sFolderPath){
        if (!NetWorkUtil.isConnectingToInternet(mContext)) {
            mView.uploadFailure("本地网络错误，请确定开启本地网络");
        } else {
            Map<String, Object> pmap = new HashMap<>();
            pmap.put("uid", UserKeeper.readUser().getId());
            pmap.put("path", path);
            pmap.put("video_frames", count);
            pmap.put("video_frame_rate", frame);
            pmap.put("version", Utils.getVersionName(Social3DApp.mInstance.getApplicationContext()));
            pmap.put("system", "android:" + DeviceUtil.getPhoneBrand() + DeviceUtil.getBuildVersion());
            pmap.put("network", DeviceUtil.getAPNType(Social3DApp.mInstance.getApplicationContext()));

            // sFolderPath uses the same BASE_PATH-relative folder layout as upLoadData.
            File dataFile = new File(Constants.BASE_PATH + sFolderPath, "data.vrp");
            if (dataFile.exists()) {
                // If the size lookup fails, the size field is left out and the report is still
                // sent.
                try {
                    pmap.put("size", DataUtils.getFileKbSize(dataFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String sendmap = Utils.map2Json(pmap);
            Observable<ListResult<Object>> observable = ApiService.getInstance().sendUploadLog(sendmap);
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ListResult<Object>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d("network","sendlog has problem");
                        }

                        @Override
                        public void onNext(ListResult<Object> eListResult) {
                            if(eListResult.getStatus()==200){
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("network","sendlog has problem");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
