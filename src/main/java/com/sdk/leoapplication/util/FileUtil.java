/*
 * Reads asset text files and keeps small JSON key-value config files whose bytes are XORed with a
 * repeating six-byte key. readConfig decodes the whole file and looks up one key. saveConfig
 * decodes the existing object, sets one key and rewrites the whole file encoded again. Because XOR
 * undoes itself, encrypt and decrypt apply the same transform.
 */
package com.sdk.leoapplication.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONObject;

/** 文件工具 */
public class FileUtil {

    // 加解密金鑰
    private static final byte[] ENCRYPT_KEY = new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06};

    /** 獲取資產文件內容 */
    public static String readAssetsFile(Context mContext, String fileName) {
        try {
            AssetManager am = mContext.getAssets();
            InputStream fin = am.open(fileName);
            // The plain branch of read joins lines with no separators, so line breaks in the asset
            // are dropped.
            return read(fin, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 輔助用 - 獲取設定文件中的某key對應的值 */
    public static String readConfig(String fileName, String key, String defValue) {
        File file = new File(fileName);
        if (!file.exists()) {
            // Returns null both for a missing file and for a read or JSON error; defValue comes
            // back only when the file parses but lacks the key.
            return null;
        }
        String content;
        try {
            content = read(new FileInputStream(file), true);
            JSONObject json = new JSONObject(content);
            return json.optString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 輔助用 - 設定設定值 */
    public static void saveConfig(String fileName, String key, String value) {
        File file = new File(fileName);
        File parentFolder = file.getParentFile(); // 獲取父目錄
        if (!parentFolder.exists()) {
            if (!parentFolder.mkdirs()) {
                LogUtil.d("创建文件夹失败：" + parentFolder.getAbsolutePath());
                return;
            }
        }
        // Captured before createNewFile so a freshly created empty file skips the parse below.
        boolean exist = file.exists();
        if (!exist) {
            try {
                if (!file.createNewFile()) {
                    LogUtil.d("创建文件失败：" + fileName);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d("创建文件失败：" + fileName);
                return;
            }
        }
        JSONObject json;
        // An existing file that fails to decode or parse is replaced by a new object holding only
        // this key.
        if (exist) {
            try {
                String content = read(new FileInputStream(file), true);
                json = new JSONObject(content);
            } catch (Exception e) {
                json = new JSONObject();
            }
        } else {
            json = new JSONObject();
        }
        try {
            json.put(key, value);
            // Rewrites the whole file; other keys survive only because they were parsed from it
            // above.
            write(new FileOutputStream(file), json.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("保存文件失败：" + fileName);
        }
    }

    private static String read(InputStream in, boolean isEncrpt) throws IOException {
        if (isEncrpt) {
            byte[] arr = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int realLength;
            // Collects the full stream before decoding, since each byte's key position depends on
            // its offset from the start of the file.
            while ((realLength = in.read(arr)) > 0) {
                baos.write(arr, 0, realLength);
            }
            byte[] retArr = baos.toByteArray();
            // 解密
            decrypt(retArr);
            in.close();
            baos.close();
            // Uses the platform default charset, the same one write uses for getBytes, so the
            // round trip matches.
            return new String(retArr);
        } else {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            return sb.toString();
        }
    }

    private static void write(OutputStream os, String data, boolean isEncrpt) throws IOException {
        byte[] arr = data.getBytes();
        if (isEncrpt) {
            // 加密
            encrypt(arr);
        }
        os.write(arr);
        os.flush();
        os.close();
    }

    private static void encrypt(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }
        int dl = data.length;
        int kl = ENCRYPT_KEY.length;
        for (int i = 0; i < dl; i++) {
            // Byte i is XORed with key byte i % 6; byte 7, for example, uses key index 1. Applying
            // it twice restores the data.
            data[i] = (byte) (data[i] ^ ENCRYPT_KEY[i % kl]);
        }
    }

    /**
     * Same transform as encrypt.
     */
    private static void decrypt(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }
        int dl = data.length;
        int kl = ENCRYPT_KEY.length;
        for (int i = 0; i < dl; i++) {
            data[i] = (byte) (data[i] ^ ENCRYPT_KEY[i % kl]);
        }
    }
}
