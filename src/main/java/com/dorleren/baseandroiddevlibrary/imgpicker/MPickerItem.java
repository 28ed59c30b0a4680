package com.dorleren.baseandroiddevlibrary.imgpicker;

import android.content.Context;

import com.ypx.imagepicker.views.base.PickerItemView;

/**
 * Grid cell the picker uses for each image (returned by MPickerPresenter's getItemView).
 */
public class MPickerItem extends PickerItemView {
    public MPickerItem(Context context) {
        super(context);
    }
}
