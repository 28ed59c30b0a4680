/*
 * Stores small string values in app-private files, one file per key, and offers AES encryption,
 * hex digests and parsing of native command results. initCache ties the cached scan data to one
 * server URL: a different URL deletes the app-list, database-version and virus cache files and
 * then saves the new URL. The cipher key is rebuilt on every encrypt and decrypt from the package
 * name of AntiScanManager.appContext, so that context must be set first. Most helpers return "",
 * null or a "-1" status on failure rather than throwing.
 */
package com.cydevio.sdk.antivirus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 扫描缓存的存取：每个 key 一个私有文件，内容由 encrypt/decrypt 以 AES 加解密
 * (密钥由应用包名派生，需先经 AntiScanManager.startScan 设置 appContext)。
 */
public class SecureStore {

    /** native 库是否已初始化(由 AntiScanManager.NativeInitTask 置位) */
    public static boolean nativeInitialized = false;

    /**
     * The name of the file that holds the server URL is a dot followed by the hex MD5 of a fixed
     * word, computed once when the class loads.
     */
    private static final String SERVER_KEY = "." + digest("server".getBytes(), "MD5");

    /**
     * 记录扫描服务端；服务端变更时清除旧服务端的扫描缓存，下次扫描重新上报全部应用
     */
    public static void initCache(Context context, String serverUrl) {
        // readValue gives "" when no URL has been saved yet, so the first call also clears the
        // caches and records the URL; serverUrl must not be null.
        if (!serverUrl.equals(readValue(context, SERVER_KEY))) {
            context.deleteFile(AppScanCache.appsCacheKey);
            context.deleteFile(AppScanCache.dbVersionKey);
            context.deleteFile(VirusScanner.virusCacheKey);
            // The URL is written after the deletes, so if the process dies in between, the next
            // call still sees a mismatch and repeats the wipe.
            writeValue(context, SERVER_KEY, serverUrl);
        }
    }

    /**
     * 小写十六进制摘要，失败时为 ""
     *
     * @param algo 如 "MD5"
     */
    public static String digest(byte[] data, String algo) {
        try {
            // Each byte becomes two hex digits, so an MD5 result is 32 characters long and a
            // SHA-256 result is 64.
            return toHex(MessageDigest.getInstance(algo).digest(data));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 文件内容的小写十六进制摘要，读取失败时为 null
     */
    public static String digestFile(File file, String algo) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algo);
            // Reads the file in 8 KB chunks, so a large file is hashed without being loaded whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * AES/CBC，随机 IV 置于密文前，整体 Base64；null 视为 ""
     */
    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV on each call means the same plaintext encrypts to different output
            // every time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8));
            // The layout is the 16-byte IV followed by the ciphertext. For example, a 5-byte
            // plaintext pads to 16 bytes, giving 32 bytes in all and 44 Base64 characters.
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * encrypt 的逆运算；空值或无法解密时为 ""
     */
    public static String decrypt(String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            // Input shorter than 16 bytes, or text made under another key, fails inside the cipher
            // setup or doFinal and ends in the catch with "".
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
            // Decrypts everything after the 16-byte IV prefix that encrypt wrote.
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读取 key 对应的私有文件，不存在时为 ""
     */
    public static String readValue(Context context, String key) {
        // A missing file raises FileNotFoundException, which is an IOException, and that is where
        // the empty default comes from.
        try (InputStream in = context.openFileInput(key)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 覆盖写入 key 对应的私有文件(Context.openFileOutput)
     */
    public static void writeValue(Context context, String key, String value) {
        // MODE_PRIVATE replaces any existing content; a null value leaves an empty file.
        try (FileOutputStream out = context.openFileOutput(key, Context.MODE_PRIVATE)) {
            out.write((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析 native 命令的结果 {"status":"0","&lt;key&gt;":"…"}
     *
     * @return 含 "status" 与 key 两项；无法解析时 status 为 "-1"
     */
    public static Map<String, String> parseResponse(String raw, String key) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(raw);
            // A missing status becomes "-1" and a missing key gives null. A null or non-JSON raw
            // string takes the catch path and yields the same two entries.
            map.put("status", json.optString("status", "-1"));
            map.put(key, json.optString(key, null));
        } catch (Exception e) {
            map.put("status", "-1");
            map.put(key, null);
        }
        return map;
    }

    private static SecretKeySpec key() throws Exception {
        // The key is the SHA-256 of a prefix plus the package name, cut to its first 16 bytes for
        // AES-128. A null appContext throws here, which encrypt and decrypt turn into "".
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest(("SecureStore:" + AntiScanManager.appContext.getPackageName())
                        .getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02x still prints two digits for a negative byte; for example, -1 becomes ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
