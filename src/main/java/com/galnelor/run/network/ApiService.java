/*
 * Declares the Retrofit endpoints. Each is a POST whose Observable emits the server's HttpResult
 * envelope; HttpManager builds the implementation on its base URL, and enqueue unwraps the
 * envelope. Form methods send their FieldMap entries as url-encoded fields, so the callers choose
 * the field names.
 */
package com.galnelor.run.network;

import com.platform.dai.entity.CheckUpdateInfo;
import com.platform.dai.entity.ImagePathInfo;
import com.platform.dai.entity.PaoBuInfoHistoryInfo;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.entity.UserInfomation;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The server's API as the newer code calls it; paths are MyGlabal's where the older code makes
 * the same call.
 */
public interface ApiService {

    /**
     * The answer's data is left untyped as Object; callers only get success or the failure
     * message.
     */
    @FormUrlEncoded
    @POST("user/mob_verify")
    Observable<HttpResult<Object>> sendSmsCode(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("user/mob_login")
    Observable<HttpResult<UserInfo>> mobileLogin(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("user/bindmob")
    Observable<HttpResult<UserInfo>> bindMobile(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("user/wx_login")
    Observable<HttpResult<UserInfo>> wechatLogin(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("user/bindwx")
    Observable<HttpResult<UserInfo>> bindWechat(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("user/bindinv")
    Observable<HttpResult<Object>> submitInviteCode(@FieldMap Map<String, String> options);

    /**
     * Takes no parameters: the request carries only the headers HttpManager adds, including the
     * token once logged in.
     */
    @POST("gold/new_user")
    Observable<HttpResult<ZhuanZhuanGlodInfo>> fetchZhuanZhuanGoldInfo();

    @FormUrlEncoded
    @POST("user/send_cid")
    Observable<HttpResult<Object>> uploadClientId(@FieldMap Map<String, String> options);

    @POST("user/info")
    Observable<HttpResult<UserInfomation>> fetchUserInfo();

    @FormUrlEncoded
    @POST("run/upload")
    Observable<HttpResult<Object>> uploadRunRecord(@FieldMap Map<String, String> params);

    /**
     * data is a JSON array that Gson parses into the list.
     */
    @POST("run/list")
    Observable<HttpResult<List<PaoBuInfoHistoryInfo>>> getPaoBuHistory();

    /**
     * The envelope's data is parsed straight into the inner DataBean type.
     */
    @POST("apk")
    Observable<HttpResult<CheckUpdateInfo.DataBean>> checkUpdate();

    /**
     * Sends a single form field, task_id, as text.
     */
    @FormUrlEncoded
    @POST("zhuanzhuan/draw")
    Observable<HttpResult<ZhuanZhuanGlodInfo>> drawTask(@Field("task_id") String taskId);

    @POST("zhuanzhuan/sign")
    Observable<HttpResult<ZhuanZhuanGlodInfo>> signIn();

    /**
     * mul is sent as the form field mul, written as its decimal text; for example 2 becomes "2".
     */
    @FormUrlEncoded
    @POST("zhuanzhuan/sign/mul")
    Observable<HttpResult<ZhuanZhuanGlodInfo>> signMultiple(@Field("mul") int mul);

    /**
     * Multipart rather than form-encoded: the part carries its own field name and media type, as
     * ImageUploadApi builds them.
     */
    @Multipart
    @POST("image/upload")
    Observable<HttpResult<ImagePathInfo>> uploadImage(@Part MultipartBody.Part file);
}
