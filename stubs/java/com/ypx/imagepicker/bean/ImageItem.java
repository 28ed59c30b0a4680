// Stand-in for the ImagePicker library (com.ypx.imagepicker): only the members this app calls.
package com.ypx.imagepicker.bean;

import android.net.Uri;

import java.io.File;

/**
 * A picked image: path is a readable local file.
 */
public class ImageItem {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }
}
