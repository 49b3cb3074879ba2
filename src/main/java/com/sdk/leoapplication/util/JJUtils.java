/*
 * Static helpers. Resource ids are looked up by name through ResourcesUtil. The click throttle
 * keeps one static timestamp. Images are downloaded synchronously with HttpURLConnection.
 * saveImageToGallery runs that download on a new thread, inserts the bitmap into MediaStore as a
 * PNG and shows a toast on the main thread. The QQ helpers open QQ URI schemes and show a toast
 * when no app handles them.
 */
package com.sdk.leoapplication.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 常用工具：资源 id、防重复点击、网络图片、QQ 跳转、保存图片到相册
 */
public class JJUtils {

    private static final long FAST_CLICK_DELAY_TIME = 500;
    /**
     * One timestamp for the whole process, so a click in one view followed within 500 ms by a
     * click in another counts as fast.
     */
    private static long lastClickTime;

    public static int getStyleResId(Context context, String name) {
        return ResourcesUtil.getStyleId(context, name);
    }

    public static int getIDResId(Context context, String name) {
        return ResourcesUtil.getViewId(context, name);
    }

    public static int getDrawableResId(Context context, String name) {
        return ResourcesUtil.getDrawableId(context, name);
    }

    /**
     * 距上次点击不到 500 毫秒时返回 true
     */
    public static boolean isFastDoubleClick() {
        long curClickTime = System.currentTimeMillis();
        // Last click at 1000 ms and now 1400 gives 400 < 500, so the result is true. The timestamp
        // updates even on a fast click, so taps 300 ms apart keep returning true.
        boolean isFast = (curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME;
        lastClickTime = curClickTime;
        return isFast;
    }

    /**
     * 同步下载网络图片，须在子线程调用；失败返回 null
     */
    public static Bitmap getURLimage(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            try {
                // Any status other than 200, such as 204 or 404, returns null without reading the
                // body.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LogUtil.d("图片下载失败：" + url);
                    return null;
                }
                InputStream is = connection.getInputStream();
                // decodeStream returns null for data that is not an image, so callers get null in
                // that case too.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return bitmap;
            } finally {
                // Disconnects whether a bitmap or null is returned.
                connection.disconnect();
            }
        } catch (IOException e) {
            // A malformed url also lands here, since MalformedURLException is an IOException.
            e.printStackTrace();
            LogUtil.d("图片下载失败：" + url);
            return null;
        }
    }

    /**
     * 通过群 key 加入 QQ 群
     */
    public static void joinQQGroup(Context context, String groupKey) {
        // groupKey is appended raw after an already-encoded "k=", so it must contain only URL-safe
        // characters.
        startQQ(context, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupKey);
    }

    /**
     * 打开 QQ 群资料卡
     */
    public static void openQQGroup(Context context, String qqGroup) {
        startQQ(context, "mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&source=qrcode&uin=" + qqGroup);
    }

    /**
     * 打开与该 QQ 号的聊天
     */
    public static void getQQApi(Context context, String qq) {
        startQQ(context, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
    }

    private static void startQQ(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // NEW_TASK lets this start from a non-Activity context, such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            toast.setText("请先安装QQ");
            toast.show();
        }
    }

    /**
     * 在子线程下载图片并保存到系统相册，结果在主线程提示
     */
    public static void saveImageToGallery(final Context context, final String imgUrl) {
        // Created on the calling thread but bound to the main looper, so the worker thread can
        // show the toast on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Download and insert both run on the new thread, so the caller is not blocked. A
                // failed download yields a null bitmap, and insertImage then returns false.
                final boolean saved = insertImage(context, getURLimage(imgUrl));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
                        toast.setText(saved ? "图片已保存到相册" : "图片保存失败");
                        toast.show();
                    }
                });
            }
        }).start();
    }

    private static boolean insertImage(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The name comes from the current millisecond, so two saves in the same millisecond get
        // the same display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "img_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert returns null when no row could be created, and that is reported as a failure.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try {
            OutputStream os = resolver.openOutputStream(uri);
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed write, the inserted row is deleted so no empty entry is left in the
            // gallery.
            resolver.delete(uri, null, null);
            return false;
        }
    }
}
