/*
 * Opens the ypx multi-image picker for an activity with MPickerPresenter, a maximum count and the
 * images already chosen, and delivers the final selection to the listener.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.app.Activity;

import com.dorleren.baseandroiddevlibrary.imgpicker.MPickerPresenter;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.util.ArrayList;

/**
 * Image picking through the ypx picker, configured by MPickerPresenter.
 */
public class ImgPickerUtil {

    /**
     * 从相册选图，最多 maxCount 张；lastImageList 为已选图片，计入数量并排在结果前面。
     *
     * @param showCamera 相册中是否显示拍照入口。选择器使用系统相册，没有拍照入口，调用方都传 false。
     */
    public static void pickerFromAlbum(Activity activity, int maxCount, boolean showCamera,
                                       OnImagePickCompleteListener listener, ArrayList<ImageItem> lastImageList) {
        // The builder settings are applied before pick, which launches the picker from the
        // activity and hands its result to the listener.
        ImagePicker.withMulti(new MPickerPresenter())
                .setMaxCount(maxCount)
                .setLastImageList(lastImageList)
                .pick(activity, listener);
    }
}
