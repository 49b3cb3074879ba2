/*
 * Supplies device identifiers and app or device details to the SDK. getImei resolves one
 * identifier and caches it in the SDK config: a cached value wins, then the telephony device id
 * below Android Q when READ_PHONE_STATE is granted, then the Android ID, then a random UUID kept
 * in an XOR-encoded config file under the app cache directory. getOneDeviceId hashes that
 * identifier with the MAC string and a build-derived pseudo ID and stores the result in the same
 * file. The file paths are built when the class loads, from the SDK's Application.
 */
package com.sdk.leoapplication.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gz.lib.LogUtils;
import com.gz.lib.StringUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.permission.SdkPermission;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

/** 設備工具 */
public class DeviceUtil{

    private static String _imei = null;
    private static final String platformKey = "H5gamesdk";
    /**
     * Evaluated at class initialization, so SDK.getInstance().getApplication() must already return
     * the Application the first time any member of this class is used.
     */
    private static final String CACHE_PATH = SDK.getInstance().getApplication().getCacheDir().getAbsolutePath();
    private static String ROOT_PATH = CACHE_PATH +"/Android/data/" + platformKey + "/";

    private static String CONFIG_PATH = ROOT_PATH + "Config/";
    /**
     * Resolves to <cache dir>/Android/data/H5gamesdk/Config/H5gamesdk_config.cfg, read and written
     * through FileUtil.
     */
    private static final String CONFIG_FILE = CONFIG_PATH + platformKey + "_config.cfg";

    private static final String KEY_IMEI = "SDK_IMEI";

    /** 獲取手機硬件串碼 */
    @SuppressLint("MissingPermission")
    public static String getImei(){
        // Once an identifier has been saved below, every later call returns it here without
        // touching telephony or files.
        _imei = SdkManager.readSdkConfig(KEY_IMEI,"");
        if (!StringUtils.isSpace(_imei))
        {
            LogUtils.w("使用缓存中的imei",_imei);
            return _imei;
        }
        if (SdkPermission.checkPermission(SDK.getInstance().getApplication(), Manifest.permission.READ_PHONE_STATE))
        {
            // From Android Q on the device id is not requested, so the Android ID is used instead.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q)
            {
                TelephonyManager tm = (TelephonyManager)SDK.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                _imei = tm.getDeviceId();
                LogUtil.d("获取IMEI #1 ====="+_imei);
            }
            if (TextUtils.isEmpty(_imei))
                _imei = getAndroidId();
        }
        // "0" counts as no identifier. readConfig returns null when the config file is missing or
        // cannot be parsed, and then an empty string is returned without caching anything.
        if (TextUtils.isEmpty(_imei) || _imei.equals("0")){
            _imei = FileUtil.readConfig(CONFIG_FILE, "guid", "");
            if(_imei == null){
                return "";
            }
            if (TextUtils.isEmpty(_imei)) {
                // Reached only when the file exists but holds no guid, since optString then
                // returns the "" default.
                _imei = UUID.randomUUID().toString();
                FileUtil.saveConfig(CONFIG_FILE, "guid", _imei);
            }
        }
        SdkManager.saveSdkConfig(KEY_IMEI,_imei);
        return _imei;
    }

    /** 获取一键标识 */
    public static String getOneDeviceId(){
        // A missing file gives null, which isEmpty treats as empty, so the id is generated and
        // saveConfig creates the file.
        String oneReqId = FileUtil.readConfig(CONFIG_FILE, "onekeyregisterid", "");
        if(TextUtils.isEmpty(oneReqId)){
            String mac = getMac();
            String pseudoId = getUniquePsuedoID();
            // Uses the static _imei as last set by getImei; if getImei has not run it is null and
            // concatenates as "null". getMac contributes an empty string.
            oneReqId = MD5Util.md5(_imei + mac + pseudoId);
            FileUtil.saveConfig(CONFIG_FILE, "onekeyregisterid", oneReqId);
        }
        return oneReqId;
    }

    private static String getUniquePsuedoID() {
        // "35" followed by one digit per Build field, each that field's length mod 10; a MODEL of
        // "Pixel 5" (7 characters) contributes 7, giving 15 characters in all.
        String m_szDevIDShort = "35" +
                Build.BOARD.length()%10 + Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
                Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
                Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
                Build.TAGS.length()%10 + Build.TYPE.length()%10 +
                Build.USER.length()%10 ; //13個數位

        String serial = "serial"; // 随便一个初始化
        try{
            // Reads Build.SERIAL through reflection; any failure keeps the fixed fallback
            // "serial".
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        }catch(Exception exception){
            serial = "serial"; // 随便一个初始化
        }

        // Each 32-bit hashCode is widened to a long for the UUID's high and low halves, so the
        // same build fields and serial always give the same string.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * 產生新的回話 Id
     * @param length 回話 id 字串長度
     * @return 隨機回話 id
     */
    public static String getSessionId(int length){
        //宣告 random 物件
        Random random = new SecureRandom();
        //構建儲存自定義字串物件
        StringBuffer sb = new StringBuffer();
        //用來組成生成字串的候選字
        String randomStr = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        //產生亂數
        for(int i=0; i<length; i++){
            // SecureRandom picks uniformly among the 62 candidates; a length of 0 or less yields
            // "".
            sb.append(randomStr.charAt(random.nextInt(randomStr.length())));
        }
        return sb.toString();
    }

    /** 獲取Android系統id */
    public static String getAndroidId(){
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(SDK.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId;
        }catch (Exception e){
            e.printStackTrace();
            // This marker is non-empty, so when getImei falls back to the Android ID it accepts
            // and caches it as the identifier.
            return "and_id_err";
        }
    }

    /** 獲取mac位址 */
    public static String getMac(){
        return "";
    }

    /** 獲取wifi id */
    public static String getWifiId(){
        return "NoFound";
    }

    /** 獲取版號 */
    public static String getVersionCode(){
        String v = "";
        try{
            //获取packagemanager的实例
            PackageManager packageManager = SDK.getInstance().getApplication().getPackageManager();
            //getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(SDK.getInstance().getApplication().getPackageName(), 0);
            // versionCode is concatenated into a string; any failure leaves the empty string.
            v = packInfo.versionCode+"";
            return v;
        }catch (Exception e){
            return v;
        }
    }

    /** 獲取版號 */
    public static String getVersionName(){
        String v = "";
        try{
            //获取packagemanager的实例
            PackageManager packageManager = SDK.getInstance().getApplication().getPackageManager();
            //getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(SDK.getInstance().getApplication().getPackageName(), 0);
            v = packInfo.versionName;
            return v;
        }catch (Exception e){
            return v;
        }
    }

    /** 获取设备型号 */
    public static String getDeviceName(){
        return Build.MODEL;
    }

    /** 获取oaid  */
    public static String getOaid(){
        // Reads the "SdkOaid" preference, empty when it has never been stored.
        return SharedPreferencesUtil.getString(SDK.getInstance().getApplication(),"SdkOaid","");
    }

    /** 是否模拟器  */
    public static boolean isEmulator(){
        return EmulatorUtils.isEmulator(SDK.getInstance().getApplication());
    }

 }
