// Stand-in for the ImagePicker library (com.ypx.imagepicker): only the members this app calls.
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Picks images through the system album (ACTION_GET_CONTENT). Each picked image is copied into the
 * app's cache, so ImageItem.path is a readable file. The images in the last image list count as
 * already picked: they come first in the result and use up part of the maximum.
 */
public class MultiPickerBuilder {
    private static final AtomicInteger sNextKey = new AtomicInteger();
    private final IPickerPresenter mPresenter;
    private final BaseSelectConfig mConfig = new BaseSelectConfig();
    private ArrayList<ImageItem> mLastImageList = new ArrayList<>();

    public MultiPickerBuilder(IPickerPresenter presenter) {
        mPresenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        mConfig.setMaxCount(maxCount);
        return this;
    }

    public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> lastImageList) {
        mLastImageList = lastImageList;
        return this;
    }

    /**
     * Opens the system album from activity (a ComponentActivity) and hands the picked images to
     * listener, unless the presenter intercepts the completion. Nothing picked counts as a cancel.
     */
    public void pick(final Activity activity, final OnImagePickCompleteListener listener) {
        final int maxCount = mConfig.getMaxCount();
        final int remaining = maxCount - mLastImageList.size();
        if (remaining <= 0) {
            mPresenter.overMaxCountTip(activity, maxCount);
            return;
        }
        // The stub hands the picking to the system album instead of the library's own grid screen,
        // so the presenter methods for that screen (displayImage, getUiConfig, interceptItemClick,
        // interceptCameraClick) are never called here.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, remaining > 1);
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "ImagePicker#" + sNextKey.getAndIncrement(),
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    launcher[0].unregister();
                    List<Uri> uris = pickedUris(result);
                    if (uris.isEmpty()) {
                        mPresenter.interceptPickerCancel(activity, mLastImageList);
                        return;
                    }
                    // The system album does not enforce the limit, so any extra picks are dropped
                    // after the tip, unlike the library's grid, which refuses an item past the
                    // maximum when it is tapped.
                    if (uris.size() > remaining) {
                        mPresenter.overMaxCountTip(activity, maxCount);
                        uris = uris.subList(0, remaining);
                    }
                    ArrayList<ImageItem> items = new ArrayList<>(mLastImageList);
                    try {
                        for (Uri uri : uris) {
                            items.add(new ImageItem(copyToCache(activity, uri)));
                        }
                    } catch (IOException e) {
                        mPresenter.tip(activity, "图片读取失败");
                        return;
                    }
                    if (!mPresenter.interceptPickerCompleteClick(activity, items, mConfig)) {
                        listener.onImagePickComplete(items);
                    }
                });
        launcher[0].launch(intent);
    }

    private static List<Uri> pickedUris(ActivityResult result) {
        List<Uri> uris = new ArrayList<>();
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** Copies the image into cache/picker, keeping its type as the file extension. */
    private static String copyToCache(Activity activity, Uri uri) throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        String type = resolver.getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File dir = new File(activity.getCacheDir(), "picker");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = File.createTempFile("img_", "." + (ext == null ? "jpg" : ext), dir);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        return file.getAbsolutePath();
    }
}
