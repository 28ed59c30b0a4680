// Stand-in for the ImagePicker library (com.ypx.imagepicker): only the members this app calls.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Cell of the picker grid.
 */
public class PickerItemView extends FrameLayout {
    public PickerItemView(Context context) {
        super(context);
    }
}
