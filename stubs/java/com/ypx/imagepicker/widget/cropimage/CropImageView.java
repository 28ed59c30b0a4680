// Stand-in for the ImagePicker library (com.ypx.imagepicker): only the members this app calls.
package com.ypx.imagepicker.widget.cropimage;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image view of the crop screen; SingleCropControllerView sets its margins.
 */
public class CropImageView extends ImageView {
    public CropImageView(Context context) {
        super(context);
    }
}
