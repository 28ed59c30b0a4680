package com.dorleren.baseandroiddevlibrary.imgpicker;

import android.content.Context;

import com.ypx.imagepicker.views.base.PreviewControllerView;

/**
 * Controls of the picker's preview screen (returned by MPickerPresenter's
 * getPreviewControllerView).
 */
public class MPreviewControllerView extends PreviewControllerView {
    public MPreviewControllerView(Context context) {
        super(context);
    }
}
