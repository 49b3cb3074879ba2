/*
 * Loads two JSON config files from assets into static key-value maps, answers config lookups with
 * defaults, builds signed request parameters and picks the SDK implementation. init must run
 * first; until then every readSdkConfig and readChannelConfig call returns its default, readSDK
 * yields "100" and initChannel creates GameSdkImpl. Signing sorts parameters by key and
 * URL-encodes them into a query string. It then appends ConstantUtil.KEY and takes an MD5 hash
 * with the last character removed. getPublicParams writes into the shared paramMap field, signs it
 * through createSign and is synchronized.
 */
package com.sdk.leoapplication;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.leoapplication.proxy.sdk.ChannelSdkImpl;
import com.sdk.leoapplication.proxy.sdk.GameSdkImpl;
import com.sdk.leoapplication.proxy.sdk.SdkImpl;
import com.sdk.leoapplication.util.DeviceUtil;
import com.sdk.leoapplication.util.MD5Util;
import com.sdk.leoapplication.util.NetWorkCheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {

    private static SdkManager instance = null;

    /**
     * Filled by init from the game config and by saveSdkConfig; being a TreeMap, it keeps its keys
     * sorted.
     */
    private static final Map<String, String> SDK_PARAMS_MAP = new TreeMap<>();
    /**
     * Filled only by init from the channel config and read through readChannelConfig.
     */
    private static final Map<String, String> SDK_CHANNEL_MAP = new TreeMap<>();
    /**
     * Holds the raw text of the last config file read; init reuses it for both files and puts it
     * into parse-error messages.
     */
    private String result;
    private boolean tokenFlag;
    /**
     * Rebuilt on each getPublicParams call; createSign signs whatever it holds at that moment.
     */
    private TreeMap<String, String> paramMap = new TreeMap<>();


    private SdkManager() {
    }

    //单例模式
    public static SdkManager getInstance() {
        if (null == instance) {
            instance = new SdkManager();
        }
        return instance;
    }
    public boolean isTokenFlag() {
        return tokenFlag;
    }

    public void setTokenFlag(boolean tokenFlag) {
        this.tokenFlag = tokenFlag;
    }

    /**
     * 初始化从assets读出的配置文件。
     *
     * @param context 传入Android系统提供的上下文对象
     */
    public void init(Context context) {
        // Each failure stops startup: an unreadable file throws NullPointerException, and JSON
        // that cannot be parsed throws RuntimeException carrying the raw text.
        try {
            InputStream is = context.getAssets().open("357pk_game.json");
            InputStreamReader reader = new InputStreamReader(is, "utf-8");
            int ch = 0;
            StringBuilder sb = new StringBuilder();
            // Reads one char at a time through a UTF-8 reader, so multibyte characters are decoded
            // by the reader.
            while ((ch = reader.read()) != -1) {
                sb.append((char) ch);
            }
            result = sb.toString();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new NullPointerException("读取SDK配置文件失败");
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // optString turns non-string values into text, so a number 5 is stored as "5"; any
                // key already in the map, such as one set by saveSdkConfig, is overwritten.
                SDK_PARAMS_MAP.put(key, jsonObject.optString(key));
            }
            Log.i("mira","SDK_PARAMS_MAP:"+SDK_PARAMS_MAP.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("解析SDK配置文件失败：" + result);
        }

        try {
            InputStream is = context.getAssets().open("357pk_channel.json");
            byte[] buffer = new byte[is.available()];
            StringBuilder sb = new StringBuilder();
            while (is.read(buffer) != -1) {
                sb.append(new String(buffer, "utf-8"));
            }
            result = sb.toString();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new NullPointerException("读取CHANNEL配置文件失败");
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Same loading as the game config, but into the channel map.
                SDK_CHANNEL_MAP.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("解析CHANNEL配置文件失败：" + result);
        }
    }

    /**
     * If the game config's ad_code is empty or "test", the channel config's ad_code is used; any
     * other value is returned as is, and if both are missing the result is "".
     */
    public static String readAdCode() {
        String adCode = readSdkConfig("ad_code");
        if (null == adCode || TextUtils.isEmpty(adCode) || adCode.equals("test")) {
            adCode = readChannelConfig("ad_code");
        }
        return adCode;
    }
    /**
     * Returns useSdk, with an empty value or "test" mapped to "100"; initChannel treats "100" as
     * GameSdkImpl and anything else as ChannelSdkImpl.
     */
    public static String readSDK() {
        String useCode = readSdkConfig("useSdk");
        if (null == useCode || TextUtils.isEmpty(useCode) || useCode.equals("test")) {
            useCode = "100";
        }
        return useCode;
    }

    /**
     * 获取标准部分参数
     */
    public synchronized TreeMap<String, String> getPublicParams() {
        // A fresh map replaces paramMap on each call, so keys from an earlier call never enter the
        // signature.
        paramMap = new TreeMap<>();
        paramMap.put("game_id", SdkManager.readSdkConfig("game_id"));
        paramMap.put("game_pkg", SdkManager.readSdkConfig("game_pkg"));
        paramMap.put("partner_id", SdkManager.readSdkConfig("partner_id"));
        paramMap.put("ad_code", SdkManager.readAdCode());
        paramMap.put("uuid", DeviceUtil.getImei());
        paramMap.put("onekey", DeviceUtil.getOneDeviceId());
        paramMap.put("oaid", DeviceUtil.getOaid());
        paramMap.put("is_emulator", DeviceUtil.isEmulator()?"1":"0");
        paramMap.put("sess_id", SDK.getInstance().getSessionId());
        paramMap.put("dname", DeviceUtil.getDeviceName());
        paramMap.put("net_type", NetWorkCheck.getNetWork(SDK.getInstance().getApplication()));
        paramMap.put("os_ver", Build.VERSION.RELEASE);
        paramMap.put("sdk_ver", "1.0.0");
        paramMap.put("game_ver", DeviceUtil.getVersionName());
        paramMap.put("ver_code", DeviceUtil.getVersionCode());
        paramMap.put("device", "1");
        // time is epoch milliseconds, so two calls give different signatures.
        paramMap.put("time", System.currentTimeMillis() + "");
        // sign is computed before it is inserted, so the signature covers every other key but not
        // itself.
        paramMap.put("sign", createSign());
        return paramMap;
    }

    /**
     * 获取标准部分参数
     */
    public TreeMap<String, String> getPublicParamsForPartner(Map<String, String> params) {
        // Caller entries are copied first, skipping empty keys, and the standard keys then
        // overwrite any caller value with the same name; unlike getPublicParams, ad_code comes
        // straight from the channel config.
        TreeMap treeMap = new TreeMap();
        List<Map.Entry<String, String>> entries =
                new ArrayList<Map.Entry<String, String>>(params.entrySet());
        for (Map.Entry<String, String> entry : entries) {
            if (!TextUtils.isEmpty(entry.getKey()))
                treeMap.put(entry.getKey(), entry.getValue());
        }
        treeMap.put("game_id", SdkManager.readSdkConfig("game_id"));
        treeMap.put("game_pkg", SdkManager.readSdkConfig("game_pkg"));
        treeMap.put("partner_id", SdkManager.readSdkConfig("partner_id"));
        treeMap.put("ad_code", SdkManager.readChannelConfig("ad_code"));
        treeMap.put("uuid", DeviceUtil.getImei());
        treeMap.put("onekey", DeviceUtil.getOneDeviceId());
        treeMap.put("oaid", DeviceUtil.getOaid());
        treeMap.put("is_emulator", DeviceUtil.isEmulator()?"1":"0");
        treeMap.put("sess_id", SDK.getInstance().getSessionId());
        treeMap.put("dname", DeviceUtil.getDeviceName());
        treeMap.put("net_type", NetWorkCheck.getNetWork(SDK.getInstance().getApplication()));
        treeMap.put("os_ver", Build.VERSION.RELEASE);
        treeMap.put("sdk_ver", "1.0.0");
        treeMap.put("game_ver", DeviceUtil.getVersionName());
        treeMap.put("ver_code", DeviceUtil.getVersionCode());
        treeMap.put("device", "1");
        treeMap.put("time", System.currentTimeMillis() + "");
        // Signs the merged map before sign is added, so caller and standard keys are covered
        // alike.
        treeMap.put("sign", createSignParam(treeMap));
        return treeMap;
    }

    /**
     * 获得标准性的sign
     */
    public String createSignParam(Map<String, String> params) {

        // true makes formatUrlParam lowercase the keys in the signed string.
        return formatUrlParam(params, "utf-8", true);
    }

    public static void saveSdkConfig(String key, String val) {
        // A null key or value throws NullPointerException; otherwise the entry overrides what init
        // loaded, until init runs again.
        if (key == null || val == null)
            throw null;
        SDK_PARAMS_MAP.put(key, val);
    }

    /**
     * 生成签名
     */
    private String createSign() {
        // Signs the field itself rather than a copy, so it must run after paramMap is filled.
        return formatUrlParam(paramMap, "utf-8", true);
    }

    public static String formatUrlParam(Map<String, String> params, String strSourceEncoding,
                                        boolean javaEncode) {
        try {
            List<Map.Entry<String, String>> entries =
                    new ArrayList<Map.Entry<String, String>>(params.entrySet());
            // Sorting by key makes the string independent of the map's iteration order; for String
            // keys this matches a TreeMap's order.
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return (o1.getKey()).toString().compareTo(o2.getKey());
                }
            });

            StringBuffer buf = new StringBuffer();
            for (Map.Entry<String, String> entry : entries) {
                // Entries with an empty key are left out of the signed string.
                if (TextUtils.isEmpty(entry.getKey()))
                    continue;
                String key = entry.getKey();
                // URLEncoder turns a space into +, so {a:"x y", b:"2"} becomes a=x+y&b=2 once the
                // trailing & is trimmed; a null value makes encode throw and ends in the catch.
                String value = URLEncoder.encode(entry.getValue(), strSourceEncoding);
                if (javaEncode) {
                    buf.append(key.toLowerCase() + "=" + value);
                } else {
                    buf.append(key + "=" + value);
                }
                buf.append("&");

            }
            // Drops the trailing &; for an empty map this substring throws, and the method returns
            // "".
            String buff = buf.substring(0, buf.length() - 1);
            buff += ConstantUtil.KEY;
            // For a 32-character hex digest, the returned sign has 31 characters after the next
            // step.
            String signStr = MD5Util.md5(buff).toLowerCase();
            // 签名去掉最后一个字符
            signStr = !signStr.isEmpty() ? signStr.substring(0, signStr.length() - 1) : signStr;

            return signStr;
        } catch (Exception e) {
            return "";
        }
    }

    public static String readSdkConfig(String key) {
        return readSdkConfig(key, "");
    }

    /**
     * defVal is returned only when the key is absent; a stored empty string is returned as is.
     */
    public static String readSdkConfig(String key, String defVal) {
        String val = SDK_PARAMS_MAP.get(key);
        return val == null ? defVal : val;
    }

    public static String readChannelConfig(String key) {
        return readChannelConfig(key, "");
    }

    public static String readChannelConfig(String key, String defVal) {
        String val = SDK_CHANNEL_MAP.get(key);
        return val == null ? defVal : val;
    }

    /**
     * Static and created by the first initChannel call; every SDK method reaches the SDK through
     * this object.
     */
    static  SdkImpl sdkImpl;

    /**
     * Once sdkImpl exists it is returned on every call whichever branch runs, so the choice made
     * on first use holds for the rest of the process.
     */
    protected SdkImpl initChannel(){
        if (SdkManager.readSDK().equals("100")) {
            if (sdkImpl==null){
                sdkImpl= new GameSdkImpl();
            }
            return sdkImpl;
        } else {
            if (sdkImpl==null){
                sdkImpl= new ChannelSdkImpl();
            }
            return sdkImpl;
        }
    }


}
