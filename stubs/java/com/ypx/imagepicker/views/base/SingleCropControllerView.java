// Stand-in for the ImagePicker library (com.ypx.imagepicker): only the members this app calls.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ypx.imagepicker.widget.cropimage.CropImageView;

/**
 * Controls of the single-image crop screen.
 */
public abstract class SingleCropControllerView extends PBaseLayout {

    public SingleCropControllerView(Context context) {
        super(context);
    }

    public abstract void setStatusBar();

    /** The view that confirms the crop. */
    public abstract View getCompleteView();

    /** Lets the controls adjust the crop view's margins. */
    public abstract void setCropViewParams(CropImageView cropImageView, ViewGroup.MarginLayoutParams params);
}
