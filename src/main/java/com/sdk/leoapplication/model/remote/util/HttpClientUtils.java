/*
 * Wraps each server endpoint of the SDK in one asynchronous method. Each method gets a Retrofit
 * client for the gateway base URL, creates the Apis proxy, fills in that endpoint's arguments and
 * enqueues the call. Most methods attach the shared parameter map from SdkManager's
 * getPublicParams; a few instead read single values from the SDK or channel config, or take a map
 * from the caller. Passwords are MD5-hashed through MD5Util and lowercased before sending. Every
 * enqueued callback passes the call and its response or error unchanged to the caller's
 * HttpClientCallback, so this class never parses bodies or retries; one shared instance is reached
 * through getInstance.
 */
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

/**
 * Holds no state between calls apart from the static instance field, so any method can be called
 * without first calling another one here.
 */
public class HttpClientUtils {

    /**
     * Base for every RetrofitClient request here. The three show methods append a query string to
     * it, so RetrofitClient.getInstance receives a different base string for them;
     * showFloatBallUrl does not use this constant at all.
     */
    private static final String BASE_URL = "https://gateway.example/";

    /**
     * Config keys: showFloatBallUrl and oneKeyLogin read the first three through
     * SdkManager.readSdkConfig, and showFloatBallUrl reads AD_CODE through readChannelConfig, to
     * pass those values as separate request arguments.
     */
    private static final String PARTNER_ID = "partner_id";
    private static final String GAME_ID = "game_id";
    private static final String GAME_PKG = "game_pkg";
    private static final String AD_CODE = "ad_code";

    /**
     * Set lazily by create() and null until the first getInstance call; nothing here resets it.
     */
    private static HttpClientUtils instance;

    /**
     * Checks instance again while holding the class lock, so two threads that both saw null in
     * getInstance still share the object built by whichever thread took the lock first.
     */
    private static HttpClientUtils create() {
        synchronized (HttpClientUtils.class) {
            if (instance == null) {
                instance = new HttpClientUtils();
            }
            return instance;
        }
    }

    /**
     * The fast path reads the field without locking; only when it is still null does the call go
     * through the synchronized create().
     */
    public static HttpClientUtils getInstance() {
        return instance == null ? create() : instance;
    }


    public void reportActive(String install, String version, final HttpClientCallback
            httpClientCallback) {
        // This local variable holds the SdkManager singleton and hides the static field of the
        // same name inside the method; its getPublicParams result is the same map the
        // getPublicParams helper below would return.
        SdkManager instance = SdkManager.getInstance();
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .reportActive(install, version, instance.getPublicParams()).enqueue(new Callback<ResponseBody>() {
            // Retrofit calls onResponse for any HTTP reply, including error status codes, so the
            // caller must check response.isSuccessful() itself; onFailure is used only when no
            // response was obtained. Neither path checks httpClientCallback for null.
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


    public void showFloatBallUrl(String version, final HttpClientCallback
            httpClientCallback) {
        // Unlike the other endpoints, this one goes through Retrofit2Client with no base URL
        // argument and sends no public param map. Partner, game and package ids come from the SDK
        // config, the ad code comes from the channel config, and the last argument is the fixed
        // string "1".
        Retrofit2Client.getInstance().create(Apis.class)
                .showFloatBallUrl(SdkManager
                        .readSdkConfig(PARTNER_ID), SdkManager.readSdkConfig(GAME_ID), SdkManager.readSdkConfig(GAME_PKG),
                        SdkManager.readChannelConfig(AD_CODE), version, "1").enqueue(new Callback<ResponseBody>() {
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
     * @param username
     * @param psw
     */
    public void accountRegister(String username, String psw, final HttpClientCallback
            httpClientCallback) {
        // The password is never sent as given: MD5Util.encode hashes it and the result is
        // lowercased, so the request carries the lowercased hash string whatever case the helper
        // returns.
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .accountRegister(username, MD5Util.encode(psw).toLowerCase(), getPublicParams()).enqueue(new Callback<ResponseBody>() {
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

    public void registerByPhone(boolean withPassword, String phone, String code, String psw, final HttpClientCallback
            httpClientCallback) {
        // withPassword chooses between two Apis overloads. With true, psw is hashed by MD5Util.md5
        // (not encode, as in the other password methods) and lowercased. With false, psw is never
        // read and may be null. Either way the one resulting Call is enqueued below.
        Call<ResponseBody> call = withPassword ? RetrofitClient.getInstance(BASE_URL)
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
        // Sends only the phone number, with no public param map attached.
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
        // Uses the same encode-then-lowercase step as accountRegister and modifyPsw. Changing one
        // of them without the others would send differently formed password values for the same
        // account.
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
        // userId and token are sent unchanged, with no hashing, together with the public params.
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
     * @param processId
     * @param token
     * @param isH5
     * @param authCode
     */
    public void oneKeyLogin(String processId, String token, String isH5,
                            String authCode, final HttpClientCallback
                                    httpClientCallback) {
        // Adds a timestamp made by System.currentTimeMillis() as a decimal string of milliseconds.
        // It is taken when the call is built, not when it is sent. The partner, game and package
        // ids from the SDK config are sent as their own arguments next to the public param map.
        RetrofitClient.getInstance(BASE_URL)
                .create(Apis.class)
                .oneKeyLogin(processId, token, System.currentTimeMillis() + "", isH5,
                        authCode, SdkManager.readSdkConfig(PARTNER_ID), SdkManager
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
     * @param code
     * @param password
     */
    public void modifyPsw(String phone, String code, String password, final HttpClientCallback
            httpClientCallback) {
        // The new password goes through the same encode-and-lowercase step as login and
        // registration; phone and code are sent unchanged.
        RetrofitClient.getInstance(BASE_URL)
                .create(Apis.class)
                .modifyPsw(phone, code, MD5Util.encode(password).toLowerCase(), getPublicParams())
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
     * @param uid
     * @param type
     */
    public void sendCode(String phone, String uid, String type, final HttpClientCallback
            httpClientCallback) {
        // Nothing here validates phone, uid or type, so empty or null values are passed straight
        // to Apis.
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).sendCode(phone, uid, type,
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
     * @param sdkToken
     * @param trueName
     * @param idNo
     */
    public void authenticationByGov(String sdkToken, String trueName, String idNo, final HttpClientCallback
            httpClientCallback) {
        // The name and ID number are passed as plain arguments without hashing; only sdkToken ties
        // the request to a user.
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).authenticationByGov(sdkToken,
                trueName, idNo, getPublicParams()).enqueue(new Callback<ResponseBody>() {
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
     * @param phone
     * @param uid
     * @param code
     */
    public void bindPhone(String phone, String uid, String code, final HttpClientCallback
            httpClientCallback) {
        // Same argument shape as sendCode: phone, uid and verification code, plus the public
        // params.
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .bindPhone(phone, uid, code, getPublicParams()).enqueue(new Callback<ResponseBody>() {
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
     * @param type
     */
    public void tipsOnline(UserInfo info, RoleParam role, String type,
                           final HttpClientCallback httpClientCallback) {
        // info and role are dereferenced while the arguments are built, so both must be non-null;
        // a null throws on the calling thread before any request is enqueued.
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .tipsOnline(info.getUserId(), info.getUserName(), type, role.getRoleId(),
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
        // Passes role.getRoleLevel() exactly as returned, whereas the overload below converts it
        // to a String. Both info and role must be non-null.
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
        // In this overload the caller's treeMap replaces getPublicParams(), so the caller decides
        // which shared params go with the report.
        Call<ResponseBody> call;
        // A null role is accepted: its five fields are sent as empty strings. info is still
        // dereferenced in both branches, so it must be non-null.
        if (role == null) {
            call = RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                    .reportRole(info.getUserId(),info.getUserName(), "", "", "", "", "", stage, treeMap);
        } else {
            // getRoleLevel() + "" yields the level's string form; for example, a level of 35 is
            // sent as "35".
            call = RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                    .reportRole(info.getUserId(),info.getUserName(), role.getRoleId(), role.getRoleName(),
                            role.getRoleLevel() + "", role.getServerId(), role.getServerName(), stage, treeMap);
        }
        // Both branches meet at this one enqueue, so the callback wiring is the same whether or
        // not role was null.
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
    public void uploadUserLoginout(String uid, String gameId, String userActionType, String sessId, final HttpClientCallback
            httpClientCallback) {
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .uploadUserLoginout(uid, gameId, userActionType, sessId, getPublicParams()).enqueue(new Callback<ResponseBody>() {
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
    public void reportEvent(UserInfo info, RoleParam role, String event,String eventName, Map<String, String> map, final HttpClientCallback
            httpClientCallback) {
        // Starts null and is set by at most one of the three branches below.
        Call<ResponseBody> call = null;
        if (map != null && role != null && info != null) {
            // Full report with user, role and map fields; all three of map, role and info must be
            // present to take this branch.
            call = RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                    .reportEvent(info.getUserId(), info.getUserName(), role.getRoleId(),
                            role.getRoleName(), role.getRoleLevel(), role.getServerId(),
                            role.getServerName(), event, eventName, map, getPublicParams());
        } else if (map == null && role == null) {
            // With both map and role null, only event and eventName go out with the public params;
            // info is not read here, so it may be null.
            call = RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                    .reportEvent(event, eventName, getPublicParams());
        } else if (map != null && role == null) {
            // A map without a role is sent without any user or role fields; info is not read in
            // this branch either.
            call = RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                    .reportEvent(event, eventName, map, getPublicParams());
        }
        // Any combination no branch matches, such as a role given with a null map, or map and role
        // given with a null info, returns here without contacting the server and without calling
        // either method of httpClientCallback.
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
     * @param uid             用户id
     * @param sdkToken        用户的 sdk_token
     * @param actionType      操作类型
     * @param activityPopupId 活动弹窗id
     * @param showNumber      展示次数
     */
    public void activityPopupActionLog(String uid, String sdkToken, int actionType, int activityPopupId, int showNumber, final HttpClientCallback
            httpClientCallback) {
        // The popup id, action type and show count are passed straight through; no range check is
        // made, so zero or negative values are sent as they are.
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).activityPopupActionLog(uid, sdkToken, actionType, activityPopupId, showNumber,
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
     * @param sdkToken
     */
    public void floatBallGetUserInfo(String sdkToken, final HttpClientCallback
            httpClientCallback) {
        // Sends only the SDK token and the public params; no uid is passed, unlike
        // userActivityPopupList.
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).floatBallGetUserInfo(sdkToken,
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
     * @param uid
     */
    public void userActivityPopupList(String uid, String sdkToken, final HttpClientCallback
            httpClientCallback) {
        // Takes both uid and sdkToken, and sends them as separate arguments.
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).userActivityPopupList(uid,
                sdkToken, getPublicParams()).enqueue(new Callback<ResponseBody>() {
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
     * @param sdkToken
     */
    public void getUserYearcard(String sdkToken, final HttpClientCallback
            httpClientCallback) {
        // Same token-only shape as floatBallGetUserInfo.
        RetrofitClient.getInstance(BASE_URL).create(Apis.class).getUserYearcard(sdkToken,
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
        // The order id is taken from the caller as given; this method does not check it or call
        // checkOrderId.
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
     * @param serverId
     * @param roleId
     * @param sdkToken
     * @param httpClientCallback
     */
    public void createRoleRedPack(String serverId, String roleId, String sdkToken, final
    HttpClientCallback httpClientCallback) {
        // Unlike showRedPack, this takes the server and role ids as plain strings and uses the
        // unmodified base URL.
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .createRoleRedPack(serverId, roleId, sdkToken, getPublicParams()).enqueue(new Callback<ResponseBody>() {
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
     * @param type
     * @param sdkToken
     * @param httpClientCallback
     */
    public void showRedPack(RoleParam roleParam, String type, String
            sdkToken, final
                            HttpClientCallback httpClientCallback) {
        // Shares the query-suffixed base string with showTips and showVipInfo. roleParam must be
        // non-null because its server and role ids are read while the call is built; here the
        // server id comes before the role id.
        RetrofitClient.getInstance(BASE_URL + "?method=pay.pay").create(Apis.class).showRedPack(type, roleParam.getServerId(),
                roleParam.getRoleId(), sdkToken, getPublicParams()).enqueue(new Callback<ResponseBody>() {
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

    public void showTips(RoleParam roleParam, String uid, String sdkToken, final HttpClientCallback httpClientCallback) {
        // The argument order differs from showRedPack: the role id comes before the server id,
        // after uid and sdkToken.
        RetrofitClient.getInstance(BASE_URL + "?method=pay.pay").create(Apis.class).showTips(uid, sdkToken, roleParam.getRoleId(), roleParam.getServerId(),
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

    public void showVipInfo(RoleParam roleParam, String sdkToken, final HttpClientCallback httpClientCallback) {
        // Same query-suffixed base and role-then-server order as showTips, but without the uid.
        RetrofitClient.getInstance(BASE_URL + "?method=pay.pay").create(Apis.class)
                .showVipInfo(sdkToken, roleParam.getRoleId(), roleParam.getServerId(),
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

    public void requestOrderId(String userId, PayParam payParam, final HttpClientCallback
            httpClientCallback) {
        // The partner flag, pay flag and price are converted to text with String.valueOf, whatever
        // their types. The other PayParam fields go as their getters return them. payParam must be
        // non-null, and userId is passed separately from payParam's role and server fields.
        RetrofitClient.getInstance(BASE_URL).create(Apis.class)
                .requestOrderId(userId, String.valueOf(payParam.getPartner_out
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
        // Sends only the order id string with the public params; the id is not validated here.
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
        // Sends no fixed arguments: every field comes from getPublicParamsForPartner(configMap),
        // so the request contents depend on the caller's map and on how SdkManager builds the
        // result from it.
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


    /**
     * Delegates to SdkManager on each call, so every request uses whatever values SdkManager holds
     * at the moment the call is built, not when it is sent.
     */
    public TreeMap<String, String> getPublicParams() {
        return SdkManager.getInstance().getPublicParams();
    }

    /**
     * Works like getPublicParams, but hands the caller's configMap to SdkManager, which builds the
     * returned map from it.
     */
    public TreeMap<String, String> getPublicParamsForPartner(Map<String, String> configMap) {
        return SdkManager.getInstance().getPublicParamsForPartner(configMap);
    }

    /**
     * Caller-side receiver for every request here. Retrofit invokes exactly one of its two methods
     * for each call that was enqueued.
     */
    public interface HttpClientCallback {
        /**
         * Also receives non-2xx replies; for those, response.body() is null and
         * response.errorBody() holds the content.
         */
        void onResponse(Call<ResponseBody> call, Response<ResponseBody> response);

        /**
         * t is the throwable Retrofit reports, for example an IOException when the connection
         * fails or the call was cancelled.
         */
        void onFailure(Call<ResponseBody> call, Throwable t);
    }

}
