/*
 * Plugs Luban compression into PictureSelector: each source Uri is compressed, and the outcome is
 * reported back through the listener, keyed by the source string.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

/**
 * PictureSelector 的压缩引擎（Luban）。压缩失败时回调 null，PictureSelector 使用原图。
 */
public class ImageFileCompressEngine implements CompressFileEngine {

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, final OnKeyValueResultCallbackListener call) {
        // launch() starts compression without blocking the caller, and results arrive later
        // through this listener.
        Luban.with(context).load(source).setCompressListener(new OnNewCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String source, File compressFile) {
                // On success, the absolute path of the compressed file is reported against the
                // original source key.
                call.onCallback(source, compressFile.getAbsolutePath());
            }

            @Override
            public void onError(String source, Throwable e) {
                // A failed image still gets a callback, with null in place of a path.
                call.onCallback(source, null);
            }
        }).launch();
    }
}
