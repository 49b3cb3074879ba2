/*
 * Declares the server endpoints as a Retrofit service interface, so a Retrofit instance's create
 * method can turn each annotated method into an HTTP call against its base URL. Most endpoints
 * share one path and are told apart by the method query parameter fixed in the annotation. The
 * float-ball page uses ct and ac parameters instead, and the token check posts to the relative
 * path partner/auth. Each call sends its named parameters as form fields or query parameters, plus
 * a caller-supplied extMap whose entries go into the same request. Every method returns
 * Call<ResponseBody>, so no Gson conversion happens here and callers read and parse the raw body
 * themselves.
 */
package com.sdk.leoapplication.model.remote.api;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface Apis {

    /**
     * 判断手机号绑定手机
     *
     * @param phone
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.phoneIfBind")
    Call<ResponseBody> phoneIfBind(@Field("phone") String phone);

    /**
     * 一键登录
     *
     * @param process_id
     * @param token
     * @param authcode
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.oneLogin")
    Call<ResponseBody> oneKeyLogin(@Field("process_id") String process_id,
                                   @Field("token") String token,
                                   @Field("timestamp") String timestamp,
                                   @Field("is_h5") String is_h5,
                                   @Field("authcode") String authcode,
                                   @Field("partner_id") String partner_id,
                                   @Field("game_id") String game_id,
                                   @Field("game_pkg") String game_pkg,
                                   @FieldMap TreeMap<String, String> extMap);

    /**
     * Unlike checkOrderId, which posts order_id as a form field to pay.check, this variant sends a
     * GET to pay.check2 and puts order_id and every extMap entry in the query string. Retrofit
     * appends them after the method parameter already in the path, and the TreeMap keeps extMap
     * keys in ascending order. For example, with keys time and game_id the URL carries order_id
     * first, then game_id, then time.
     */
    @GET("?method=pay.check2")
    Call<ResponseBody> checkOrderId2(@Query("order_id") String order_id,
                                     @QueryMap TreeMap<String, String> extMap);

    /**
     * 上传图片
     *
     * @param image
     * @return
     */
    @POST("?method=kefu.upload.index&is_cdn=1&allow=pic")
    @Multipart
    Call<ResponseBody> uploadImage(@Part MultipartBody.Part image);

    /**
     * Posts the token and every extMap entry as one form body. Retrofit appends the map entries
     * after the named field and does not merge duplicate names, so if extMap also holds an
     * sdk_token key the body carries that name twice. With an empty extMap only sdk_token is sent.
     */
    @FormUrlEncoded
    @POST("?method=ball.redPack.getUserYearcard")
    Call<ResponseBody> getUserYearcard(@Field("sdk_token") String sdk_token, @FieldMap TreeMap<String, String> extMap);

    /**
     * Asks the hasRedPack endpoint about a role on a server. The four named fields go into the
     * body in parameter order, followed by the extMap entries sorted by key. A null type,
     * server_id or role_id is left out of the body rather than sent as an empty value, so the
     * server receives no field of that name at all.
     */
    @FormUrlEncoded
    @POST("?method=ball.redPack.hasRedPack")
    Call<ResponseBody> showRedPack(@Field("type") String type,
                                   @Field("server_id") String server_id,
                                   @Field("role_id") String role_id,
                                   @Field("sdk_token") String sdk_token,
                                   @FieldMap TreeMap<String, String> extMap);

    /**
     * Posts server_id, role_id and sdk_token, then the extMap entries, to createRoleRedPack. These
     * are the same fields, in the same order, as RedPackInit. The identifiers are plain strings,
     * so numeric ids must be turned into text by the caller; for example, role 1001 on server 7
     * goes out as role_id=1001 and server_id=7.
     */
    @FormUrlEncoded
    @POST("?method=ball.redPack.createRoleRedPack")
    Call<ResponseBody> createRoleRedPack(@Field("server_id") String server_id,
                                         @Field("role_id") String role_id,
                                         @Field("sdk_token") String sdk_token,
                                         @FieldMap TreeMap<String, String> extMap);

    /**
     * 广告操作记录
     *
     * @param action_type
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.advertActionLog")
    Call<ResponseBody> advertActionLog(@Field("advert_type") String action_type,
                                       @Field("advert_status") String status,
                                       @Field("sdk_token") String sdk_token,
                                       @FieldMap TreeMap<String, String> extMap);

    /**
     * 身份证实名认证
     *
     * @param sdk_token
     * @param identityName
     * @param identityCode
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.editIdCheck")
    Call<ResponseBody> authenticationByGov(@Field("sdk_token") String sdk_token,
                                           @Field("truename") String identityName,
                                           @Field("idno") String identityCode,
                                           @FieldMap TreeMap<String, String> extMap);

    /**
     * * 用户请求活动弹窗列表
     *
     * @param uid
     * @param sdk_token
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=platform.ActivityPopup.userActivityPopupList")
    Call<ResponseBody> userActivityPopupList(@Field("uid") String uid,
                                             @Field("sdk_token") String sdk_token,
                                             @FieldMap TreeMap<String, String> extMap);

    /*** 活动弹窗 操作记录入库
     **/
    @FormUrlEncoded
    @POST("?method=platform.ActivityPopup.activityPopupActionLog")
    Call<ResponseBody> activityPopupActionLog(@Field("uid") String uid,
                                              @Field("sdk_token") String sdk_token,
                                              @Field("action_type") int action_type,
                                              @Field("activity_popup_id") int activity_popup_id,
                                              @Field("show_number") int show_number,
                                              @FieldMap TreeMap<String, String> extMap);


    /**
     * 验证gamesdk
     *
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("partner/auth")
    Call<ResponseBody> loginVerifyToken(@FieldMap TreeMap<String, String> extMap);

    /**
     * 获取悬浮球页面地址
     */
    @GET("?ct=play&ac=h5sdk")
    Call<ResponseBody> showFloatBallUrl(@Query("partner_id") String partner_id,
                                        @Query("game_id") String game_id,
                                        @Query("game_pkg") String game_pkg,
                                        @Query("ad_code") String ad_code,
                                        @Query("version") String version,
                                        @Query("isApk") String isApk);


    /**
     * 判断是否显示VIP功能
     *
     * @param sdk_token
     * @param role_id
     * @param server_id
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.isShowVipInfo")
    Call<ResponseBody> showVipInfo(@Field("sdk_token") String sdk_token,
                                   @Field("roleid") String role_id,
                                   @Field("server_id") String server_id,
                                   @FieldMap TreeMap<String, String> extMap);

    /**
     * 发送短信验证码
     *
     * @param phone
     * @param uid
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.sendSmsCode")
    Call<ResponseBody> sendCode(@Field("phone") String phone,
                                @Field("uid") String uid,
                                @Field("type") String type,
                                @FieldMap TreeMap<String, String> extMap);

    /**
     * 手机登录
     *
     * @param phone
     * @param pwd
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.loginV4")
    Call<ResponseBody> registerByPhone(@Field("phone") String phone,
                                       @Field("code") String code,
                                       @Field("password") String pwd,
                                       @FieldMap TreeMap<String, String> extMap);

    /**
     * 手机登录
     *
     * @param phone
     * @param code
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.loginV4")
    Call<ResponseBody> registerByPhone(@Field("phone") String phone,
                                       @Field("code") String code,
                                       @FieldMap TreeMap<String, String> extMap);

    /**
     * 用户登陆
     *
     * @param username
     * @param pwd
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.login")
    Call<ResponseBody> userLogin(@Field("username") String username,
                                 @Field("password") String pwd,
                                 @FieldMap TreeMap<String, String> extMap);

    /**
     * 获取用户信息
     *
     * @param sdk_token
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.getUserInfo")
    Call<ResponseBody> floatBallGetUserInfo(@Field("sdk_token") String sdk_token, @FieldMap TreeMap<String, String> extMap);

    /**
     * 创建订单
     *
     * @param payUserId
     * @param partner_out
     * @param isHdPay
     * @param productId
     * @param productName
     * @param productDesc
     * @param totalFee
     * @param roleId
     * @param roleName
     * @param serverId
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=pay.order")
    Call<ResponseBody> requestOrderId(@Field("user_id") String payUserId,
                                      @Field("partner_out") String partner_out,
                                      @Field("is_hd_pay") String isHdPay,
                                      @Field("product_id") String productId,
                                      @Field("product_name") String productName,
                                      @Field("product_desc") String productDesc,
                                      @Field("money") String totalFee,
                                      @Field("role_id") String roleId,
                                      @Field("role_name") String roleName,
                                      @Field("cp_bill") String cp_bill,
                                      @Field("extension") String extension,
                                      @Field("server_id") String serverId,
                                      @Field("server_name") String serverName,
                                      @FieldMap TreeMap<String, String> extMap);


    /**
     * 下单成功验证
     *
     * @param id
     * @param extMap
     */
    @FormUrlEncoded
    @POST("?method=pay.check")
    Call<ResponseBody> checkOrderId(@Field("order_id") String id, @FieldMap TreeMap<String, String> extMap);

    /**
     * 修改密码
     *
     * @param psw
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.editPwd")
    Call<ResponseBody> modifyPsw(@Field("phone") String phone,
                                 @Field("code") String code,
                                 @Field("password") String psw,
                                 @FieldMap TreeMap<String, String> extMap);

    /**
     * 绑定手机
     *
     * @param phone
     * @param uid
     * @param code
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.bindPhone")
    Call<ResponseBody> bindPhone(@Field("phone") String phone,
                                 @Field("uid") String uid,
                                 @Field("code") String code,
                                 @FieldMap TreeMap<String, String> extMap);


    /**
     * 上报角色信息
     *
     * @param userId
     * @param userName
     * @param roleId
     * @param roleName
     * @param roleLev
     * @param serverId
     * @param serverName
     * @param event
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.log")
    Call<ResponseBody> reportRole(@Field("user_id") String userId,
                                  @Field("user_name") String userName,
                                  @Field("role_id") String roleId,
                                  @Field("role_name") String roleName,
                                  @Field("role_lev") String roleLev,
                                  @Field("server_id") String serverId,
                                  @Field("server_name") String serverName,
                                  @Field("type") String event,
                                  @FieldMap TreeMap<String, String> extMap);

    /**
     * 事件上报
     *
     * @param userId
     * @param userName
     * @param roleId
     * @param roleName
     * @param roleLev
     * @param serverId
     * @param serverName
     * @param event
     * @param eventName
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.log")
    Call<ResponseBody> reportEvent(@Field("user_id") String userId,
                                   @Field("user_name") String userName,
                                   @Field("role_id") String roleId,
                                   @Field("role_name") String roleName,
                                   @Field("role_lev") String roleLev,
                                   @Field("server_id") String serverId,
                                   @Field("server_name") String serverName,
                                   @Field("type") String event,
                                   @Field("event") String eventName,
                                   @FieldMap Map<String, String> extParam,
                                   @FieldMap TreeMap<String, String> extMap);

    /**
     * 事件上报
     *
     * @param event
     * @param eventName
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.log")
    Call<ResponseBody> reportEvent(@Field("type") String event,
                                   @Field("event") String eventName,
                                   @FieldMap Map<String, String> extParam,
                                   @FieldMap TreeMap<String, String> extMap);

    /**
     * 事件上报
     *
     * @param event
     * @param eventName
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.log")
    Call<ResponseBody> reportEvent(@Field("type") String event,
                                   @Field("event") String eventName,
                                   @FieldMap TreeMap<String, String> extMap);

    /**
     * 用户登出上报
     *
     * @param uid            用户的 UID
     * @param game_id        用户登陆的游戏 id
     * @param user_action_type
     * @param sess_id
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.reportedLoginout")
    Call<ResponseBody> uploadUserLoginout(@Field("uid") String uid,
                                          @Field("game_id") String game_id,
                                          @Field("user_action_type") String user_action_type,
                                          @Field("sess_id") String sess_id,
                                          @FieldMap TreeMap<String, String> extMap);

    /**
     * 初始化
     *
     * @param install
     * @param version
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.init")
    Call<ResponseBody> reportActive(@Field("install") String install,
                                    @Field("version") String version,
                                    @FieldMap TreeMap<String, String> extMap);


    /**
     * Posts the same user, role and server fields as reportRole, but to user.tipsOnline, with the
     * extra value under type. The names here use underscores, such as role_id and role_lev,
     * whereas showTips and showVipInfo send the role as roleid. Requests for the two groups cannot
     * be built from one shared set of field names.
     */
    @FormUrlEncoded
    @POST("?method=user.tipsOnline")
    Call<ResponseBody> tipsOnline(@Field("user_id") String user_id,
                                  @Field("user_name") String user_name,
                                  @Field("type") String type,
                                  @Field("role_id") String role_id,
                                  @Field("role_name") String role_name,
                                  @Field("role_lev") String role_lev,
                                  @Field("server_id") String server_id,
                                  @Field("server_name") String server_name,
                                  @FieldMap TreeMap<String, String> extMap);

    /**
     * Only the annotation value reaches the request; the Java parameter name does not. Here the
     * role goes out as roleid, matching showVipInfo, and in advertActionLog the parameter
     * action_type is sent as advert_type. Renaming a Java parameter changes nothing on the wire,
     * while editing an annotation string changes the field the server receives.
     */
    @FormUrlEncoded
    @POST("?method=user.showTips")
    Call<ResponseBody> showTips(@Field("uid") String uid,
                                @Field("sdk_token") String sdk_token,
                                @Field("roleid") String roleid,
                                @Field("server_id") String server_id,
                                @FieldMap TreeMap<String, String> extMap);

    /**
     * Sends the same server_id, role_id and sdk_token fields as createRoleRedPack and showRedPack;
     * only the method parameter ball.redPack.init differs. As with every call here, the response
     * comes back as a raw body, so the shape of its content is fixed only by the caller that
     * parses it.
     */
    @FormUrlEncoded
    @POST("?method=ball.redPack.init")
    Call<ResponseBody> RedPackInit(@Field("server_id") String server_id,
                                   @Field("role_id") String role_id,
                                   @Field("sdk_token") String sdk_token,
                                   @FieldMap TreeMap<String, String> extMap);

    /**
     * Posts an order identifier with the session token to buyCard. Unlike pay.check2, which puts
     * order_id in the URL, here it travels in the form body, so it does not appear in the request
     * line.
     */
    @FormUrlEncoded
    @POST("?method=ball.redPack.buyCard")
    Call<ResponseBody> buyCard(@Field("sdk_token") String sdk_token,
                               @Field("order_id") String order_id,
                               @FieldMap TreeMap<String, String> extMap);


    /**
     * token登录
     *
     * @param uid
     * @param sdk_token
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.tokenLogin")
    Call<ResponseBody> tokenLogin(@Field("user_id") String uid,
                                  @Field("sdk_token") String sdk_token,
                                  @FieldMap TreeMap<String, String> extMap);

    /**
     * 获取随机账号
     *
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.getRandUser")
    Call<ResponseBody> randomRegister(@FieldMap TreeMap<String, String> extMap);


    /**
     * 用户注册
     *
     * @param username
     * @param password
     * @param extMap
     * @return
     */
    @FormUrlEncoded
    @POST("?method=user.userReg")
    Call<ResponseBody> accountRegister(@Field("username") String username,
                                       @Field("password") String password,
                                       @FieldMap TreeMap<String, String> extMap);

}
