package com.sdk.leoapplication.model.remote.util;

import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.Retrofit2Client;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.MD5Util;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpClientUtils {

    private static final String BASE_URL = "https://gateway.example/";

    private static final String PARTNER_ID = "partner_id";
    private static final String GAME_ID = "game_id";
    private static final String GAME_PKG = "game_pkg";
    private static final String AD_CODE = "ad_code";

    private static HttpClientUtils instance;

    private static HttpClientUtils create() {
        synchronized (HttpClientUtils.class) {
            if (instance == null) {
                instance = new HttpClientUtils();
            }
            return instance;
        }
    }

    public static HttpClientUtils getInstance() {
        return instance == null ? create() : instance;
    }


    public void reportActive(String appId, String channelId, final HttpClientCallback
            httpClientCallback) {
        SdkManager instance = SdkManager.getInstance();
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .reportActive(appId, channelId, instance.getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }


    public void showFloatBallUrl(String tabId, final HttpClientCallback
            httpClientCallback) {
        Retrofit2Client.getInstance().create(Apis.class)
                .showFloatBallUrl(SdkManager
                        .readSdkConfig(PARTNER_ID), SdkManager.readSdkConfig(GAME_ID), SdkManager.readSdkConfig(GAME_PKG),
                        SdkManager.readChannelConfig(AD_CODE), tabId, "1").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 账号注册
     *
     * @param phone
     * @param psw
     */
    public void accountRegister(String phone, String psw, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .accountRegister(phone, MD5Util.encode(psw).toLowerCase(), getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 注册
     *
     * @param isLoadCode
     * @param code
     * @param phone
     * @param psw
     */

    public void registerByPhone(boolean isLoadCode, String phone, String code, String psw, final HttpClientCallback
            httpClientCallback) {
        Call<ResponseBody> call = isLoadCode ? RetrofitClient.getInstance(BASE_URL)
                .create(Apis.class).registerByPhone(phone, code, MD5Util.md5(psw).toLowerCase(),
                        getPublicParams()) : RetrofitClient.getInstance(BASE_URL).create(Apis.class).registerByPhone(phone, code, getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    public void phoneIfBind(String phone, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).phoneIfBind(phone).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 登录
     *
     * @param account
     * @param psw
     */
    public void userLogin(String account, String psw, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .userLogin(account, MD5Util.encode(psw).toLowerCase(), getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }


    /**
     * 登录
     *
     * @param userId
     * @param token
     */
    public void tokenLogin(String userId, String token, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .tokenLogin(userId, token, getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }


    /**
     * 登录
     *
     * @param osType
     * @param channel
     * @param channelType
     * @param token
     */
    public void oneKeyLogin(String osType, String channel, String channelType,
                            String token, final HttpClientCallback
                                    httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL)
                .create(Apis.class)
                .oneKeyLogin(osType, channel, System.currentTimeMillis() + "", channelType,
                        token, SdkManager.readSdkConfig(PARTNER_ID), SdkManager
                                .readSdkConfig(GAME_ID), SdkManager.readSdkConfig(GAME_PKG), getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        httpClientCallback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        httpClientCallback.onFailure(call, t);
                    }
                });

    }


    /**
     * 修改密码
     *
     * @param phone
     * @param server_user_id
     * @param password
     */
    public void modifyPsw(String phone, String server_user_id, String password, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL)
                .create(Apis.class)
                .modifyPsw(phone, server_user_id, MD5Util.encode(password).toLowerCase(), getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        httpClientCallback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        httpClientCallback.onFailure(call, t);
                    }
                });
    }

    /**
     * 发验证码
     *
     * @param phone
     * @param smsType
     * @param utype
     */
    public void sendCode(String phone, String smsType, String utype, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).sendCode(phone, smsType, utype,
                getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 验证实名认证
     *
     * @param name
     * @param cardnum
     * @param token
     */
    public void authenticationByGov(String name, String cardnum, String token, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).authenticationByGov(name,
                cardnum, token, getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 提交绑定手机
     *
     * @param user_id
     * @param mobile
     * @param smsCode
     */
    public void bindPhone(String user_id, String mobile, String smsCode, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .bindPhone(user_id, mobile, smsCode, getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }
    /**
     * 申请客服接通
     *
     * @param desc
     */
    public void tipsOnline(UserInfo info, RoleParam role, String desc,
                           final HttpClientCallback httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .tipsOnline(info.getUserId(), info.getUserName(), desc, role.getRoleId(),
                        role.getRoleName(), role.getRoleLevel(), role.getServerId(), role.getServerName(),getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        httpClientCallback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        httpClientCallback.onFailure(call, t);
                    }
                });
    }

    /**
     * 上传角色登录日志
     */
    public void reportRole(UserInfo info, RoleParam role, String stage, final HttpClientCallback httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .reportRole(info.getUserId(),info.getUserName(),role.getRoleId(), role.getRoleName(),
                        role.getRoleLevel(), role.getServerId(),
                        role.getServerName(), stage, getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 上传角色登录日志
     */
    public void reportRole(UserInfo info, RoleParam role, String stage, TreeMap<String,String> treeMap, final HttpClientCallback httpClientCallback) {
        Call<ResponseBody> call;
        if (role == null) {
            call = RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                    .reportRole(info.getUserId(),info.getUserName(), "", "", "", "", "", stage, treeMap);
        } else {
            call = RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                    .reportRole(info.getUserId(),info.getUserName(), role.getRoleId(), role.getRoleName(),
                            role.getRoleLevel() + "", role.getServerId(), role.getServerName(), stage, treeMap);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 上报玩家登出
     */
    public void uploadUserLoginout(String partner_out, String is_udid_encrypt, String partner_out2, String userName, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .uploadUserLoginout(partner_out, is_udid_encrypt, partner_out2, userName, getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 上传自定义事件
     */
    public void reportEvent(UserInfo info, RoleParam role, String event,String eventDesc, Map<String, String> map, final HttpClientCallback
            httpClientCallback) {
        Call<ResponseBody> call = null;
        if (map != null && role != null && info != null) {
            call = RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                    .reportEvent(info.getUserId(), info.getUserName(), role.getRoleId(),
                            role.getRoleName(), role.getRoleLevel(), role.getServerId(),
                            role.getServerName(), event, eventDesc, map, getPublicParams());
        } else if (map == null && role == null) {
            call = RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                    .reportEvent(event, eventDesc, getPublicParams());
        } else if (map != null && role == null) {
            call = RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                    .reportEvent(event, eventDesc, map, getPublicParams());
        }
        if(call == null){
            return;
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 弹窗行为日志上报
     *
     * @param activityId  活动id
     * @param uid         用户id
     * @param operateType 操作类型
     * @param popupType   弹窗类型
     * @param action      操作
     */
    public void activityPopupActionLog(String activityId, String uid, int operateType, int popupType, int action, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).activityPopupActionLog(activityId, uid, operateType, popupType, action,
                getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 悬浮球获取用户信息
     *
     * @param partner_out
     */
    public void floatBallGetUserInfo(String partner_out, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).floatBallGetUserInfo(partner_out,
                getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 获取用户活动弹窗列表
     *
     * @param partner_out
     */
    public void userActivityPopupList(String partner_out, String os_type, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).userActivityPopupList(partner_out,
                os_type, getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 获取年卡信息
     *
     * @param username
     */
    public void getUserYearcard(String username, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).getUserYearcard(username,
                getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 购买年卡
     *
     * @param sdk_token
     * @param order_id
     */
    public void buyCard(String sdk_token, String order_id, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).buyCard(sdk_token, order_id,
                getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    /**
     * 创建红包
     *
     * @param zone_id
     * @param game_user_id
     * @param num
     * @param httpClientCallback
     */
    public void createRoleRedPack(String zone_id, String game_user_id, String num, final
    HttpClientCallback httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .createRoleRedPack(zone_id, game_user_id, num, getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });

    }

    /**
     * 显示红包
     *
     * @param roleParam
     * @param red_code
     * @param offline_code
     * @param httpClientCallback
     */
    public void showRedPack(RoleParam roleParam, String red_code, String
            offline_code, final
                            HttpClientCallback httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL + "?method=pay.pay").create(Apis.class).showRedPack(red_code, roleParam.getServerId(),
                roleParam.getRoleId(), offline_code, getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });

    }

    public void showTips(RoleParam roleParam, String orderType, String productId, final HttpClientCallback httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL + "?method=pay.pay").create(Apis.class).showTips(orderType, productId, roleParam.getRoleId(), roleParam.getServerId(),
                getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    public void showVipInfo(RoleParam roleParam, String userName, final HttpClientCallback httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL + "?method=pay.pay").create(Apis.class)
                .showVipInfo(userName, roleParam.getRoleId(), roleParam.getServerId(),
                        getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });

    }

    public void requestOrderId(String memberName, PayParam payParam, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .requestOrderId(memberName, String.valueOf(payParam.getPartner_out
                                ()), String.valueOf(payParam.getIs_pay()), payParam.getProductId(), payParam.getProductName(),
                        payParam.getProductDesc(), String.valueOf(payParam.getPrice()),
                        payParam.getRoleId(), payParam.getRoleName(), payParam.getCpBill(),
                        payParam.getExtension(), payParam.getServerId(), payParam.getServerName(),getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        httpClientCallback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        httpClientCallback.onFailure(call, t);
                    }
                });
    }

    public void checkOrderId(String orderId, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .checkOrderId(orderId,getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }

    public void loginVerifyToken(Map<String, String> configMap, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .loginVerifyToken(getPublicParamsForPartner(configMap)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpClientCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpClientCallback.onFailure(call, t);
            }
        });
    }


    public TreeMap<String, String> getPublicParams() {
        TreeMap<String, String> cfg = SdkManager.getInstance().getPublicParams();
        return cfg;
    }

    public TreeMap<String, String> getPublicParamsForPartner(Map<String, String> configMap) {
        TreeMap<String, String> cfg = SdkManager.getInstance().getPublicParamsForPartner(configMap);
        return cfg;
    }

    public interface HttpClientCallback {
        void onResponse(Call<ResponseBody> call, Response<ResponseBody> response);

        void onFailure(Call<ResponseBody> call, Throwable t);
    }

}
