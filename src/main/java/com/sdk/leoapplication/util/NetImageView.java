/*
 * An ImageView that first shows a placeholder from the place attribute and then loads a bitmap
 * from a URL. setImageUrl cancels any running DownloadTask and starts a new one. The task first
 * looks in cacheDir/imageCache for a file named by MD5Util.encode(url); otherwise it downloads and
 * decodes the image and writes it there as PNG. The task holds the view only weakly and passes the
 * bitmap back through its own Handler, and detaching the view cancels the task.
 */
package com.sdk.leoapplication.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sdk.leoapplication.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片显示控件
 * 其中place是图片占位元素
 */

public class NetImageView extends ImageView {

    /**
     * Only the most recent task is kept; setImageUrl and onDetachedFromWindow cancel it.
     */
    private DownloadTask downloadTask;

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the place drawable once, at construction; without it, the view keeps ImageView's
     * default content.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NetImageView);
        Drawable defaultDrawable = typedArray.getDrawable(R.styleable.NetImageView_place);
        typedArray.recycle();
        if (defaultDrawable != null)
            setImageDrawable(defaultDrawable);
    }

    /**
     * Looks up resName among "attrs" resources in the app package. Returns 0 when the name is not
     * found or the lookup throws.
     */
    protected int getStyleResId(Context context, String resName) {
        int resId = 0;
        try {
            String package_name = context.getPackageName();

            resId = context.getResources().getIdentifier(resName, "attrs", package_name);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resId;
    }

    /**
     * The previous task is cancelled without being interrupted. A cancelled AsyncTask does not
     * reach onPostExecute, so its result never replaces the newer image. Every view uses the same
     * cache folder, so identical URLs share one cache file.
     */
    public void setImageUrl(String url) {
        if (null != downloadTask && !downloadTask.isCancelled()) {
            downloadTask.cancel(false);
        }
        File file = new File(getContext().getCacheDir(), "imageCache");
        downloadTask = new DownloadTask(file.getAbsolutePath(), this);
        downloadTask.execute(url);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != downloadTask) {
            // cancel(true) also interrupts the background thread. Clearing the field means a later
            // setImageUrl starts fresh.
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    /**
     * The class is static, so it holds no implicit reference to the view. The WeakReference lets
     * the view be collected while a download is still running.
     */
    private static final class DownloadTask extends AsyncTask<String, Void, Bitmap> {

        private String mFolder;
        private Bitmap mBitmap;
        private final static int COMPLETED = 100;

        private WeakReference<ImageView> weakReference;

        DownloadTask(String folder, ImageView imageView) {
            mFolder = folder;
            weakReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            // 图片的本地路径
            File file = new File(mFolder);
            // A failed mkdirs is only logged; the method carries on.
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    LogUtil.d("文件夹创建失败：" + mFolder);
                }
            }

            // 检查图片是否存在
            File image = new File(file, MD5Util.encode(url));
            // A cached file is used only if it decodes as an image. An empty or corrupt file left
            // by an earlier failed attempt falls through here and is deleted and recreated.
            Bitmap bitmap = decodeIfImage(image.getAbsolutePath());
            if (null != bitmap) {
                LogUtil.d("图片已存在：" + image.getAbsolutePath());
                return bitmap;
            }

            if (image.exists()) {
                if (!image.delete()) {
                    LogUtil.d("文件删除失败：" + image.getAbsolutePath());
                }
            }
            try {
                if (!image.createNewFile()) {
                    LogUtil.d("文件创建失败：" + image.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d("文件创建失败：" + image.getAbsolutePath());
            }

            // 最多尝试下载3次
            for (int i = 3; i > 0; ) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        i--;
                        continue;
                    }
                    bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    if (null == bitmap) {
                        break;
                    }
                    // The image is re-encoded as PNG at quality 100 whatever its source format, so
                    // the cache always holds PNG data.
                    OutputStream os = new FileOutputStream(image);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                    os.close();
                    return bitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (--i == 0) {
                        LogUtil.d("图片下载失败：" + url);
                    }
                }
            }

            // Reached when every attempt fails or decoding fails. The empty file created above
            // stays in place and is rejected by decodeIfImage on the next call.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Nothing is shown for a failed download or when the view has already been collected.
            if (null == bitmap || null == weakReference.get()) {
                return;
            }
            mBitmap = bitmap;
            Message msg = Message.obtain();
            msg.what = COMPLETED;
            handler.sendMessage(msg);
        }

        /**
         * Decodes only the bounds first. An outWidth or outHeight of -1 means the file is not a
         * decodable image (this includes a missing file), so the full decode is skipped and null
         * is returned.
         */
        private Bitmap decodeIfImage(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            return BitmapFactory.decodeFile(path);
        }


        /**
         * The Handler is created when the task is constructed, so it uses the looper of the thread
         * that called setImageUrl. The bitmap travels through mBitmap, not inside the message.
         */
        private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case COMPLETED:
                        ImageView imageView = weakReference.get();
                        if (null != imageView) {
                            imageView.setImageBitmap(mBitmap);
                        }
                        break;
                }
            }
        };
    }
}
