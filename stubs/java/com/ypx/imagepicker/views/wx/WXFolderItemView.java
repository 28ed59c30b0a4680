// Stand-in for the ImagePicker library (com.ypx.imagepicker): only the members this app calls.
package com.ypx.imagepicker.views.wx;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ypx.imagepicker.views.base.PickerFolderItemView;

/**
 * WeChat-style row of the folder list, with the indicator that marks the chosen folder.
 */
public class WXFolderItemView extends PickerFolderItemView {
    private final View mIndicator;

    public WXFolderItemView(Context context) {
        super(context);
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        mIndicator = new View(context);
        addView(mIndicator, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setIndicatorColor(int color) {
        mIndicator.setBackgroundColor(color);
    }
}
