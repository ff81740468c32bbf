/*
 * Declares the app's Retrofit HTTP endpoints. Every call is a POST, and every response body is
 * converted into a ListResult whose type argument gives the payload type. Each result is delivered
 * as an RxJava Observable that performs the request once subscribed. Most calls are form-encoded
 * with a single field named data that carries a string built by the caller. Three calls are
 * multipart and send data as a RequestBody part alongside zero or more file parts. Paths without a
 * leading slash resolve against the base URL the Retrofit instance is built with.
 */
package com.tornelix.social3d.model.dao;

import com.tornelix.social3d.model.bean.CityBean;
import com.tornelix.social3d.model.bean.ExploreSlide;
import com.tornelix.social3d.model.bean.Label;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.Model;
import com.tornelix.social3d.model.bean.MyVersion;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.bean.NoteComment;
import com.tornelix.social3d.model.bean.NoteMap;
import com.tornelix.social3d.model.bean.Remind;
import com.tornelix.social3d.model.bean.ShareBean;
import com.tornelix.social3d.model.bean.User;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Some paths are shared. api/getNoteList serves both personal note lists and the map-id batch
 * lookup, and api/search backs both note search and user search with different result types. The
 * two updateUserInfo overloads differ only in whether an image part is sent. The caller must pick
 * the method whose result type matches what its data string asks for. upLoadModel posts to "/",
 * which Retrofit resolves to the root of the base URL's host, dropping any path the base URL has.
 */
public interface OkApi {


    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("api/reg")
    Observable<ListResult<User>> register(@Field("data") String user);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<ListResult<User>> login(@Field("data") String user);

    /**
     * 退出
     */
    @FormUrlEncoded
    @POST("api/logout")
    Observable<ListResult<Object>> logOut(@Field("data") String user);

    /**
     * 检测用户状态
     */
    @FormUrlEncoded
    @POST("api/checkToken")
    Observable<ListResult<Object>> checkToken(@Field("data") String user);

    /**
     * 获取储存库列表
     */
    @FormUrlEncoded
    @POST("api/getModesList")
    Observable<ListResult<Note>> getRepositoryList(@Field("data") String user);

    /**
     * 上传模型
     */
    @Multipart
    @POST("/")
    Observable<ListResult<Model>> upLoadModel(@Part("data") RequestBody saveNoteRequest, @Part List<MultipartBody.Part> file);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("api/sendSMS_vertify")
    Observable<ListResult<Object>> getRegisterCert(@Field("data") String cert);

    /**
     * 修改用户信息
     */
    @Multipart
    @POST("api/updateUserInfo")
    Observable<ListResult<User>> updateUserInfo(@Part("data") RequestBody saveNoteRequest, @Part MultipartBody.Part image);

    /**
     * 修改用户信息 -- 不带文件
     */
    @Multipart
    @POST("api/updateUserInfo")
    Observable<ListResult<User>> updateUserInfo(@Part("data") RequestBody saveNoteRequest);

    /**
     * 获取笔记列表 --- 探索页
     */
    @FormUrlEncoded
    @POST("api/getExplore")
    Observable<ListResult<Note>> getExploreList(@Field("data") String notelist);

    /**
     * 获取用户的笔记列表 --- 个人页
     */
    @FormUrlEncoded
    @POST("api/getNoteList")
    Observable<ListResult<Note>> getPersonalNoteList(@Field("data") String noteBean);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("api/getUserInfo")
    Observable<ListResult<User>> getUserInfo(@Field("data") String user);

    /**
     * 收藏
     */
    @FormUrlEncoded
    @POST("api/modes_add")
    Observable<ListResult<String>> collection(@Field("data") String noteCollect);

    /**
     * 获取关注人列表
     */
    @FormUrlEncoded
    @POST("api/getFollow")
    Observable<ListResult<User>> getFollowList(@Field("data") String followFanRequest);

    /**
     * 获取粉丝列表
     */
    @FormUrlEncoded
    @POST("api/getFans")
    Observable<ListResult<User>> getFanList(@Field("data") String followFanRequest);

    /**
     * 设置关注
     */
    @FormUrlEncoded
    @POST("api/follow")
    Observable<ListResult<Object>> setfollow(@Field("data") String follow);

    /**
     * 喜欢
     */
    @FormUrlEncoded
    @POST("api/favour")
    Observable<ListResult<String>> favour(@Field("data") String id);

    /**
     * 获取喜欢的笔记列表
     */
    @FormUrlEncoded
    @POST("api/getFavourList")
    Observable<ListResult<Note>> getFavourNoteList(@Field("data") String noteBean);

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("api/report")
    Observable<ListResult<String>> inform(@Field("data") String noteReport);

    /**
     * 发送评论
     */
    @FormUrlEncoded
    @POST("api/notes_comment")
    Observable<ListResult<NoteComment>> noteComment(@Field("data") String noteComment);

    /**
     * 获取评论列表
     */
    @FormUrlEncoded
    @POST("api/getNoteComment")
    Observable<ListResult<NoteComment>> getCommentList(@Field("data") String noteComment);

    /**
     * 获取提醒列表
     */
    @FormUrlEncoded
    @POST("api/getRemindList")
    Observable<ListResult<Remind>> getRemindList(@Field("data") String user);

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("api/delNoteComment")
    Observable<ListResult<String>> deleteCommentList(@Field("data") String deleteComment);

    /**
     * 根据空间id批量获取动态列表
     */
    @FormUrlEncoded
    @POST("api/getNoteList")
    Observable<ListResult<Note>> getNoteByMapIds(@Field("data") String noteMapBean);

    /**
     * 获取标签列表
     */
    @FormUrlEncoded
    @POST("api/getExploreTpye")
    Observable<ListResult<Label>> getExploreType(@Field("data") String type);

    /**
     * 获取首页列表
     */
    @FormUrlEncoded
    @POST("api/getHomeList")
    Observable<ListResult<Note>> getNoteList(@Field("data") String noteGroupBean);

    /**
     * 获取首页的标签列表
     */
    @FormUrlEncoded
    @POST("api/getLabelList")
    Observable<ListResult<Label>> getLabelList(@Field("data") String noteList);

    /**
     * 获取笔记地点列表
     */
    @FormUrlEncoded
    @POST("api/getNoteArea")
    Observable<ListResult<NoteMap>> getNoteMap(@Field("data") String noteMap);

    /**
     * 发送意见反馈
     */
    @FormUrlEncoded
    @POST("api/feedback")
    Observable<ListResult<Object>> sendFeed(@Field("data") String feedback);

    /**
     * 发送上传日志
     */
    @FormUrlEncoded
    @POST("api/videolog")
    Observable<ListResult<Object>> sendUploadLog(@Field("data") String feedback);

    /**
     *  更新笔记
     */
    @FormUrlEncoded
    @POST("api/updateNotes")
    Observable<ListResult<Object>> udapteNote(@Field("data") String saveNoteRequest);

    /**
     *  忘记密码获取验证码
     */
    @FormUrlEncoded
    @POST("api/sendSMS4FindPwd")
    Observable<ListResult<Object>> getCert(@Field("data") String phone);

    /**
     *  忘记密码设置新密码
     */
    @FormUrlEncoded
    @POST("api/setNewPassword")
    Observable<ListResult<Object>> alterPsw(@Field("data") String findPsw);

    /**
     *  第三方登陆
     */
    @FormUrlEncoded
    @POST("api/auth")
    Observable<ListResult<User>> thirPartAuth(@Field("data") String auth);

    /**
     *  转发笔记
     */
    @FormUrlEncoded
    @POST("api/publish")
    Observable<ListResult<Note>> transpondNote(@Field("data") String note);

    /**
     *  删除笔记
     */
    @FormUrlEncoded
    @POST("api/delNotes")
    Observable<ListResult<Object>> delNote(@Field("data") String note);

    /**
     *  查询所有的城市
     */
    @FormUrlEncoded
    @POST("api/getArea")
    Observable<ListResult<CityBean>> getCity(@Field("data") String area);

    /**
     *  获取探索页顶部滑动图片
     */
    @FormUrlEncoded
    @POST("api/getExploreSlide")
    Observable<ListResult<ExploreSlide>> getExploreSlide(@Field("data") String slide);

    /**
     *  获取检查app版本
     */
    @FormUrlEncoded
    @POST("api/getAndroidApp")
    Observable<ListResult<MyVersion>> checkVerion(@Field("data") String version);

    /**
     *  获取教程
     */
    @FormUrlEncoded
    @POST("api/help")
    Observable<ListResult<ExploreSlide>> getTutorial(@Field("data") String tutorial);

    /**
     *  获取关键词搜索笔记
     */
    @FormUrlEncoded
    @POST("api/search")
    Observable<ListResult<Note>> getSearchNoteList(@Field("data") String search);

    /**
     *  获取关键词搜索用户
     */
    @FormUrlEncoded
    @POST("api/search")
    Observable<ListResult<User>> getSearchUserList(@Field("data") String search);

    /**
     *  添加黑名单
     */
    @FormUrlEncoded
    @POST("api/addBlacklist")
    Observable<ListResult<String>> addBlackList(@Field("data") String addBlack);

    /**
     *  删除黑名单
     */
    @FormUrlEncoded
    @POST("api/delBlacklist")
    Observable<ListResult<String>> delBlackList(@Field("data") String delBlack);

    /**
     *  获取分享的文字
     */
    @FormUrlEncoded
    @POST("api/getConfig")
    Observable<ListResult<ShareBean>> getShareTitle(@Field("data") String share);

    /**
     *  检查原先的密码是否正确
     */
    @FormUrlEncoded
    @POST("api/checkPassword")
    Observable<ListResult<Object>> certPsw(@Field("data") String cert);

    /**
     *  获取绑定的验证码
     */
    @FormUrlEncoded
    @POST("api/sendSMSBindPhone")
    Observable<ListResult<Object>> getBindCert(@Field("data") String bind);

    /**
     *  绑定手机号
     */
    @FormUrlEncoded
    @POST("api/bindPhone")
    Observable<ListResult<Object>> bindPhone(@Field("data") String bind);

    /**
     *  获取修改绑定的验证码
     */
    @FormUrlEncoded
    @POST("api/sendSMSModifyPhone")
    Observable<ListResult<Object>> getAlterBindCert(@Field("data") String alterBind);

    /**
     *  忘记密码 验证验证码
     */
    @FormUrlEncoded
    @POST("api/vertifyFindPwd")
    Observable<ListResult<Object>> cert(@Field("data") String cert);

}
