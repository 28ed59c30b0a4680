/*
 * Wraps Luban's blocking compression of one image path in an RxJava Observable that emits a single
 * File.
 */
package com.syrirex.ro.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;

public class AdvancedLubanUtils {

    /**
     * 在 io 线程用 Luban 压缩一张图片，发出压缩后的文件(小于 100KB 的原图直接返回)
     */
    public static Observable<File> compress(final String path) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // get() compresses synchronously; an exception it throws reaches subscribers as
                // onError, and subscribeOn(io) keeps the work off the caller's thread.
                List<File> files = Luban.with(Utils.getApp())
                        .load(path)
                        .ignoreBy(100)
                        .get();
                // One path was loaded, so the result is read at index 0.
                emitter.onNext(files.get(0));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
}
