/*
 * Turns a file into a content Uri through FileProvider. It uses the authority from
 * ConfigParam.getFileProvider and the application from Utils.getApp.
 */
package com.syrirex.ro.utils;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.syrirex.ro.config.ConfigParam;

import java.io.File;

public class UriUtils {

    /**
     * 通过 AEyeProvider(FileProvider) 生成可交给相机的 content:// Uri
     */
    public static Uri file2Uri(File file) {
        return FileProvider.getUriForFile(Utils.getApp(), ConfigParam.getFileProvider(), file);
    }
}
