/*
 * Lets the user pick one image with the system's content picker, reads it fully into memory and
 * uploads it as a multipart "file" part, then reports the outcome through the SdkCallback given to
 * showDialog. The flow runs across calls that the host activity forwards. showDialog may ask for
 * the storage permission and stop there, and onRequestPermissionsResult then opens the picker.
 * onActivityResult hands the chosen Uri to uploadImage, whose Retrofit callbacks end the flow. The
 * forwarded entry points are static, so the callback lives in one static field, and each
 * showDialog replaces the callback that an earlier call saved.
 */
package com.sdk.leoapplication.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择一张图片并上传（客服/投诉），成功后回调 {"data": 图片地址}
 * 选图和权限结果由 GameSdkImpl 转发到静态方法，所以回调保存在静态变量里
 */
public class ShowCameraDialog {
    // 请求码不能与 33/40（登录界面）、666（安装）、888（支付）、999（下载）重复
    private static final int REQUEST_PICK_IMAGE = 555;
    /**
     * onRequestPermissionsResult ignores any other code, so this value must differ from the host's
     * other request codes and from 555.
     */
    private static final int REQUEST_PERMISSION = 556;
    /**
     * Set by each showDialog and read by every later step; it is static because the forwarded
     * results arrive in static methods that have no instance.
     */
    private static SdkCallback mSdkCallback;

    public void showDialog(Activity activity, SdkCallback sdkCallback) {
        // Saved before the permission check so that the deferred path through
        // onRequestPermissionsResult still reports to this caller.
        mSdkCallback = sdkCallback;
        //Android 6-12 读取相册需要存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The picker is not opened here; it opens from onRequestPermissionsResult once the
            // host forwards the grant with code 556.
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            return;
        }
        // Below API 23, on API 33 and up, or with the permission already granted, the picker opens
        // at once.
        pickImage(activity);
    }

    private static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The result goes to the host activity, which must pass it on to the static
        // onActivityResult here.
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty grantResults array, as when the request is interrupted, counts as denied and
        // fails the callback.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage(activity);
        } else {
            Toast.makeText(activity, "上传失败,缺少存储权限", Toast.LENGTH_SHORT).show();
            mSdkCallback.onFail();
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with other request codes belong to the host's other flows and are left alone,
        // with no callback.
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        //取消选择
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            // A cancel, a non-OK result or an intent without a Uri all end in a plain onFail with
            // no toast.
            mSdkCallback.onFail();
            return;
        }
        uploadImage(activity, data.getData());
    }

    private static void uploadImage(final Activity activity, Uri uri) {
        byte[] bytes;
        // The whole image is buffered in memory in 8 KB reads, and try-with-resources closes the
        // stream even when a read fails.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            bytes = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure shows a toast and fails the callback, and no request is sent.
            Toast.makeText(activity, "上传失败,读取图片失败", Toast.LENGTH_SHORT).show();
            mSdkCallback.onFail();
            return;
        }
        // 文件名后缀按图片类型，如 image/png -> image.png
        String type = activity.getContentResolver().getType(uri);
        // When the resolver reports no MIME type, the bytes are sent as image/jpeg, which gives
        // the file name image.jpeg.
        if (TextUtils.isEmpty(type)) {
            type = "image/jpeg";
        }
        // Everything after the first slash becomes the extension, so image/png gives image.png and
        // image/svg+xml gives image.svg+xml.
        String fileName = "image." + type.substring(type.indexOf('/') + 1);
        RequestBody requestBody = RequestBody.create(MediaType.parse(type), bytes);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName, requestBody);

        RetrofitClient.getInstance("https://gateway.example/")
                .create(Apis.class)
                .uploadImage(part)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit's body() is null for non-2xx responses, so HTTP errors fail
                        // with no toast.
                        ResponseBody body = response.body();
                        if (body == null) {
                            mSdkCallback.onFail();
                            return;
                        }
                        try {
                            // body.string() reads and closes the body, so the body can be read
                            // only once.
                            JSONObject jsonObject = new JSONObject(body.string());
                            LogUtil.d("uploadImage:" + jsonObject.toString());
                            // optString turns a numeric state into a string, so both 1 and "1"
                            // count as success; onSuccess receives the whole response object, not
                            // just its data field.
                            if ("1".equals(jsonObject.optString("state"))) {
                                //data 为上传后的图片地址
                                mSdkCallback.onSuccess(jsonObject);
                            } else {
                                String message = jsonObject.optString("message");
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }
                                // Failures that the server reports pass the parsed object to
                                // onFail(JSONObject), while local failures call onFail() with no
                                // data.
                                mSdkCallback.onFail(jsonObject);
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            // A body that cannot be read or is not JSON ends in a plain onFail.
                            mSdkCallback.onFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.d("onResponse,onFailure" + t.toString());
                        Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                        // Network errors and cancellation land here with a generic toast.
                        mSdkCallback.onFail();
                    }
                });
    }
}
