/*
 * Downloads an APK on a new thread into an external-storage folder named by the game_pkg config,
 * reporting start, progress and outcome through a DownloadCallBack. Progress is also published as
 * a percentage in the static mProgress, and another thread can stop the transfer by setting
 * mIsCancel. The file path is stored under "apkPath" in the given SpUtil and reset to empty on
 * cancel or error. delFolder and delAllFile call each other to empty and remove a directory tree.
 */
package com.sdk.leoapplication.util;

import android.os.Environment;

import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.DownloadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载工具类 */
public class DownloadUtil{

    /**
     * Percentage of the current download, written by the download thread.
     */
    public static int mProgress;
    /**
     * Volatile because it is set from another thread and read by the copy loop on the download
     * thread.
     */
    public static volatile boolean mIsCancel = false;
    private static String mVersion_name = "1.0";
    private static int UNINSTALLED = 1;
    private static int INSTALLED_UPDATE = 2;
    private static int INSTALLED;

    public static void downloadAPK(SpUtil sp, final String apk_file_url, final DownloadCallBack callBack){
        //上一次下载结束时置为true，新的下载要重新开始
        mIsCancel = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String sdPath;
                    String state = Environment.getExternalStorageState();
                    // Fails without touching apkPath when external storage is not mounted.
                    if (!state.equals(Environment.MEDIA_MOUNTED)){
                        callBack.downloadFail();
                        return;
                    }else{
                        sdPath = Environment.getExternalStorageDirectory()+"/"+SdkManager.readSdkConfig("game_pkg")+"/zrgame";
                        File folder = new File(sdPath);
                        if(!folder.exists()){
                            folder.mkdirs();
                        }
                    }

                    URL url = new URL(apk_file_url);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    // getContentLength is -1 when the server sends no length, which makes every
                    // computed percent negative.
                    float totalSize = connection.getContentLength();

                    // Named after this app's own version name, not anything taken from the URL.
                    File file = new File(sdPath, DeviceUtil.getVersionName());
                    // Recorded before any byte is written; the cancel and exception paths reset it
                    // to "".
                    sp.putString("apkPath",file+"");
                    FileOutputStream outputStream = new FileOutputStream(file);

                    float downloadSize = 0;
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    float percent = 0;

                    callBack.downloadStart(totalSize);

                    while (!mIsCancel) {
                        len = inputStream.read(bytes);
                        // At end of stream read returns -1, which is added before the check below;
                        // for a 2048-byte body the reads give 1024, 1024, -1, so downloadSize
                        // reaches 2047 and the last update reports totalSize instead.
                        downloadSize += len;
                        percent = (downloadSize / totalSize) * 100;

                        mProgress = (int) percent;
                        callBack.downloadUpdate(downloadSize);

                        if (len < 0) {
                            callBack.downloadUpdate(totalSize);
                            break;
                        }
                        outputStream.write(bytes, 0, len);
                    }

                    // Waits two seconds before deciding the outcome; a cancel set during this wait
                    // still turns a finished download into a failure.
                    Thread.sleep(2000);

                    if (mIsCancel) {
                        sp.putString("apkPath", "");//未下载完的包不是更新包
                        callBack.downloadFail();
                    } else {
                        callBack.downloadSuccess();
                    }

                    outputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    sp.putString("apkPath", "");
                    callBack.downloadFail();
                }
            }
        }).start();

    }

    /** 删除文件夹
     * @param folderPath 文件夹完整绝对路径
     */
    public static void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); //删除完里面所有内容
            File myFilePath = new File(folderPath);
            // File.delete removes a directory only when it is empty; a false result is ignored.
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }
    /** 删除指定文件夹下所有文件
     * @param path 文件夹完整绝对路径
     */
    public static void delAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // The nested folder is emptied and then removed; delFolder empties it a second
                // time and finds nothing left.
                delAllFile(path + "/" + tempList[i]);//递归删除文件夹里面文件
                delFolder(path + "/" + tempList[i]);//递归删除空文件夹
            }
        }
    }

}
